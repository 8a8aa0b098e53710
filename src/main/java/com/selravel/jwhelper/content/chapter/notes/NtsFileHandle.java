/*
 * Gives read and write access to the notes held in one XML-backed chapter file, and prepares that
 * file before it is used. For a BlNotePath, getNts walks from the file's "nts" content to a
 * paragraph and then to a book-link key, creating a missing link entry only on writes. Any other
 * path returns the whole "nts" content. For a non-null file, setFileHandle registers the "meta"
 * side-load item and an error listener, and adds legacy converters chosen by ident.containerTarget
 * before it stores the handle.
 */
package com.selravel.jwhelper.content.chapter.notes;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.content.booklink.blkey.BlKey;
import com.selravel.jwhelper.content.booklink.blkey.BlRequestKey;
import com.selravel.jwhelper.content.container.BlMultiChpNts;
import com.selravel.jwhelper.content.container.BlSingleChpNts;
import com.selravel.jwhelper.content.container.ChapterBlNtsContainer;
import com.selravel.jwhelper.content.container.ChapterMeta;
import com.selravel.jwhelper.content.container.ChapterNts;
import com.selravel.jwhelper.content.container.LegacyChpNtsConverter;
import com.selravel.jwhelper.content.container.LegacyNtsPluginTool;
import com.selravel.jwhelper.content.container.LegacyPubCitateConverter;
import com.selravel.jwhelper.content.container.ParagraphBlNtsContainer;
import com.selravel.jwhelper.content.notes.UserNote$WriteProtectedException;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.data.FileHandle;
import com.selravel.jwhelper.storage.StorageChpNts;

import java.util.ArrayList;
import java.util.Collections;

import com.selravel.jwhelper.merged.ObservableProperty;

public final class NtsFileHandle extends FileContentRegistry$FileContentHandle {
    public final ChpIdentNtsTypeKey ident;
    public final CardView$1 decodeHelper;
    public final StorageChpNts ntsStorage;
    /**
     * When true, getNts throws on every write request, while reads still go through.
     */
    public boolean isWriteProtected = false;

    public NtsFileHandle(ChpIdentNtsTypeKey ident, CardView$1 decodeHelper, StorageChpNts ntsStorage) {
        this.ident = ident;
        this.decodeHelper = decodeHelper;
        this.ntsStorage = ntsStorage;
    }

    /**
     * Returns null on a read when the file content, paragraph or link entry is missing. On a
     * write, a missing link entry under an existing paragraph is created, but a missing paragraph
     * still gives null.
     */
    public ChapterNts getNts(TypeNtPath ntPath, boolean isWrite) throws UserNote$WriteProtectedException {
        if (isWrite && isWriteProtected) {
            throw new UserNote$WriteProtectedException();
        }
        if (ntPath instanceof BlNotePath) {
            BlNotePath blKey = (BlNotePath)ntPath;
            ChapterBlNtsContainer ntBlItem = (ChapterBlNtsContainer) getContent("nts", isWrite);
            if (ntBlItem != null) {
                // Paragraph containers are keyed by the boxed parentParId.
                ParagraphBlNtsContainer blPara = (ParagraphBlNtsContainer) ntBlItem.getItem(Integer.valueOf(blKey.parentParId), isWrite);
                if (blPara != null) {
                    BlKey checkBlKey = blKey.blKey;
                    if (!blKey.isMultiChp) {
                        // The link lookup always runs in read mode, so creation happens here,
                        // where the stored key can be normalised.
                        BlSingleChpNts result = (BlSingleChpNts) blPara.getItem(checkBlKey, false);
                        if (result == null && isWrite) {
                            result = new BlSingleChpNts();
                            // A BlRequestKey is unwrapped so the new entry is stored under its
                            // original key, not under the request wrapper.
                            checkBlKey = checkBlKey instanceof BlRequestKey ? ((BlRequestKey) checkBlKey).getOriginalBlKey() : checkBlKey;
                            blPara.addItem(checkBlKey, result);
                        }
                        return result;
                    } else {
                        BlMultiChpNts result = (BlMultiChpNts) blPara.getItem(checkBlKey, false);
                        if (result == null && isWrite) {
                            // The locale comes from the chapter of the key held in the paragraph's
                            // note context.
                            result = new BlMultiChpNts(((ChpIdentNtsTypeKey) blPara.mNtContext.mCardBackground).chpIdent.getLocale());
                            checkBlKey = checkBlKey instanceof BlRequestKey ? ((BlRequestKey)checkBlKey).getOriginalBlKey() : checkBlKey;
                            blPara.addItem(checkBlKey, result);
                        }
                        // The multi-chapter entry is resolved further by innerChpIdent, passing
                        // the same write flag down.
                        if (result != null) {
                            return result.getItem(blKey.innerChpIdent, isWrite);
                        }
                    }
                }
            }
            // Reached when the content or paragraph is missing, or on a read of an absent
            // multi-chapter entry.
            return null;
        } else {
            // Non-link paths map to the whole notes content of the file.
            return (ChapterNts) getContent("nts", isWrite);
        }
    }


    @Override
    public void setFileHandle(FileHandle fileHandle) {
        // A null handle skips all setup and only clears the stored handle.
        if (fileHandle != null) {
            DataContentXmlBase xml = fileHandle.mFile;

            // Sets "meta" as the single side-load item, and the legacy check below reads that
            // item.
            xml.setSideLoadItems(Collections.singletonList("meta"));

            NtsFileHandle$1 errorListener = new NtsFileHandle$1(this);
            // The listener list is created lazily, and adding to an existing list keeps the
            // listeners already in it.
            if (xml.errorListener == null) {
                xml.errorListener = new ArrayList<>();
            }
            xml.errorListener.add(errorListener);

            ObservableProperty mContentSrc = xml.contentSrc;
            // Read without write mode, so a file that lacks meta simply gets no legacy converters.
            ChapterMeta chpMeta = (ChapterMeta) xml.getContent("meta", false);
            if (chpMeta != null) {
                LegacyNtsPluginTool pathFixer = new LegacyNtsPluginTool(mContentSrc, this);
                // Target 2 adds one chapter-notes converter, target 1 adds two citation converters
                // with final arguments 0 and 1, and any other target throws.
                switch (ident.containerTarget) {
                    case 2:
                        pathFixer.addConverterPlugin(new LegacyChpNtsConverter(chpMeta, ntsStorage));
                        break;
                    case 1:
                        pathFixer.addConverterPlugin(new LegacyPubCitateConverter(chpMeta, ntsStorage, decodeHelper, 0));
                        pathFixer.addConverterPlugin(new LegacyPubCitateConverter(chpMeta, ntsStorage, decodeHelper, 1));
                        break;
                    default:
                        // Thrown before mFileHandle is assigned, so the previous handle stays in
                        // place for an unknown target.
                        throw new IllegalStateException("Not implemented for " + ident);
                }
                xml.addItemLoadOverride(pathFixer);
            } else {
                Log.e("NtsFileHandle", "Legacy notes detection skipped, no meta present for " + ident);
            }
        }
        // Assigned last, once all setup on the file has completed.
        this.mFileHandle = fileHandle;
    }

    @Override
    public String toString() {
        return "NtsFileHandle@" + Integer.toHexString(hashCode());
    }
}
