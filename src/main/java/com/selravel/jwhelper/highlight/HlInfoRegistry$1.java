/*
 * Passes one content-change notice from the file content registry to the consumers registered for
 * one key, with classId choosing the kind of consumer. Case 0 hands HlGroupConsumers the changed
 * style group. Case 1 serves BlConsumers only for the "blLst" tag. Case 2 serves MetaListConsumers
 * for four meta list tags. Any other id treats the key as a chapter, marks its handle available
 * and routes the tag through HlInfoRegistry.onConsumedFileContentChanged.
 */
package com.selravel.jwhelper.highlight;

import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$TagNotifyConsumer;
import com.selravel.jwhelper.library.ChpPrimeContentConsumer;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.MetaInfoList;
import com.selravel.jwhelper.library.meta.MetaListConsumer;
import com.selravel.jwhelper.library.registry.BlConsumer;
import com.selravel.jwhelper.library.registry.ChpPrimeContentHandleImpl;
import com.selravel.jwhelper.notes.UserNoteListType;

import java.util.List;
import java.util.Objects;

public final class HlInfoRegistry$1 implements FileContentRegistry$TagNotifyConsumer {
    /**
     * Selects the notifyChange branch: 0, 1 or 2, or any other value for chapter content; the
     * registry constructor sets 3.
     */
    public final int classId;

    public HlInfoRegistry$1(int classId) {
        this.classId = classId;
    }

    @Override
    public final void notifyChange(Object key, String tag, FileContentRegistry$FileContentHandle handle, List consumers) {
        switch (classId) {
            case 0: {
                UserNoteListType type = (UserNoteListType) key;
                HlInfoRegistry$HlGroupHandleImpl groupHandle = (HlInfoRegistry$HlGroupHandleImpl) handle;
                Objects.toString(type);
                // Every consumer gets the group read from the handle's own slot, whatever the tag.
                for (HlGroupConsumer consumer : (List<HlGroupConsumer>) consumers) {
                    consumer.onChanged(type, groupHandle.getStyles());
                }
                return;
            }
            case 1: {
                for (BlConsumer consumer : (List<BlConsumer>) consumers) {
                    // Tags other than "blLst" reach no consumer; the content is read again for
                    // each consumer.
                    if ("blLst".equals(tag)) {
                        consumer.onBlChanged((BlContainer) handle.getContent(tag, false));
                    }
                }
                return;
            }
            case 2: {
                for (MetaListConsumer consumer : (List<MetaListConsumer>) consumers) {
                    // Only "cntLst", "BookMetaList", "PublicationMetaList" and "YearMeta" are
                    // passed on; any other tag is skipped.
                    if (!tag.equals("cntLst") && !tag.equals("BookMetaList") && !tag.equals("PublicationMetaList")
                            && !tag.equals("YearMeta")) {
                        continue;
                    }
                    consumer.onMetaListChanged((MetaInfoList) handle.getContent(tag, false));
                }
                return;
            }
            default: {
                UniqueChpKey chapKey = (UniqueChpKey) key;
                ChpPrimeContentHandleImpl chpHandle = (ChpPrimeContentHandleImpl) handle;
                DataStatus status = DataStatus.AVAILABLE;
                Objects.toString(status);
                Objects.toString(chpHandle.chpIdent);
                // The status is set before the consumers are told, so a consumer reading
                // availStatus during the callback already sees AVAILABLE.
                chpHandle.availStatus = status;
                for (ChpPrimeContentConsumer consumer : (List<ChpPrimeContentConsumer>) consumers) {
                    HlInfoRegistry.onConsumedFileContentChanged(consumer, chapKey.chpKey, tag, chpHandle);
                }
                return;
            }
        }
    }

    /**
     * The registry argument is not stored; it only fixes classId at 3, which selects the chapter
     * branch.
     */
    public HlInfoRegistry$1(HlInfoRegistry registry) {
        classId = 3;
    }
}
