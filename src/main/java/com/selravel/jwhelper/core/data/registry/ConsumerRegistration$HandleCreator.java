package com.selravel.jwhelper.core.data.registry;

/**
 * Creates the handle for a key when registerConsumer finds none
 */
public interface ConsumerRegistration$HandleCreator {

    /**
     * Must not return null, otherwise registerConsumer throws. Called while SYNC is held.
     */
    Object createHandle(Object key);
}
