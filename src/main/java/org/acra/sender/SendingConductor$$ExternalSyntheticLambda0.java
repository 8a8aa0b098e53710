package org.acra.sender;

import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.content.container.BonusBlList;
import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.core.event.StatusEventListener;
import com.selravel.jwhelper.core.worker.TaskAndItsChildrenFuture;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.TaskStatusInfo;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.ArrayList;

/**
 * Runnables picked by classId.
 * <ul>
 * <li>3: the bonus book links a generator (f$0) collected (f$1) replace its earlier ones in the
 * ordered book link list.</li>
 * <li>4: runs the first stage of a task (f$0) with its loader callback (f$1), on a worker.</li>
 * <li>5: hands a status description (f$1) of the task of a loader callback (f$0) to the status
 * listener, on the main thread.</li>
 * </ul>
 */
public final class SendingConductor$$ExternalSyntheticLambda0 implements Runnable {
    public final int classId;
    public final Object f$0;
    public final Object f$1;

    public SendingConductor$$ExternalSyntheticLambda0(Object obj, Object obj2, byte classId) {
        this.classId = classId;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 3: {
                BonusBlGenerator generator = (BonusBlGenerator) f$0;
                BonusBlList bonusBls = (BonusBlList) f$1;
                MetadataRepo orderedList = generator.orderedBlItemList;
                if (orderedList == null) {
                    return;
                }
                ArrayList items = (ArrayList) orderedList.mEmojiCharArray;
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (((OrderedBlItemList$SourceItem) items.get(i)).ownerToken == generator.ntsOwnerToken) {
                        orderedList.removeOrTakeOwner(i);
                    }
                }
                for (int i = 0; i < bonusBls.size(); i++) {
                    orderedList.add(new OrderedBlItemList$SourceItem((BlKey) bonusBls.keyAt(i),
                                    (BookLink) bonusBls.mInnerList.valueAt(i)),
                            generator.ntsOwnerToken, bonusBls.originalKeys.get(i));
                }
                return;
            }
            case 4: {
                BlDecodeTarget loaderCallback = (BlDecodeTarget) f$1;
                ((TaskAndItsChildrenFuture) f$0).runStage(null, null, loaderCallback);
                return;
            }
            case 5: {
                BlDecodeTarget target = (BlDecodeTarget) f$0;
                ((StatusEventListener) target.tgtChp).onEvent(new TaskStatusInfo(target.parId, (TaskDesc) f$1, 1));
                return;
            }
            default:
                throw new IllegalStateException("Not implemented for " + classId);
        }
    }
}
