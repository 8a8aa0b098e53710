package com.selravel.jwhelper.data;

import androidx.annotation.Keep;

/**
 * Some data can be loaded async after its creation.
 * A listener registered before the loading was started would never be called.
 * Use this interface to allow forcing the loading
 */
public interface ContentLoadHelper$AsyncLoadingItem extends ContentLoadHelper$ContentChangedNotifier {
    /**
     * Indicate to the implementing class to start its loading process
     */
    @Keep
    void forceLoadNow();

    /**
     * Allows to check if the data is already loaded
     * @return true if data is ready
     */
    boolean isLoaded();


}
