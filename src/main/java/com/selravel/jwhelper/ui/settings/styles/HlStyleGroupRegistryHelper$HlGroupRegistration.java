/*
 * Listens for highlight style group changes and republishes each new group through the LiveData
 * that the cache holds for this registration. The cache is keyed by the registration object
 * itself, and the handle is not set by the constructor, so it must be assigned separately.
 */
package com.selravel.jwhelper.ui.settings.styles;

import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.registry.HlGroupConsumer;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.search.BibleStringParser$LocaleDataCache;

public final class HlStyleGroupRegistryHelper$HlGroupRegistration implements HlGroupConsumer {
    public final BibleStringParser$LocaleDataCache cache;
    public HlInfoRegistry$HlGroupHandleImpl handle;
    public final UserNoteListType type;

    public HlStyleGroupRegistryHelper$HlGroupRegistration(BibleStringParser$LocaleDataCache cache, UserNoteListType type) {
        this.cache = cache;
        this.type = type;
    }

    @Override // com.selravel.jwhelper.highlight.registry.HlGroupConsumer
    public final void onChanged(UserNoteListType userNoteListType, HlStyleGroup hlStyleGroup) {
        ((MutableLiveData) this.cache.get(this)).setValue(hlStyleGroup);
    }
}
