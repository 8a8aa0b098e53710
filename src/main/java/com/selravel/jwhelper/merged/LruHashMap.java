/*
 * Carries a subset of callback roles in one class. The constructor records a role byte and a
 * target object, and each interface method casts that target and forwards to it or builds a result
 * from it. createItem and toString switch on classId, while createHandle, onChanged, sorting and
 * note filtering depend only on the target's type, so a mismatched target throws
 * ClassCastException. The roles cover search-index handle creation, resetting search mode on a
 * LiveData change, paragraph sort diffing, building note view data and reloading paths after a
 * base-path setting change.
 */
package com.selravel.jwhelper.merged;

import android.os.Bundle;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl;
import com.selravel.jwhelper.content.chapter.ChpDataConnectorImpl$SortedParListConsumer;
import com.selravel.jwhelper.content.chapter.ParDiffCallback;
import com.selravel.jwhelper.content.chapter.ParSorter;
import com.selravel.jwhelper.content.chapter.SortTaskLimiter;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$BonusNtInfo;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$HlNtInfo;
import com.selravel.jwhelper.content.chapter.notes.ParViewData$TxtNtInfo;
import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.core.lists.SpanList;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.library.ContentLimiter;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteBonusBl;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.search.index.IndexSearchHandle;
import com.selravel.jwhelper.search.index.SearchIndexRegistration;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.controls.search.SearchMode;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.HeadedPositionCtrl;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.tools.HeadAwareDiffCallback;
import com.selravel.jwhelper.merged.DiskLruCache$Editor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.Util;

// Shared implementation of several callbacks; classId selects the role and map holds its target.
public class LruHashMap implements Observer, ParSorter, ItemCreator, ConsumerRegistration$HandleCreator, AppSettingsCtrl$SettingChangeListener {
    /**
     * Set once per instance; after construction, only createItem and toString read it.
     */
    public final byte classId;
    /**
     * Target of the role, typed as Object; each method casts it to the type that its role needs.
     */
    public Object map;

    /**
     * The key must be a Locale. The index directory is <base storage path>/<locale
     * segment>.searchIndex/, taken from the registration held in map.
     */
    @Override
    public final Object createHandle(Object key) {
        Locale locale = (Locale) key;
        SearchIndexRegistration registration = (SearchIndexRegistration) this.map;
        String basePath = ((File) registration.mStorage.baseStorage.mEmojiCharArray).getAbsolutePath() + "/";
        File file = new File(new StringBuilder(basePath).append(MetadataRepo.getLocaleSegment(locale)).append(".searchIndex/").toString());
        Object handle;
        // The registration's classId picks the handle: 0 gives a write handle, and anything else
        // gives a search handle on the same directory.
        switch (registration.classId) {
            case 0:
                handle = new IndexWriteHandle(file, locale);
                break;
            default:
                handle = new IndexSearchHandle(file, locale);
                break;
        }
        Objects.toString(handle);
        return handle;
    }

    /**
     * Stores the target and role exactly as supplied.
     */
    public LruHashMap(Object obj, byte classId) {
        this.classId = classId;
        this.map = obj;
    }

    /**
     * Derives its own target from the role alone.
     */
    public LruHashMap(byte classId) {
        this.classId = classId;
        // Id 8 leaves map null.
        switch (classId) {
            case 8:
                return;
            default:
                // Every other role gets an empty access-ordered LinkedHashMap. Reads and writes
                // move an entry to the end, which keeps the least recently used entries first.
                this.map = new LinkedHashMap(0, 0.75f, true);
                return;
        }
    }

    /**
     * No accessibility action is handled; false is returned for every id and action.
     */
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * This method and findFocus both report no virtual node by returning null.
     */
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocus(int virtualViewId) {
        return null;
    }

    /**
     * Each new ChpKeyIdent switches the main activity's search mode to OFF. map must lead from one
     * CardView$1 through another CardView$1 to MainActivity via this$0.
     */
    @Override
    public final void onChanged(Object obj) {
        ChpKeyIdent chpKeyIdent = (ChpKeyIdent) obj;
        MenuBarViewModel menuViewModel = ((MainActivity) ((CardView$1) ((CardView$1) this.map).this$0).this$0).menuViewModel;
        menuViewModel.searchModeLiveData.setValue(SearchMode.OFF);
    }

    /**
     * Diffs the connector's active paragraph list against the sorted one, using the adapter's
     * caption count, and returns the result in a new preview. Returns null when no adapter is
     * attached, before any diff work.
     */
    public final HlPreview onSortPostProcessing(ChpDataConnectorImpl$SortedParListConsumer sortedParList) {
        ChpDataConnectorImpl chpDataConnectorImpl = (ChpDataConnectorImpl) this.map;
        ParDiffCallback parDiffCallback = new ParDiffCallback(chpDataConnectorImpl.activeList, sortedParList);
        DataStatus dataStatus = (DataStatus) sortedParList.mMenuProviders;
        HeadedPositionCtrl headedPositionCtrl = chpDataConnectorImpl.adapter;
        if (headedPositionCtrl == null) {
            return null;
        }
        HlPreview hlPreview = new HlPreview(dataStatus, (byte) 13);
        // The same caption count is supplied for both the old and the new list.
        int count = headedPositionCtrl.captionData.getCount();
        parDiffCallback.getNewListSize();
        hlPreview.removeSpan = DiffUtil.calculateDiff(new HeadAwareDiffCallback(parDiffCallback, count, count));
        return hlPreview;
    }

