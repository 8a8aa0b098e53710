/*
 * Serves as one shared target type for several decoding jobs, where the kind byte fixed by the
 * constructor decides how the four loosely typed fields tgtChp, refBlKey, mCallback and parId are
 * read. Kind 0 inserts book links into one paragraph in order, kind 1 hands out one note connector
 * per book link key, and kind 3 carries a note pointer and an action code. Kinds 4 and 5 receive
 * publication list entries from the parser, and a kind 4 target creates a kind 5 target for each
 * matched sub-edition. Status publishing queues runnables for the main thread and caches its queue
 * in refBlKey, and each method reads the fields with the types one particular constructor stores
 * in them.
 */
package com.selravel.jwhelper.wol;

import android.os.Looper;
import android.util.Log;

import com.selravel.jwhelper.merged.Toolbar$2;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.EmojiCompat$Config;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.chapter.notes.connector.BlItemNtsConnector;
import com.selravel.jwhelper.core.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.core.worker.DetailedLoader$TaskFutureImpl;
import com.selravel.jwhelper.core.worker.TaskDesc;
import com.selravel.jwhelper.core.worker.tasks.TaskStage;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BlCreator;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.CatType.PubNameSuffix;
import com.selravel.jwhelper.library.ident.CatWtSubType;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.pointer.NtInfoImpl;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.ui.UserMessageView;
import com.selravel.jwhelper.wol.parser.WolParserItemList$EntryFoundCb;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;
import com.selravel.jwhelper.merged.Option$1;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;

import org.acra.sender.SendingConductor$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.ProcessFinisher;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Target object which will be passed to decoders and parser callbacks<br>
 * Depending on the constructor used it inserts book links into a paragraph, handles async tasks,
 * decodes notes or handles entries of publication lists<br>
 * Also it allows to defer activity, e.g. update of UI, to the main thread<br>
 */
public class BlDecodeTarget implements AsyncTaskHandler, WolParserItemList$EntryFoundCb {
    /**
     * Target the decoded data is added to
     */
    public Object tgtChp;
    /**
     * Last added bl of this paragraph. When adding a new bl, it is added directly after refBlKey
     */
    public Object refBlKey;
    /**
     * Depends on kind: kind 1 stores a PositionedKeyValueListImpl keyed by book link key, kinds 4
     * and 5 store a GlideExperiments, and the async methods read it as a DetailedLoader.
     */
    public Object mCallback;
    /**
     * Paragraph id for kinds 0 and 1 (it stays -1 unless set), the id for kind 2, the action code
     * for kind 3 shown by toString, and the year for kinds 4 and 5.
     */
    public int parId = -1;

    /**
     * Set once by each constructor to a value from 0 to 5; toString and onEntryFound switch on it.
     */
    public final byte kind;

    /**
     * Inserts the book link right after the previously added one; holding the chapter object's
     * lock keeps targets that share that chapter from interleaving the position lookup and the
     * insert.
     */
    public final void add(PendingBookLinkKey blKey, BlCreator blCreator) {
        synchronized (tgtChp) {
            ProcessFinisher chp = (ProcessFinisher) this.tgtChp;
            if (refBlKey == null) {
                // With no reference yet, the chapter's own addBl places the first link of this
                // paragraph.
                chp.addBl(parId, blKey, blCreator);
            } else {
                ParagraphBlContainer blContainer = (ParagraphBlContainer) ((BlContainer) chp.config)
                        .getItem((Object) Integer.valueOf(parId), true);
                // Finds the last added key in the paragraph's insertion order, and the new link
                // goes one slot later: a reference at index 2 puts the new key at 3, and the next
                // add, which now references that key, goes to 4.
                int index = blContainer.mInnerList.insertOrder.indexOf(refBlKey);
                // A reference that is not found yields -1, which would insert at position 0, so
                // the add is refused.
                if (index < 0) {
                    throw new IllegalStateException("ref not existing");
                }
                blContainer.put(index + 1, blKey, blCreator);
            }
            //do always set, as we allow multiple adds consecutive
            this.refBlKey = blKey;
        }
    }

    public BlDecodeTarget(MetadataRepo target) {
        kind = 1;
        this.mCallback = new PositionedKeyValueListImpl();
        tgtChp = target;
    }

