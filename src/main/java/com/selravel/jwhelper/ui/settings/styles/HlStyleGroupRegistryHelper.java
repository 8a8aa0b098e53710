/*
 * Maps each HlStyleGroupRegistryHelper$HlGroupRegistration key to a MutableLiveData holding an
 * HlStyleGroup, and keeps the HlInfoRegistry it was built with; entries are added through the
 * inherited HashMap methods.
 */
package com.selravel.jwhelper.ui.settings.styles;

import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.highlight.HlInfoRegistry;
import com.selravel.jwhelper.highlight.HlStyleGroup;

import java.util.HashMap;

public final class HlStyleGroupRegistryHelper extends HashMap<HlStyleGroupRegistryHelper$HlGroupRegistration, MutableLiveData<HlStyleGroup>> {
    public final HlInfoRegistry registry;

    public HlStyleGroupRegistryHelper(HlInfoRegistry registry) {
        this.registry = registry;
    }
}
