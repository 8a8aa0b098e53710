/*
 * Registry whose only addition is a typed entry point. registerBibleStructInfo passes the bible
 * key and listener to the inherited registerConsumer and casts the result to
 * BibleStructHandleImpl, so any other returned type fails with ClassCastException.
 */
package com.selravel.jwhelper.library.registry;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;

public final class BibleStructInfoRegistryImpl extends ConsumerRegistration implements BibleStructInfoRegistry {

    public BibleStructInfoRegistryImpl(byte type) {
        super(type);
    }

    @Override
    public final BibleStructHandleImpl registerBibleStructInfo(IdentFactoryBible$BibleIdKeyImpl bibleInfo, MenuHostHelper listener) {
        return (BibleStructHandleImpl) registerConsumer(bibleInfo, listener);
    }
}