    // <editor-fold defaultstate="collapsed" desc="For async task support">
    @Override
    public final DetailedLoader$TaskFutureImpl addTask(TaskStage task) {
        // Delegates to the loader in mCallback, which has to be a DetailedLoader at this point
        // because no constructor here stores one.
        return ((DetailedLoader) mCallback).addTask(task);
    }

    @Override
    public String toString() {
        // Only kind 3 prints its action code and list type; every other kind uses Object's default
        // text.
        if (kind != 3) {
            return super.toString();
        } else {
            return "NoteActionRequest{action=" + DataSource$IntEnumAndStringHelpers.enumValueText(this.parId)
                    + ", type=" + this.tgtChp + "}";
        }
    }

    public final void publishStatus(TaskDesc task) {
        toString();
        // Publishing happens only when tgtChp is set; the runnable carries this target, the task
        // description and the tag 5.
        if (tgtChp != null) {
            postForPublish(new SendingConductor$$ExternalSyntheticLambda0(this, task, (byte) 5));
        }
    }

    public final void postForPublish(Runnable runnable) {
        // The first call creates the publisher around the loader's main thread handler and keeps
        // it in refBlKey, so all later calls share one queue.
        MenuHostHelper publisher = (MenuHostHelper) refBlKey;
        if (publisher == null) {
            publisher = new MenuHostHelper(((DetailedLoader) mCallback).mainThreadActionHandler);
            refBlKey = publisher;
        }
        // The queue's lock also guards the closed marker: once mProviderToLifecycleContainers is
        // non-null, every further request throws.
        synchronized (publisher.mOnInvalidateMenuCallback) {
            if (publisher.mProviderToLifecycleContainers != null) {
                throw new IllegalStateException("This queue is closed already, no more requests possible");
            }
            ((LinkedBlockingDeque) publisher.mOnInvalidateMenuCallback).add(runnable);
        }
        UserMessageView messageView = (UserMessageView) publisher.mMenuProviders;
        // The action (tag 11) works on the publisher; on the main thread it runs at once, and from
        // any other thread it is posted through the message view's handler.
        Toolbar$2 publishAction = new Toolbar$2(publisher, (byte) 11);
        // run directly when already on main thread, otherwise post to it
        if (Looper.myLooper() == Looper.getMainLooper()) {
            publishAction.run();
            return;
        }
        messageView.mToastHandler.post(publishAction);
    }

