/*
 * Binds library items to meta updates. createConsumer makes one consumer per item,
 * registerConsumer registers it with the library cache, requests the meta once and then enables
 * forwarding, and unregisterConsumer removes it. All consumers of one registration forward to the
 * single listener field.
 */
package com.selravel.jwhelper.ui.tools;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.meta.ItemMetaConsumer;
import com.selravel.jwhelper.library.meta.ItemMetaHandle;

public final class MetaRegVhBindingRegistration extends VhBindingRegistration {
    public final LibraryInfoCacheImpl lib;
    public ItemMetaConsumer listener;

    public MetaRegVhBindingRegistration(LibraryInfoCacheImpl lib) {
        this.lib = lib;
    }

    @Override
    public final Object createConsumer(LibraryItemIdent ident) {
        return new MetaRegVhBindingRegistration$MetaItemConsumer(this, ident);
    }

    @Override
    public final Object registerConsumer(LibraryItemIdent ident, Object consumer) {
        final MetaRegVhBindingRegistration$MetaItemConsumer itemConsumer = (MetaRegVhBindingRegistration$MetaItemConsumer) consumer;
        // The returned handle is passed back to the caller of registerConsumer.
        ItemMetaHandle handle = lib.registerItemMeta(ident, itemConsumer);
        // request meta once, updates are passed on to the listener afterwards
        handle.getMeta();
        // Enabled only after getMeta, so updates arising during that request are not forwarded.
        itemConsumer.ignoreUpdates = false;
        return handle;
    }

    @Override
    public final void unregisterConsumer(LibraryItemIdent ident, Object consumer) {
        lib.unregisterItemMeta(ident, (MetaRegVhBindingRegistration$MetaItemConsumer) consumer);
    }
}
