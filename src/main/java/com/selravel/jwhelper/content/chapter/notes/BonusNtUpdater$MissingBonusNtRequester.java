/*
 * Runs as a Function on a loaded ChapterNts after a book link has disappeared from a paragraph. If
 * the paragraph already has a bonus note whose book link matches the lost key, it stops there.
 * Otherwise it looks up a replacement book link in the owner's blLookup and sends a
 * BonusNoteRequest for the note type of chpNtPath through the owner's ntsHandle. It reads
 * blKeyFactory, blLookup and ntsHandle from the BonusNtUpdater that created it, and it always
 * returns null.
 */
package com.selravel.jwhelper.content.chapter.notes;

import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.container.OrderedBlItemList$SourceItem;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlReqKeyMatchChpAndCompat;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteBonusBl;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.events.BonusNoteRequest;
import com.selravel.jwhelper.notes.events.TypeNtPath;

import java.util.ArrayList;
import java.util.function.Function;

public final class BonusNtUpdater$MissingBonusNtRequester implements Function {
    public final BonusNtUpdater owner;
    public final int parId;
    public final BlKey blKey;
    public final TypeNtPath chpNtPath;

    public BonusNtUpdater$MissingBonusNtRequester(BonusNtUpdater updater, int parId, BlKey bibleLinkKey, TypeNtPath desc) {
        owner = updater;
        this.parId = parId;
        blKey = bibleLinkKey;
        chpNtPath = desc;
    }

    @Override
    public Object apply(Object result) {
        ChapterNts notes = (ChapterNts) result;
        NotifyKeyValueListImpl parNotes = notes.getItem(parId, false);
        BonusNtUpdater updater = owner;
        BlKey broken = blKey;
        if (parNotes != null) {
            BlReqKeyMatchChpAndCompat matchCheck = new BlReqKeyMatchChpAndCompat(broken);

            for (int f = 0; f < parNotes.size(); ++f) {
                UserNote note = (UserNote) parNotes.mInnerList.valueAt(f);
                if (note instanceof UserNoteBonusBl) { // bonus tool
                    UserNoteBonusBl bonusNt = (UserNoteBonusBl) note;
                    BookLink check = bonusNt.mBookLink;
                    // The matcher's equals makes the decision, so matching follows
                    // BlReqKeyMatchChpAndCompat's rule and not plain BlKey equality.
                    if (matchCheck.equals(updater.blKeyFactory.createKeyForContent(check))) {
                        // bonus note for this link exists already
                        broken.getBookLinkIdentKey();
                        return null;
                    }
                }
            }
        }
        broken.getBookLinkIdentKey();
        BookLink instead = updater.blLookup.getBl(broken);
        BlKey lastKey = broken;
        // walk up the parent links
        MetadataRepo ntsSeq = updater.blLookup;
        // Starting level at 999 only forces the first pass. Each pass moves lastKey to the parent
        // of the item found. The walk ends when a key is absent from blLookup or when it reaches
        // an item of level 1 or less. Example: levels 3, 2, 1 take three passes and end on the
        // parent key of the level 1 item.
        for (int level = 999; level > 1; ) {
            int index = ntsSeq.indexOfKey(lastKey, null, false);
            if (index == -1) {
                break;
            }
            // The index from indexOfKey is used directly in this list, so the key index and the
            // list must stay in step.
            OrderedBlItemList$SourceItem source = (OrderedBlItemList$SourceItem) ((ArrayList) ntsSeq.mEmojiCharArray).get(index);
            level = source.mLevel;
            lastKey = source.parentBlKey;
        }
        BonusNoteRequest request = new BonusNoteRequest(null, 1);
        request.bl = instead;
        request.tgtChp = chpNtPath.chpAndTypeKey.ntType;
        updater.ntsHandle.onEvent(chpNtPath, request);
        return null;
    }
}
