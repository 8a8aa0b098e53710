/*
 * Sends a file-content change to the consumers registered for it, with classId choosing how key,
 * handle and consumers are cast and which callback runs. Class id 0 handles book links, 1
 * highlight groups and 2 meta lists. Every other value, including the 3 set by the registry
 * constructor, handles chapter prime content. Casts are unchecked, so the caller must pass a
 * handle and a consumer list of the kind matching classId, or a ClassCastException follows.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$TagNotifyConsumer;
import com.selravel.jwhelper.highlight.registry.HlGroupConsumer;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.selravel.jwhelper.library.registry.BlConsumer;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandleImpl;
import com.selravel.jwhelper.library.registry.MetaListRegistry$MetaHandle;
import com.selravel.jwhelper.notes.UserNoteListType;

import java.util.List;
import java.util.Objects;

/**
 * Informs the registered consumers about changed file content. The class id selects which kind of content is handled.
 */
public final class BlFileRegistrations$3 implements FileContentRegistry$TagNotifyConsumer {
    public final int classId;

    /**
     * Ignores the registry argument and always sets class id 3, which lands in the default
     * chapter-content branch.
     */
    public BlFileRegistrations$3(HlInfoRegistry registry) {
        classId = 3;
    }

    public BlFileRegistrations$3(int classId) {
        this.classId = classId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void notifyChange(Object key, String tag, FileContentRegistry$FileContentHandle handle, List consumers) {
        switch (classId) {
            case 0: {
                // book links
                BlFileRegistrations$BlHandleImpl blHandle = (BlFileRegistrations$BlHandleImpl) handle;
                for (BlConsumer consumer : (List<BlConsumer>) consumers) {
                    // Only the blLst tag carries book links; for any other tag the loop runs but
                    // no consumer is called.
                    if ("blLst".equals(tag)) {
                        consumer.onBlChanged((BlContainer) blHandle.getContent(tag, false));
                    }
                }
                return;
            }
            case 1: {
                // highlight groups
                UserNoteListType type = (UserNoteListType) key;
                HlInfoRegistry$HlGroupHandleImpl groupHandle = (HlInfoRegistry$HlGroupHandleImpl) handle;
                Objects.toString(type);
                // Each consumer gets the list type key and the group's current styles; the tag is
                // not checked here.
                for (HlGroupConsumer consumer : (List<HlGroupConsumer>) consumers) {
                    consumer.onChanged(type, groupHandle.getStyles());
                }
                return;
            }
            case 2: {
                // meta lists
                MetaListRegistry$MetaHandle metaHandle = (MetaListRegistry$MetaHandle) handle;
                for (MetaListConsumer consumer : (List<MetaListConsumer>) consumers) {
                    // Only these four meta-list tags are forwarded; any other tag leaves every
                    // consumer uncalled.
                    if (tag.equals("cntLst") || tag.equals("BookMetaList") || tag.equals("PublicationMetaList")
                            || tag.equals("YearMeta")) {
                        consumer.onMetaListChanged((MetaInfoList) metaHandle.getContent(tag, false));
                    }
                }
                return;
            }
            default: {
                // chapter prime content
                UniqueChpKey chpKey = (UniqueChpKey) key;
                ChpPrimeContentHandleImpl contentHandle = (ChpPrimeContentHandleImpl) handle;
                DataStatus status = DataStatus.AVAILABLE;
                Objects.toString(status);
                Objects.toString(contentHandle.chpIdent);
                // The handle is marked AVAILABLE before any consumer runs, so consumers see the
                // content as loaded when notified.
                contentHandle.availStatus = status;
                for (ChpPrimeContentConsumer consumer : (List<ChpPrimeContentConsumer>) consumers) {
                    // Each consumer is handed to the highlight registry along with the chapter key
                    // taken from the UniqueChpKey, the tag and the handle.
                    HlInfoRegistry.onConsumedFileContentChanged(consumer, chpKey.chpKey, tag, contentHandle);
                }
                return;
            }
        }
    }
}
