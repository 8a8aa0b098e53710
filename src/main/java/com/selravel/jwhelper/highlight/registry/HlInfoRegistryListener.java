/*
 * Forwards a changed tag on a file-content handle to a list of consumers. The byte classId fixes
 * how the ident, handle and consumers are cast. 0 handles highlight-style groups, 1 handles
 * "blLst" containers, and 2 handles four meta-list tags. Any other value handles chapter content
 * and marks the handle available before notifying. The tag filters sit inside each loop, so a tag
 * that does not match notifies none of the consumers.
 */
package com.selravel.jwhelper.highlight.registry;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$TagNotifyConsumer;
import com.selravel.jwhelper.library.ChpPrimeContentConsumer;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.selravel.jwhelper.library.registry.BlConsumer;
import com.selravel.jwhelper.library.registry.BlFileRegistrations$BlHandleImpl;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandleImpl;
import com.selravel.jwhelper.library.registry.MetaListRegistry$MetaHandle;
import com.selravel.jwhelper.notes.UserNoteListType;

import java.util.List;

public final class HlInfoRegistryListener implements FileContentRegistry$TagNotifyConsumer {

    /** Selects which kind of content change this listener handles. */
    public final byte classId;

    /**
     * Sets classId 3, which the switch handles in its default, chapter branch.
     */
    public HlInfoRegistryListener(HlInfoRegistry registry) {
        classId = 3;
    }

    public HlInfoRegistryListener(byte type) {
        // 0, 1 and 2 select the explicit cases; every other byte selects the chapter branch.
        classId = type;
    }

    /**
     *
     * @param fileIdent File identifier, its type depends on the kind of listener
     * @param tag tag of the content changed
     * @param handle handle holding the changed content
     * @param consumer consumers to notify
     */
    @Override
    public void notifyChange(Object fileIdent, String tag, FileContentRegistry$FileContentHandle handle, List consumer) {
        switch (classId) {
            case 0: {
                // The tag is not checked here, so any change sends the group's current styles to
                // every HlGroupConsumer.
                UserNoteListType type = (UserNoteListType) fileIdent;
                HlInfoRegistry$HlGroupHandleImpl groupHandle = (HlInfoRegistry$HlGroupHandleImpl) handle;
                for (HlGroupConsumer groupConsumer : (List<HlGroupConsumer>) consumer) {
                    groupConsumer.onChanged(type, groupHandle.getStyles());
                }
                return;
            }
            case 1: {
                BlFileRegistrations$BlHandleImpl blHandle = (BlFileRegistrations$BlHandleImpl) handle;
                for (BlConsumer blConsumer : (List<BlConsumer>) consumer) {
                    // Only "blLst" reaches consumers; other tags pass through the loop without
                    // effect.
                    if ("blLst".equals(tag)) {
                        blConsumer.onBlChanged((BlContainer) blHandle.getContent(tag, false));
                    }
                }
                return;
            }
            case 2: {
                MetaListRegistry$MetaHandle metaHandle = (MetaListRegistry$MetaHandle) handle;
                for (MetaListConsumer metaConsumer : (List<MetaListConsumer>) consumer) {
                    // Only these four tags are forwarded, each read from the handle under its own
                    // tag.
                    if (tag.equals("cntLst") || tag.equals("BookMetaList") || tag.equals("PublicationMetaList")
                            || tag.equals("YearMeta")) {
                        metaConsumer.onMetaListChanged((MetaInfoList) metaHandle.getContent(tag, false));
                    }
                }
                return;
            }
            default: {
                UniqueChpKey uuid = (UniqueChpKey) fileIdent;
                ChpPrimeContentHandleImpl chpDat = (ChpPrimeContentHandleImpl) handle;
                // Set before notifying, so consumers already see the chapter as AVAILABLE.
                chpDat.availStatus = DataStatus.AVAILABLE;
                for (Object chpConsumer : consumer) {
                    // Consumers receive the chapter key inside the UniqueChpKey, not the whole
                    // ident.
                    HlInfoRegistry.onConsumedFileContentChanged((ChpPrimeContentConsumer) chpConsumer, uuid.chpKey, tag, chpDat);
                }
                return;
            }
        }
    }
}