    /**
     * Hands sorting to the Util held in map, with a new SortTaskLimiter in place of the second
     * limiter.
     */
    @Override
    public final void sortParagraphs(ContentLimiter contentLimiter, ContentLimiter contentLimiter2, ChapterTextContainer chapterTextContainer, MenuHostHelper menuHostHelper, ChpDataConnectorImpl$SortedParListConsumer sortedParList) {
        SortTaskLimiter sortTask = new SortTaskLimiter();
        ((Util) this.map).sortParagraphs(contentLimiter, sortTask, chapterTextContainer, menuHostHelper, sortedParList);
    }

    /**
     * Role 26 turns a tag string into a bonus item, logging and returning null on
     * UnimplementedTagException. Any other role requires an Integer key and returns a fresh
     * HlStyling on the group in map.
     */
    @Override
    public final Object createItem(Object key, String filePath) {
        switch (this.classId) {
            case 26:
                String tag = (String) key;
                try {
                    return ((ObservableProperty) this.map).createBonusItem(tag);
                } catch (UnimplementedTagException e) {
                    DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
                    return null;
                }
            default:
                Integer num = (Integer) key;
                return new HlStyling((HlStyleGroup) this.map);
        }
    }

    /**
     * Builds view data for each paragraph note. Bonus and text entries go to noteResult.entry,
     * highlight entries go to noteResult.written, and the entry for the active note becomes
     * noteResult.this$0.
     */
    public final void filterList(ParagraphNtsContainer paragraphNtsContainer, UserNoteListType userNoteListType, UserNoteSelection userNoteSelection, DiskLruCache$Editor noteResult) {
        boolean isActiveNote;
        boolean isTextEdit;
        int spanStart;
        ContMainView$3 metaLookup = (ContMainView$3) this.map;
        ArrayList list = (ArrayList) noteResult.entry;
        for (int i = 0; i < paragraphNtsContainer.size(); i++) {
            UserNote userNote = (UserNote) paragraphNtsContainer.mInnerList.valueAt(i);
            int parId = (Integer) paragraphNtsContainer.keyAt(i);
            UserNote activeNote = userNoteSelection.mActiveNote;
            if (userNote == activeNote) {
                isActiveNote = true;
            } else {
                isActiveNote = false;
            }
            if (userNote instanceof UserNoteBonusBl) {
                BookLink bookLink = ((UserNoteBonusBl) userNote).mBookLink;
                MetaInfoText meta = metaLookup.getMeta(bookLink);
                String extraLabel = meta != null ? meta.extraLabel : null;
                String printName = meta != null ? meta.mPrintName : null;
                list.add(new ParViewData$BonusNtInfo(parId, printName, extraLabel, userNoteListType));
            } else if (userNote instanceof UserNoteTextHighlight) {
                UserNoteTextHighlight highlightNote = (UserNoteTextHighlight) userNote;
                // isTextEdit reflects the selection as a whole (some note is active and editMode
                // is 3), so it matters only together with isActiveNote.
                if (activeNote == null || userNoteSelection.editMode != 3) {
                    isTextEdit = false;
                } else {
                    isTextEdit = true;
                }
                SpanList spanList = highlightNote.mSpanList;
                // An empty span list suppresses the highlight entry, but a null one does not.
                if (spanList == null || !spanList.isEmpty()) {
                    ParViewData$HlNtInfo hlInfo = new ParViewData$HlNtInfo(parId, highlightNote.mStyleId, spanList, userNoteListType);
                    ((ArrayList) noteResult.written).add(hlInfo);
                    if (isActiveNote && !isTextEdit) {
                        noteResult.this$0 = hlInfo;
                    }
                }
                // Text entries appear for notes with text, and also for the active note in text
                // edit even without text.
                if (highlightNote.mNoteText != null || (isActiveNote && isTextEdit)) {
                    String noteText = highlightNote.mNoteText;
                    int styleId = highlightNote.mStyleId;
                    SpanList textSpans = highlightNote.mSpanList;
                    if (textSpans == null || textSpans.isEmpty()) {
                        spanStart = 0;
                    } else {
                        // The start comes from the first span; for example, spans [12, 20] give
                        // 12, and no spans give 0.
                        spanStart = (Integer) textSpans.get(0);
                    }
                    ParViewData$TxtNtInfo txtInfo = new ParViewData$TxtNtInfo(parId, noteText, styleId, spanStart, userNoteListType);
                    list.add(txtInfo);
                    // Only this case marks the result committed; selection through the highlight
                    // entry leaves committed unchanged.
                    if (isActiveNote && isTextEdit) {
                        noteResult.this$0 = txtInfo;
                        noteResult.committed = true;
                    }
                }
            }
        }
    }

    /**
     * Reloads the path list only for SET_BASEPATH; other settings pass through untouched.
     */
    @Override
    public final void onChanged(AppSettings appSettings, AppSettingsImpl appSettingsImpl) {
        if (appSettings == AppSettings.SET_BASEPATH) {
            ((MetadataRepo) this.map).updatePathList();
        }
    }

    /**
     * Role 25 renders as ReaderTarget@ plus the hex identity hash and the target list; other roles
     * fall back to Object.toString.
     */
    @Override
    public final String toString() {
        switch (this.classId) {
            case 25:
                return "ReaderTarget@" + Integer.toHexString(hashCode()) + " for " + ((XmlDataItemList) this.map);
            default:
                return super.toString();
        }
    }
}