    public BlDecodeTarget(int id) {
        // Kind 2 keeps only an id; all other fields stay null.
        kind = 2;
        this.parId = id;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="For note decoding">
    public BlDecodeTarget(NtInfo ntInfo, int parId) {
        // Kind 3 keeps the note pointer in refBlKey, which getType falls back to, and the action
        // code in parId.
        kind = 3;
        this.refBlKey = ntInfo;
        this.parId = parId;
    }

    /**
     * Returns the single connector for this book link key and creates it on the first request; an
     * equal key later returns the cached connector, and without a chapter ident in refBlKey the
     * result is null.
     */
    public final BlItemNtsConnector registerBlNtsConsumer(BlKey blKey) {
        MetadataRepo doc = (MetadataRepo) this.tgtChp;
        PositionedKeyValueListImpl wrapperMap = (PositionedKeyValueListImpl) mCallback;

        Objects.toString(blKey);
        if ((ChpKeyIdent) this.refBlKey == null) {
            return null;
        } else {
            BlItemNtsConnector existingWrapper = (BlItemNtsConnector) wrapperMap.get(blKey);
            if (existingWrapper == null) {
                BlItemNtsConnector nm = new BlItemNtsConnector(parId, doc, blKey);
                // The handle returned by registration is stored on the connector before the
                // connector is cached, so any connector taken from the map is already registered.
                nm.mBlNtsHandle = (AllNtsHandleImpl) doc.registerChpNtsConsumer((ChpKeyIdent) this.refBlKey, nm);
                wrapperMap.put(blKey, nm);
                existingWrapper = nm;
            }
            return existingWrapper;
        }
    }
    // </editor-fold>

    public BlDecodeTarget(ProcessFinisher tgtChp, int parId) {
        // Kind 0 inserts into the paragraph of tgtChp; refBlKey starts null, so the first add goes
        // through addBl.
        kind = 0;
        this.tgtChp = tgtChp;
        this.parId = parId;
    }

    public final UserNoteListType getType() {
        // tgtChp takes precedence; the note pointer's type is used only when tgtChp is null, and
        // with neither set the result is null.
        if (tgtChp != null) {
            return (UserNoteListType) this.tgtChp;
        } else if (refBlKey != null) {
            NtInfoImpl ntInfo = (NtInfoImpl) refBlKey;
            return ntInfo.ntType;
        }
        return null;
    }

    // <editor-fold defaultstate="collapsed" desc="For supporting insertion of publication components">
    public BlDecodeTarget(GlideExperiments cfg, EmojiCompat$Config base, Locale loc, int year) {
        // Kind 4 handles the entries of a yearly list, and its locale drives the prefix matching
        // of the entry text.
        kind = 4;
        this.mCallback = cfg;
        this.tgtChp = base;
        this.refBlKey = loc;
        this.parId = year;
    }

    public BlDecodeTarget(GlideExperiments cfg, EmojiCompat$Config base, int year, CatType type,
            PubNameSuffix suffix) {
        // Kind 5 handles one sub-edition; the type argument is not stored, but the suffix is.
        kind = 5;
        this.mCallback = cfg;
        this.tgtChp = base;
        this.parId = year;
        this.refBlKey = suffix;
    }

    @Override
    public final boolean onEntryFound(String name, String ex, String type, String embeddedData) throws WolException {
        // Returns true when the entry was consumed and false when it was skipped or could not be
        // categorized; kind 4 has its own branch and every other kind takes the default branch.
        switch (this.kind) {
            case 4:
                GlideExperiments com = (GlideExperiments) this.mCallback;
                EmojiCompat$Config par = (EmojiCompat$Config) this.tgtChp;
                // When mMetadataLoadStrategy is set, the entry is skipped with false.
                if (!par.mMetadataLoadStrategy) {
                    try {
                        WolToLibIdentDecoder idDecoder = (WolToLibIdentDecoder) com.experiments;
                        Locale locale = (Locale) this.refBlKey;
                        CatWtSubType watchtowerBaseSubType = null;

                        // The first sub-type whose localized print string, in this target's
                        // locale, begins the entry text wins, so when two strings would both
                        // match, enum order decides.
                        for (CatWtSubType wtSubType : CatWtSubType.values()) {
                            if (ex.startsWith(idDecoder.localeRes.getString(wtSubType.wolPrintStringResId, locale))) {
                                watchtowerBaseSubType = wtSubType;
                                break;
                            }
                        }
                        if (watchtowerBaseSubType == null) {
                            throw new LibraryException("Category not implemented yet " + ex);
                        } else {
                            try {
                                int innerPos = this.parId;
                                // The entry's name is parsed with a new kind 5 target that carries
                                // the same config and year, with the matched sub-type as its
                                // suffix.
                                Option$1.extractContentData(name, false, new BlDecodeTarget(com, par, innerPos, CatType.WATCHTOWER, (PubNameSuffix) watchtowerBaseSubType));
                                return true;
                            } catch (WolException e) {
                                // A failure inside the sub-edition list is logged, but the entry
                                // still counts as handled.
                                Log.e("WolParserLibrary", "Unknown error in sub-edition list parsing ", e);
                                return true;
                            }
                        }
                    } catch (LibraryException e) {
                        // An uncategorized entry is logged and answered with false.
                        DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
                        return false;
                    }
                } else {
                    return false;
                }
            default:
                PubNameSuffix suffix = (PubNameSuffix) this.refBlKey;
                EmojiCompat$Config cfg = (EmojiCompat$Config) this.tgtChp;
                // When mMetadataLoadStrategy is set, the entry is skipped with false, as in kind
                // 4.
                if (cfg.mMetadataLoadStrategy) {
                    return false;
                } else {
                    try {
                        // Only the first line of the entry text, split at the platform line
                        // separator, feeds the date; the full text still goes to onYearPubFound.
                        String firstLine = ex.split(System.lineSeparator())[0];
                        GregorianCalendar date = ((WolToLibIdentDecoder) ((GlideExperiments) this.mCallback).experiments).createDate(firstLine, this.parId, suffix, cfg.mMetadataLoader);
                        Objects.toString(suffix);
                        cfg.onYearPubFound(ex, (PubNameSuffix) this.refBlKey, date, name, embeddedData);
                        return true;
                    } catch (XmlPullParserException e) {
                        // Parser errors from date creation are rethrown wrapped in WolException,
                        // the only checked exception onEntryFound declares.
                        throw new WolException(e);
                    }
                }
        }
    }

    // </editor-fold>

}
