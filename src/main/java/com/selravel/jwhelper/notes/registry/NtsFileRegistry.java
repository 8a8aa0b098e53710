/*
 * Builds the notes file registry: an NtsFileRegistryCreator describes content for the base
 * registry, the base registry is attached, and a second creator makes handles for the consumer
 * registration.
 */
package com.selravel.jwhelper.notes.registry;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.ui.main.ContMainView$3;

import com.selravel.jwhelper.merged.ConverterManager;

public final class NtsFileRegistry extends MetadataRepo {

    public final MenuHostHelper storage;
    public final BlKeyFactory blKeyFactory;

    public ContMainView$3 mNtsFileToSaveCb;
    /**
     * The constructor leaves this unset. NtsFileRegistryCreator.createHandle reads it, so handles
     * created before it is assigned receive null.
     */
    public MenuHostHelper decodeHelper;
    public ConverterManager ntsSaver;

    public NtsFileRegistry(MenuHostHelper menuHostHelper, BlKeyFactory keyFactory, DataFileRegistry baseFileRegistry) {
        super(0);
        storage = menuHostHelper;
        blKeyFactory = keyFactory;
        baseFileRegistry.mCreator = new NtsFileRegistryCreator(this);
        setFileRegistry(baseFileRegistry);
        NtsFileRegistryCreator handleCreator = new NtsFileRegistryCreator(this);
        ((ConsumerRegistration) mEmojiCharArray).mHandleCreator = handleCreator;
    }
}
