/*
 * Keeps the user notes and book-link notes of one chapter, one container per note list type, and
 * decides which paragraphs of the chapter are shown. Containers are created lazily by the item
 * creators of MultiTypeUserNotesContainer, either in the chapter's own maps or, when
 * mExternalUserNotesGetter is set, looked up through the content-section adapter's book-link
 * notes. Every container reports edits through mNtParent or mBlNtParent and reports reloads
 * through mNotesChanged, which regenerates the paragraph sort order and informs the registered
 * listeners. The sorters pick paragraphs by limiter and by the presence of notes. For one
 * paragraph at a time, mBonusBlList collects the bonus book links gathered from that paragraph's
 * notes.
 */
package com.selravel.jwhelper.chapterData;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DiffUtil;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.BlViewInterfaces;
import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.chapterData.bookLink.BlKeyCompareWrap;
import com.selravel.jwhelper.chapterData.bookLink.BlKeyFactory;
import com.selravel.jwhelper.chapterData.bookLink.BlKeyWrapMatchAllTranslation;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.ContentLoadHelper$AsyncLoadingItem;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.DataContentXmlPrimItem$3;
import com.selravel.jwhelper.data.DataLoaderBase$OnPrimeContentChangedNotification;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyItemList;
import com.selravel.jwhelper.data.KeyValueItemAccessList;
import com.selravel.jwhelper.data.KeyValueList;
import com.selravel.jwhelper.data.NotifierKeyList;
import com.selravel.jwhelper.datatypes.MetaData;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.jwhelper.studyprojects.ProjectBlNts;
import com.selravel.jwhelper.studyprojects.ProjectsController;
import com.selravel.jwhelper.ui.main.ContSecBlAdapter;
import com.selravel.jwhelper.ui.main.ContSecView;
import com.selravel.jwhelper.wol.BlBibleCreator;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolParserBible;

import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class EditableChapter extends ChapterText implements NtsSorterParent {

    /**
     * Static, so it is shared by every chapter instance; it serialises creation of the chapter's
     * own user-notes containers in getUserNotes across all chapters.
     */
    public static final Object lock = new Object();

    /**
     * Created on first use by getAllUserNotes; it maps each note list type to its user-notes
     * container.
     */
    public ChapterAllUserNotesContainer mChapterUserNotes;
    /**
     * Created lazily in mBlNtParent, getChapterBookLinkNotes and elsewhere; it maps each note list
     * type to its book-link notes container.
     */
    public ChapterAllBookLinkNotes mChapterBookLinkNotes;

    /**
     * Stays null until addNtListChangeCallBack is first called; mNtParent forwards every add,
     * change and remove to these listeners.
     */
    public ArrayList<NtListChangeCallBack> mNtListChangeCallBack;

    /**
     * Paragraph id for which mBonusBlList was last built; -1 means no bonus list has been built
     * yet. getParagraphBookLinks sets it together with mBonusBlList, so a value other than -1
     * implies the list is non-null.
     */
    public int mBonusBlParId = -1;
    public BonusBlList mBonusBlList;

    /**
     * When set, every type except the permanent default is read from the content section instead
     * of this chapter's maps. getUserNotes and getAllUserNoteTypes cast it to
     * NotesGetterForChpAdapter, so it must be that type.
     */
    public UserNotesGetter<ChapterUserNotes> mExternalUserNotesGetter;
    /**
     * Read once in the constructor and handed to the default containers that the item creators
     * build.
     */
    public final StorageInfoFactory.StorageUser mStorageUserContent;

    /**
     * Parent passed to every user-notes container. It maps a container back to its note list type
     * and turns its add, change and remove events into NtListChangeCallBack calls that carry this
     * chapter and the type.
     */
    public ChapterStructure$ChpNtsContainerParent<ChapterUserNotes> mNtParent = new ChapterNtParent<ChapterUserNotes>() {
        @Override
        public Notes.UserNoteListType getUserNoteListType(ChapterUserNotes userNotes) {
            // External containers are not keys of getAllUserNotes, so a reverse lookup would fail
            // for them. The permanent container always lives in the chapter's own map, so it still
            // uses the lookup below.
            if (mExternalUserNotesGetter != null && !(userNotes instanceof ChapterPermUserNotesContainer)) {
                // just use listType of container, the internal type stuff is only used for accessing notes
                return userNotes.getUserNoteListType();
            }
            // Reverse lookup: finds the key under which this container is stored in
            // getAllUserNotes.
            return (Notes.UserNoteListType) getAllUserNotes().getItemId((ChapterUserNotesContainer) userNotes);
        }

        @Override
        public void notifyNtAdded(ChapterUserNotes notesContainer, int parId, int noteIndex) {
            Notes.UserNoteListType type = getUserNoteListType(notesContainer);
            // Updates the open bonus list in place, so adding a bonus note shows up without
            // rebuilding the list through generateBonusBlList.
            if (mBonusBlList != null) {
                boolean isBonus = false;
                // Only the paragraph whose bonus list is currently built matters. An added note in
                // any other paragraph is ignored here.
                if (parId == mBonusBlParId) {
                    try {
                        Notes.UserNote note = (Notes.UserNote) getParagraphUserNotes(parId, type, false).getList(false).valueAt(noteIndex);
                        isBonus = note instanceof UserNoteBonusBookLink;
                    } catch (Notes.UserNoteException e) {
                        e.printStackTrace();
                    }
                }
                if (isBonus) {
                    try {
                        Notes.UserNote note = (Notes.UserNote) getParagraphUserNotes(parId, type, false).getList(false).valueAt(noteIndex);
                        if (note instanceof UserNoteBonusBookLink) {
                            BookLink blReg = ((UserNoteBonusBookLink) note).mBookLink;
                            // The key is built the same way as in generateBonusBlList, so a link
                            // that is already present is replaced rather than duplicated.
                            BlKey newKey = BlKeyFactory.createBonusBlKey(blReg, true);
                            mBonusBlList.putItem(newKey, blReg);
                        }
                    } catch (Notes.UserNoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Listeners run after the bonus list update, so a listener that reads mBonusBlList
            // already sees the new link.
            if (mNtListChangeCallBack != null) {
                for (NtListChangeCallBack item : mNtListChangeCallBack) {
                    item.onNtAdded(EditableChapter.this, parId, type, noteIndex);
                }
            }
        }

        @Override
        public void notifyNtChanged(ChapterUserNotes notesContainer, int parId, int noteIndex) {
            if (mNtListChangeCallBack != null) {
                Notes.UserNoteListType type = getUserNoteListType(notesContainer);
                for (NtListChangeCallBack item : mNtListChangeCallBack) {
                    item.onNtChanged(EditableChapter.this, parId, type, noteIndex);
                }
            }
        }

        @Override
        public void notifyNtRemoved(ChapterUserNotes notesContainer, int parId, int noteIndex, Notes.UserNote ntRemoved) {
            if (mNtListChangeCallBack != null) {
                Notes.UserNoteListType type = getUserNoteListType(notesContainer);
                for (NtListChangeCallBack item : mNtListChangeCallBack) {
                    item.onNtRemoved(EditableChapter.this, parId, type, noteIndex, ntRemoved);
                }
            }
        }
    };

    public ArrayList<OnChapterContentChangedListener> mBlNtsChangeListener;

    /**
     * Parent passed to every book-link notes container; it resolves the container's type from
     * mChapterBookLinkNotes, creating that map if needed. Listeners in mBlNtsChangeListener are
     * reached through the ChapterBlNotes branch of mNotesChanged, which runs after container
     * reloads.
     */
    public ChapterStructure$ChpNtsContainerParent<ChapterBlNotes> mBlNtParent = new ChapterNtParent<ChapterBlNotes>() {

        @Override
        public Notes.UserNoteListType getUserNoteListType(ChapterBlNotes blNotesContainer) {
            if (mChapterBookLinkNotes == null) {
                mChapterBookLinkNotes = new ChapterAllBookLinkNotes();
            }
            return (Notes.UserNoteListType) mChapterBookLinkNotes.getItemId(blNotesContainer);
        }

        @Override
        public void notifyNtAdded(ChapterBlNotes blNotesContainer, int parId, int index) {
            if (mBlNtsChangeListener != null) {
            }
        }

        @Override
        public void notifyNtChanged(ChapterBlNotes blNotesContainer, int parId, int index) {
            if (mBlNtsChangeListener != null) {
            }
        }

        @Override
        public void notifyNtRemoved(ChapterBlNotes blNotesContainer, int parId, int index, Notes.UserNote removedNts) {
            if (mBlNtsChangeListener != null) {
            }
        }
    };

    public EditableChapter(ChapterIdentHelper$ChapterIdentificationBase chapterIdentification, ChapterMutualData chapterData) {
        super(chapterIdentification, chapterData);
        mStorageUserContent = StorageInfoFactory.getStorageUserContent();
    }

    /**
     * Gives the containers this chapter's identification and printable name. StudyProjectUserNotes
     * casts its parent to this class to get the identification for its file path.
     */
    public abstract class ChapterNtParent<PARCHILD extends Object> implements ChapterStructure$ChpNtsContainerParent<PARCHILD> {

        @Override
        public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
            return mChapterIdentification;
        }

        @Override
        public String getPrintableName() {
            return EditableChapter.this.getPrintableName();
        }
    }

    /**
     * Adapts a ParDiffCallback for DiffUtil. Item identity comes from the paragraph diff, but
     * contents are never equal. As a result, every paragraph present in both the old and the new
     * list is dispatched as changed and rebound, so edited notes are redrawn even when the
     * paragraph order stays the same.
     */
    public abstract class EditableSortCallBack implements SortCallBack {
        @Override
        public DiffUtil.Callback doAfterOrdered(final ParDiffCallback parDiff) {
            return new DiffUtil.Callback() {

                @Override
                public int getOldListSize() {
                    return parDiff.getOldListSize();
                }

                @Override
                public int getNewListSize() {
                    return parDiff.getNewListSize();
                }

                @Override
                public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
                    return parDiff.areItemsTheSame(oldItemPosition, newItemPosition);
                }

                @Override
                public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
                    return false;
                }
            };
        }
    }

    /**
     * Attached to every container built by the MultiTypeUserNotesContainer item creator. A
     * user-notes change regenerates the sort order and notifies chapter content listeners. A
     * book-link notes change first refreshes the unlinked bonus links of the current bonus
     * paragraph, then regenerates the order and informs mBlNtsChangeListener.
     */
    public DataLoaderBase$OnPrimeContentChangedNotification mNotesChanged = new DataLoaderBase$OnPrimeContentChangedNotification() {
        @Override
        public void onContentChanged(DataContentXmlPrimItem contentItem) {
            if (contentItem instanceof ChapterUserNotesContainer) {

                mSortProcessor.generateSortOrder(new EditableSortCallBack() {
                    @Override
                    public boolean onNotifyChange(DiffUtil.Callback callBack) {
                        notifyContentChanged(callBack);
                        return false;
                    }
                }, EditableChapter.this);
            } else if (contentItem instanceof ChapterBlNotes) {
                // Bonus links only need refreshing once a bonus list exists. This also keeps
                // updateUnlinkedBonusBls from seeing a null mBonusBlList.
                if (mBonusBlParId != -1) {
                    try {
                        Set<Notes.UserNoteListType> noteListTypes = getAllUserNoteTypes();
                        if (noteListTypes != null) {
                            for (Notes.UserNoteListType userNoteListType : noteListTypes) {
                                // The permanent default type never holds book-link notes.
                                if (userNoteListType == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
                                    // no blNotes there
                                    continue;
                                }
                                updateUnlinkedBonusBls(mBonusBlParId, userNoteListType);
                            }
                        }
                    } catch (Notes.UserNoteException e) {
                        Debug.printException(e);
                    }
                }

                // change bl notes
                mSortProcessor.generateSortOrder(new EditableSortCallBack() {
                    @Override
                    public boolean onNotifyChange(DiffUtil.Callback callBack) {
                        if (mBlNtsChangeListener != null) {
                            for (OnChapterContentChangedListener listener : mBlNtsChangeListener) {
                                listener.onContentChanged(EditableChapter.this, callBack);
                            }
                        }
                        return false;
                    }
                }, EditableChapter.this);
            } else {
                Debug.printException(new Exception("Unhandled changed element " + contentItem));
            }
        }
    };

    /**
     * With an external getter, returns the types offered by the adapter's notes parent. If there
     * is none, it shows a message and returns null. Otherwise it returns the key set of the
     * chapter's own map. Callers treat null as "no types": NtsChecker returns false and
     * generateBonusBlList stops.
     */
    public Set<Notes.UserNoteListType> getAllUserNoteTypes() throws Notes.UserNoteException {
        if (mExternalUserNotesGetter != null) {
            final ContSecBlAdapter.BlChapterAdapter.NotesGetterForChpAdapter getter = (ContSecBlAdapter.BlChapterAdapter.NotesGetterForChpAdapter) mExternalUserNotesGetter;
            final Notes.UserNoteListTypeInfo list = ContSecBlAdapter._access$700(getter.this$1.this$0);
            if (list != null) {
                return list.getAvailableUserNoteTypes();
            }
            MainActivity.showUiMessage(R.string.message_cont_sec_select_paragraph_first);
        } else {
            ChapterAllUserNotesContainer allUserNotes = getAllUserNotes();
            Set<Notes.UserNoteListType> types = allUserNotes.keySet();
            // A chapter with no container yet would report no types at all, so the default type is
            // forced into existence first.
            if (types == null || types.size() == 0) {
                // try to load default list
                ((ChapterUserNotesContainer) allUserNotes.getItem(Notes.NOTE_TYPE_DEFAULT, true)).size();
                types = allUserNotes.keySet();
            }
            return types;
        }
        return null;
    }

    /**
     * Sorter to filter by given limiter and display all paragraphs that have notes
     */
    public static class SorterLimiterPlusNotes extends SorterByLimiter implements ParSorterNtsExtension {

        public final NtsSorterParent parent;

        public SorterLimiterPlusNotes(NtsSorterParent parent) {
            this.parent = parent;
        }

        /**
         * Both flags are reset at the start of every sortParagraphs call, so they describe only
         * the latest sort.
         */
        public boolean hasNotes = false;
        public boolean ntsWasChecked = false;

        public final NtsChecker ntsChecker = new NtsChecker() {
            @Override
            public boolean check(Set<Notes.UserNoteListType> allNoteTypes, int paragraphNr, NtsSorterParent parent) {
                // Records that the checker ran at least once, so sortParagraphs knows whether
                // hasNotes has had a chance to be set.
                ntsWasChecked = true;
                return super.check(allNoteTypes, paragraphNr, parent);
            }

            @Override
            public void onNtsContainer(Notes.UserNoteListType listType, ChapterUserNotes paNotesList, int paragraphNr) {
                // Set when the container holds notes for any paragraph, not just the one being
                // checked.
                if (paNotesList.size() > 0) {
                    hasNotes = true;
                }
                // Passing false only looks the paragraph up; no empty entry is created for it.
                ParagraphNtsContainer notes = paNotesList.getItem(paragraphNr, false);
                if (notes != null) {
                    // there are notes for this paragraph, show it
                    setResult(true);
                }
            }
        };

        @Override
        public boolean hasNotes() {
            return hasNotes;
        }

        @Override
        public List sortParagraphs(final KeyValueItemAccessList itemList, ContentLimiter limiter, final ContentFilter filter) {
            this.hasNotes = false;
            this.ntsWasChecked = false;
            List showList = new ArrayList<>();

            Set<Notes.UserNoteListType> ntsTypes = null;
            try {
                ntsTypes = ((EditableChapter) parent).getAllUserNoteTypes();
            } catch (Notes.UserNoteException e) {
                Debug.printException(e);
            }
            for (int i = 0; i < itemList.size(); i++) {
                int parId = (Integer) itemList.getItemIdAt(i);
                boolean isIncluLimiter = isIncludedByLimiter(parId, limiter);
                // The condition short-circuits: the notes check runs only for paragraphs that the
                // filter and limiter did not already include. For example, if the limiter covers
                // every paragraph, the checker never runs inside the loop.
                if ((filter != null && filter.isIncludeFullContent()) || isIncluLimiter ||
                        ntsChecker.check(ntsTypes, parId, parent) || parId < -90) {
                    showList.add(((ChapterText) parent).createParagraph((ParagraphPrimaryData) itemList.getItemAt(i), isIncluLimiter));
                }
            }
            if (!ntsWasChecked) {
                // no paragraph needed a notes check, check now with negative index to set hasNotes
                ntsChecker.check(ntsTypes, -1, parent);
            }
            // Example: the limiter selects nothing and no paragraph has notes, so the list is
            // empty. All paragraphs are then returned, with isIncluLimiter set to false.
            if (showList.size() == 0) {
                // nothing matched, return all paragraphs
                showList = new ArrayList<>();
                for (int i = 0; i < itemList.size(); i++) {
                    showList.add(((ChapterText) parent).createParagraph((ParagraphPrimaryData) itemList.getItemAt(i), false));
                }
            }
            return showList;
        }
    }

    /**
     * Sorter to display only paragraphs with notes, if there is none show all
     */
    public static class SorterNtsOnlyOrAll extends SorterByLimiter implements ParSorterNtsExtension{

        public final NtsSorterParent parent;

        public SorterNtsOnlyOrAll(NtsSorterParent parent) {
            this.parent = parent;
        }

        public boolean hasNotes = false;

        @Override
        public boolean hasNotes() {
            return hasNotes;
        }

        /**
         * Ignores the paragraph number and looks at whole containers. An async container that has
         * not loaded yet counts as having notes, so while it loads the sorter stays in notes-only
         * mode. hasNotes is set only for real notes.
         */
        public final NtsChecker ntsPresentChecker = new NtsChecker() {
            @Override
            public void onNtsContainer(Notes.UserNoteListType listType, ChapterUserNotes notes, int paragraphNr) {
                if (notes.size() > 0) {
                    setResult(true);
                    hasNotes = true;
                } else if (notes instanceof ContentLoadHelper$AsyncLoadingItem && !((ContentLoadHelper$AsyncLoadingItem) notes).isLoaded()) {
                    setResult(true);
                }
            }
        };

        public final NtsChecker ntsChecker = new NtsChecker() {
            @Override
            public void onNtsContainer(Notes.UserNoteListType listType, ChapterUserNotes paNotesList, int paragraphNr) {
                // Looks up only this paragraph's entry, without creating one.
                ParagraphNtsContainer notes = paNotesList.getItem(paragraphNr, false);
                if (notes != null) {
                    // there are notes, show it just in notes-only mode
                    setResult(true);
                }
            }
        };

        @Override
        public List sortParagraphs(final KeyValueItemAccessList itemList, ContentLimiter limiter, final ContentFilter filter) {
            List showList = new ArrayList<>();
            this.hasNotes = false;
            boolean isNts;
            Set<Notes.UserNoteListType> ntsTypes = null;
            try {
                ntsTypes = ((EditableChapter) parent).getAllUserNoteTypes();
            } catch (Notes.UserNoteException e) {
                Debug.printException(e);
            }
            // The -1 is unused by ntsPresentChecker; the check is chapter-wide.
            isNts = ntsPresentChecker.check(ntsTypes, -1, parent);

            for (int i = 0; i < itemList.size(); i++) {
                int parId = (Integer) itemList.getItemIdAt(i);
                boolean isIncluLimiter = isIncludedByLimiter(parId, limiter);
                if ((filter != null && filter.isIncludeFullContent()) ||
                        parId < -90 ||
                        (isNts && ntsChecker.check(ntsTypes, parId, parent)) ||
                        (!isNts && isIncluLimiter)
                ) {
                    showList.add(((ChapterText) parent).createParagraph((ParagraphPrimaryData) itemList.getItemAt(i), isIncluLimiter));
                }
            }
            return showList;
        }
    }

    /**
     * Walks all note types, skipping the permanent default type and types without a container, and
     * hands each container to onNtsContainer. The walk stops at the first setResult call and
     * returns that value. If no subclass sets a result, it returns false. result is reset on every
     * check, so each checker instance holds the state of its latest call only.
     */
    public abstract static class NtsChecker {

        public Boolean result = null; // null = not checked

        public boolean check(Set<Notes.UserNoteListType> allNoteTypes, int paragraphNr, NtsSorterParent parent) {
            result = null;
            // A null type set, for example from an external getter with no list selected, counts
            // as having no notes.
            if (allNoteTypes == null) {
                return false;
            }
            for (Notes.UserNoteListType noteListType : allNoteTypes) {
                EditableChapter editChapter = (EditableChapter) parent;
                ChapterUserNotes paNotesList = null;
                try {
                    // In the chapter's own branch, getUserNotes creates the container regardless
                    // of the flag. Only the external branch can return null here.
                    paNotesList = editChapter.getUserNotes(noteListType, false);
                } catch (Notes.UserNoteException e) {
                    Debug.printException(e);
                    continue;
                }
                // Permanent notes never make a paragraph count as "with notes" in these sorters.
                if (noteListType == Notes.NOTE_TYPE_PERMANENT_DEFAULT || paNotesList == null) {
                    continue;
                }
                onNtsContainer(noteListType, paNotesList, paragraphNr);
                if (result != null) {
                    return result;
                }
            }
            return false;
        }

        /**
         * Implement it to do the real stuff; call setResult() to stop traversing list
         */
        public abstract void onNtsContainer(Notes.UserNoteListType listType, ChapterUserNotes notes, int paragraphNr);

        public void setResult(boolean result) {
            this.result = result;
        }
    }

    /**
     * SortPreview is tested inside the SortBaseWithNotes branch, so a preview order gets the notes
     * sorter wrapped in SorterPreview. SortNtsOnlyOrAll gets its own sorter, and any other order
     * falls back to the base class.
     */
    @Override
    public ParSorter createParSorter() {
        ContentFilter.SortOrder sortOrder = getContentFilter().getSortOrder();
        if (sortOrder instanceof ContentFilter.SortBaseWithNotes) {
            ParSorter parSorter = new SorterLimiterPlusNotes(this);
            if (sortOrder instanceof ContentFilter.SortPreview) {
                parSorter = new SorterPreview(parSorter, mSorterParent, (ContentFilter.SortPreview) sortOrder);
            }
            return parSorter;
        } else if (sortOrder instanceof ContentFilter.SortNtsOnlyOrAll) {
            return new SorterNtsOnlyOrAll(this);
        }
        return super.createParSorter();
    }

    @Override
    public ParagraphContainer createParagraphContainer() {
        return new EditableParagraph(this);
    }

    /**
     * Only with an external getter: if the active sorter, once any SorterPreview wrapper is
     * removed, is one of the notes sorters, the override sorter's original list is reset before
     * the base collapse runs.
     */
    @Override
    public void collapseContent() {
        ParSorter sorter = getParSorter();
        if (mExternalUserNotesGetter != null) {
            if (sorter instanceof SorterPreview) {
                sorter = ((SorterPreview) sorter).mInnerSorter;
            }
            boolean isNotesOnlySorter = sorter instanceof SorterNtsOnlyOrAll || sorter instanceof SorterLimiterPlusNotes;

            if (isNotesOnlySorter) {
                if (mOverrideParSorter != null) {
                    mOverrideParSorter.setOriginalList(null, true);
                }
            }
        }
        super.collapseContent();

    }

    public ChapterAllUserNotesContainer getAllUserNotes() {
        if (mChapterUserNotes == null) {
            mChapterUserNotes = new ChapterAllUserNotesContainer();
        }
        return mChapterUserNotes;
    }

    public void addNtListChangeCallBack(NtListChangeCallBack callBack) {
        if (mNtListChangeCallBack == null) {
            mNtListChangeCallBack = new ArrayList<>();
        }
        mNtListChangeCallBack.add(callBack);
    }

    public void removeNtListChangeCallBack(NtListChangeCallBack callBack) {
        if (mNtListChangeCallBack != null) {
            mNtListChangeCallBack.remove(callBack);
        }
    }

    public interface NtListChangeCallBack extends OnChapterContentChangedListener {

        void onNtAdded(EditableChapter chapter, int parId, Notes.UserNoteListType noteListType, int noteIndex);

        void onNtChanged(EditableChapter chapter, int parId, Notes.UserNoteListType noteListType, int noteIndex);

        void onNtRemoved(EditableChapter chapter, int parId, Notes.UserNoteListType noteListType, int noteIndex, Notes.UserNote ntRemoved);
    }

    /**
     * Besides the base loading state, only the default type's user-notes and book-link containers
     * are checked. Lookups pass false, so asking never creates a container. Each field is read
     * once into a local variable, and the checks use those copies.
     */
    @Override
    public boolean isLoading() {
        Notes.UserNoteListType defaultType = Notes.NOTE_TYPE_DEFAULT;
        if (super.isLoading()) {
            return true;
        }
        ChapterAllUserNotesContainer chapterUserNotes = mChapterUserNotes;
        if (chapterUserNotes != null) {
            ChapterUserNotesContainer item = (ChapterUserNotesContainer) chapterUserNotes.getItem(defaultType, false);
            if (item != null && item.isLoading()) {
                return true;
            }
        }
        ChapterAllBookLinkNotes bookLinkNotes = mChapterBookLinkNotes;
        if (bookLinkNotes != null) {
            final ChapterBlNotes blNtsContainer = (ChapterBlNotes) bookLinkNotes.getItem(defaultType, false);
            if (blNtsContainer != null && blNtsContainer.isLoading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For bonus links, the list is built once per paragraph and reused until another paragraph id
     * is asked for. The same BonusBlList object is kept and only its inner list is cleared, so
     * callers holding the returned reference see the new contents. The field and the id are set
     * before generation, which is the state that mNtParent and mNotesChanged rely on.
     */
    @Override
    public BlViewInterfaces.ListOfBl getParagraphBookLinks(int parId, final BlViewInterfaces.BlType blType, boolean asyncLoadingAllBls) {
        if (blType == BlViewInterfaces.BL_TYPE_BONUS) {
            synchronized (this) {
                if (mBonusBlList == null || mBonusBlParId != parId) {
                    // first time or parId changed
                    BonusBlList list = mBonusBlList;
                    if (list == null) {
                        list = new BonusBlList();
                    } else {
                        list.mInnerList.clear();
                    }

                    mBonusBlList = list;
                    mBonusBlParId = parId;

                    generateBonusBlList(parId, list);
                }
            }
            return mBonusBlList;
        }
        return super.getParagraphBookLinks(parId, blType, asyncLoadingAllBls);
    }

    /**
     * For every type except the permanent default, collects each UserNoteBonusBookLink of the
     * paragraph into blList. When that type's book-link notes container is already loaded, it then
     * adds the bonus keys that have no note of their own. If the types cannot be read, the list is
     * left as it is.
     */
    public final void generateBonusBlList(final int parId, BonusBlList blList) {
        Set<Notes.UserNoteListType> noteListTypes;
        try {
            noteListTypes = getAllUserNoteTypes();
        } catch (Notes.UserNoteException e) {
            return;
        }
        if (noteListTypes == null) {
            return;
        }

        for (Notes.UserNoteListType userNoteListType : noteListTypes) {
            if (userNoteListType == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
                // not relevant, no blNotes there
                continue;
            }

            // read bonus bl notes of that paragraph
            DataContentXmlPrimItem createBlList;
            try {
                createBlList = getParagraphUserNotes(parId, userNoteListType, false);
            } catch (Notes.UserNoteException e) {
                Debug.printException(e);
                continue;
            }
            if (createBlList != null) {
                for (int i = 0; i < createBlList.size(); i++) {
                    Notes.UserNote note = (Notes.UserNote) createBlList.getItemAt(i);
                    if (note instanceof UserNoteBonusBookLink) {
                        BookLink blReg = ((UserNoteBonusBookLink) note).mBookLink;
                        BlKey newKey = BlKeyFactory.createBonusBlKey(blReg, true);
                        blList.putItem(newKey, blReg);
                    }
                }
            }

            // add those bonus bls that are not in list of paragraph bls
            DataContentXmlPrimItem userNoteContainer = getChapterBookLinkNotes(userNoteListType, false);
            // If the container is not loaded yet, the unlinked links are added later. This happens
            // when the container reports its load through mNotesChanged.
            if (userNoteContainer != null && userNoteContainer.isLoaded()) {
                updateUnlinkedBonusBls(parId, userNoteListType);
            }
        }
    }

    /**
     * searches all bonus bls, that are not present in bl-list of paragraph
     */
    public final void updateUnlinkedBonusBls(final int parId, final Notes.UserNoteListType noteListType) {
        final DataContentXmlPrimItem blList = getBookLinkNotes(parId, noteListType, false);
        if (blList == null) {
            return;
        }
        for (int i = 0; i < blList.size(); i++) {
            BlKey keyInParagraphList = (BlKey) blList.getItemIdAt(i);

            // check if key is a bonus bl
            BonusBlList blList1 = mBonusBlList;
            String bonusBlKey1 = keyInParagraphList.getBookLinkIdentKey();
            Pattern tagPattern = BlKeyFactory.PATTERN_KEY_TAG;
            boolean contains = false;
            // For compare wrappers, the bonus test uses the wrapped chapter identification's key
            // instead of the wrapper's own key.
            if (keyInParagraphList instanceof BlKeyCompareWrap) {
                contains = BlKeyFactory.isBonusBl(((BlKeyCompareWrap) keyInParagraphList).mChapterIdent.getBookLinkIdentKey());
            } else {
                contains = BlKeyFactory.isBonusBl(keyInParagraphList.getBookLinkIdentKey());
            }
            if (contains) {
                Object key = keyInParagraphList;
                // When the list compares keys through mKeyCompare, its map holds Wrapper objects.
                // The lookup has to use the same wrapping, or an existing entry would not be
                // found.
                if (blList1.mKeyCompare != null) {
                    key = blList1.new Wrapper(keyInParagraphList);
                }
                if (!blList1.mInnerList.map.containsKey(key)) {
                    // list does not contain entry
                    if (BlKeyFactory.isBibleKeyString(bonusBlKey1)) {
                        // this entry was detected as a bible bonus note, but is not added to bonusBl list -> add it now
                        BlKeyWrapMatchAllTranslation translaCompare = new BlKeyWrapMatchAllTranslation(keyInParagraphList);
                        // Asks for the default type, so the call goes to the base class and does
                        // not touch the bonus cache.
                        KeyValueList<BlKey, BookLink> chapterBlList = (KeyValueList<BlKey, BookLink>) getParagraphBookLinks(parId, BlViewInterfaces.BL_TYPE_DEFAULT, false);
                        if (chapterBlList != null) {
                            final BookLink parentChapterBl = chapterBlList.get(translaCompare);
                            if (parentChapterBl != null) {
                                // Removes the seven-character tag so that WolParserBible receives
                                // a plain bible key string.
                                if (bonusBlKey1.startsWith("!*ubl*!")) {
                                    // strip bonusbl tag
                                    bonusBlKey1 = bonusBlKey1.substring(7);
                                }
                                String verseKey = null;
                                try {
                                    verseKey = WolParserBible.getBibleKeyFromKeyString(bonusBlKey1, true);
                                    BlBibleCreator blBibleCreator = new BlBibleCreator((BookLinkBible) parentChapterBl, verseKey);
                                    // Stored under the original paragraph key, not the stripped
                                    // string, so the containsKey test above matches it next time.
                                    blList1.putItem(keyInParagraphList, blBibleCreator);
                                } catch (WolException e) {
                                    Debug.printException(e);
                                }
                            } else {
                                Debug.printError("Bonus note cannot be handled, no booklink found " + keyInParagraphList);
                            }
                        } else {
                            Debug.printError("No chapter booklinks found, bonus note cannot be handled " + keyInParagraphList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Key/value list of bonus book links for a single paragraph. It is reused across paragraphs by
     * clearing its inner list.
     */
    public static class BonusBlList extends NotifierKeyList<BlKey, BookLink> implements BlViewInterfaces.ListOfBl {

    }

    /**
     * Reading is always allowed. Asking to create an entry in a write-protected container throws
     * AccessControlException. The paragraph id is boxed, because the container is keyed by Integer
     * objects.
     */
    public ParagraphBlNotesList getBookLinkNotes(int parId, Notes.UserNoteListType type, boolean createIfNeeded) {
        ChapterBlNotes blNotes = getChapterBookLinkNotes(type, createIfNeeded);
        if (blNotes == null) {
            return null;
        }
        if (createIfNeeded && blNotes.mWriteProtected) {
            throw new AccessControlException("writeprotected");
        }
        return (ParagraphBlNotesList) blNotes.getItem((Object) Integer.valueOf(parId), createIfNeeded);
    }

    @Keep
    public ChapterBlNotes getChapterBookLinkNotes(Notes.UserNoteListType type, boolean createIfNeeded) {
        if (mChapterBookLinkNotes == null) {
            mChapterBookLinkNotes = new ChapterAllBookLinkNotes();
        }
        return (ChapterBlNotes) mChapterBookLinkNotes.getItem(type, true);
    }

    /**
     * Same write-protection rule as getBookLinkNotes: loading or creating a paragraph entry in a
     * write-protected container throws AccessControlException. A null container gives null.
     */
    public ParagraphNtsContainer getParagraphUserNotes(int paragraphId, Notes.UserNoteListType type, boolean loadContentIfNeeded) throws Notes.UserNoteException {
        ChapterUserNotes demandCon = getUserNotes(type, loadContentIfNeeded);
        if (demandCon == null) {
            return null;
        }
        if (loadContentIfNeeded && demandCon.isWriteProtected()) {
            throw new AccessControlException("writeprotected");
        }
        return demandCon.getItem(paragraphId, loadContentIfNeeded);
    }

    /**
     * For the permanent default type, or when there is no external getter, returns the chapter's
     * own container, creating it if needed. Otherwise it finds the adapter's book-link key; a
     * SrcSelectedPar source supplies its own notes key. The book link's value then decides the
     * lookup. A chapter-ident list resolves to a multi-chapter notes list keyed by this chapter's
     * identification, a single chapter identification to that link's chapter notes, and any other
     * non-null value throws.
     */
    public ChapterUserNotes getUserNotes(final Notes.UserNoteListType userNoteListType, boolean createIfNeeded) throws Notes.UserNoteException {
        if (mExternalUserNotesGetter != null && userNoteListType != Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
            // NOTE_TYPE_PERMANENT_DEFAULT uses the chapter's own notes, every other type comes from cont-sec
            ChapterUserNotes userNotes = null;
            final ContSecBlAdapter.BlChapterAdapter.NotesGetterForChpAdapter getter = (ContSecBlAdapter.BlChapterAdapter.NotesGetterForChpAdapter) mExternalUserNotesGetter;
            final BlKey key = getter.this$1.this$0.getBlKeyForAdapter(getter.this$1);
            ContSecView.SourceItem source = null;

            final ContSecView.SortedBlList blList = getter.this$1.this$0.mItemList;
            int index = ((KeyValueList) blList).indexOfKey(key);
            BlKey targetBlKey = key;
            // If the key is not in the adapter's list, targetBlKey stays the adapter key itself.
            if (index >= 0) {
                source = blList.get(index);
                if (source instanceof ContSecView.SrcSelectedPar) {
                    targetBlKey = ((ContSecView.SrcSelectedPar) source).mNtsBlKey;
                }
            }
            if (key != null) {
                final ContSecView.SortedBlList itemList = getter.this$1.this$0.mItemList;
                final BookLink itemValue = itemList != null ? (BookLink) ((KeyValueList) itemList).get((Object) key) : null;
                if (itemValue instanceof InternalNameListener$ChapterIdentList) {
                    final ChapterIdentificationByKey chapterByKeyListener = (ChapterIdentificationByKey) getter.this$1.getIdentification();
                    final Notes.BookLinkNotesParent notesParent = ContSecBlAdapter._access$700(getter.this$1.this$0);
                    if (notesParent != null) {
                        final ParagraphBlNotesList blNotesList = notesParent.getBookLinkNotes(userNoteListType, createIfNeeded);
                        if (blNotesList != null) {
                            final DataContentXmlPrimItem paBlNotesList = blNotesList.getBlMultiChpNts(targetBlKey, createIfNeeded);
                            if (paBlNotesList != null) {
                                final ParagraphBlNotesList.ChapterIdentCompareWrapper chpIdCompWrap = new ParagraphBlNotesList.ChapterIdentCompareWrapper(chapterByKeyListener);
                                userNotes = (ChapterUserNotes) paBlNotesList.getItem(chpIdCompWrap, createIfNeeded);
                            }
                        }
                    }
                } else if (itemValue instanceof ChapterIdentHelper$ChapterIdentificationBase) {
                    final Notes.BookLinkNotesParent notesParent = ContSecBlAdapter._access$700(getter.this$1.this$0);
                    if (notesParent != null) {
                        final ParagraphBlNotesList blNotesList = notesParent.getBookLinkNotes(userNoteListType, createIfNeeded);
                        if (blNotesList != null) {
                            userNotes = blNotesList.getBookLinkChapterUserNotes(targetBlKey, createIfNeeded);
                        }
                    }
                } else if (itemValue != null) {
                    throw new IllegalStateException("Not implemented " + itemValue);
                }
            }
            // Every container handed out from the content section gets mNtParent as change
            // callback, so its edits reach this chapter's listeners.
            if (userNotes != null) {
                userNotes.addChpNtChangeCallBack(mNtParent);
            }
            return userNotes;
        } else {
            // The lock is static, so getUserNotes serialises container creation across all chapter
            // instances, not just this one.
            synchronized (lock) {
                //notes will be registered automatically via mChapterUserNotes itemCreator
                return (ChapterUserNotes) getAllUserNotes().getItem(userNoteListType, true);
            }
        }
    }

    /**
     * KeyItemList keyed by note list type whose item creator builds a container the first time a
     * type is asked for with create set to true. The two default types go to
     * createDefaultNotesContainer and project types to createStudyProjectNotesContainer; any other
     * type throws. Every created container gets mNotesChanged attached.
     */
    public abstract class MultiTypeUserNotesContainer <E extends BaseUserNotesContainer> extends KeyItemList<Notes.UserNoteListType, E> {

        public MultiTypeUserNotesContainer() {
            mItemCreator = new ItemCreatorList.ItemCreator() {
                @Override
                public Object createItem(Object key, String listInfo) {
                    Notes.UserNoteListType type = (Notes.UserNoteListType) key;
                    BaseUserNotesContainer itemCon;
                    if (type == Notes.NOTE_TYPE_DEFAULT || type == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
                        itemCon = createDefaultNotesContainer(type);
                    } else if (type instanceof ProjectsController.ProjectMetaData) {
                        itemCon = createStudyProjectNotesContainer(((ProjectsController.ProjectMetaData) type));
                    } else {
                        throw new IllegalStateException("userNotesType not implemented " + type);
                    }
                    itemCon.addContentChangedNotification(mNotesChanged);
                    return itemCon;
                }
            };
        }
        public abstract E createDefaultNotesContainer(Notes.UserNoteListType type);
        public abstract E createStudyProjectNotesContainer(final MetaData projectMetaData);
    }

    /**
     * Book-link notes per type. Only NOTE_TYPE_DEFAULT is accepted as a default type, so asking
     * for the permanent default here throws. Each container forwards its content changes as
     * notifyChange at its own index and registers its file observer.
     */
    public class ChapterAllBookLinkNotes extends MultiTypeUserNotesContainer {

        @Override
        public BaseUserNotesContainer createDefaultNotesContainer(final Notes.UserNoteListType type) {
            if (type == Notes.NOTE_TYPE_DEFAULT) {
                final ChapterBlNotes defaultUserNtsContainer = new ChapterBlNotes(mBlNtParent, mStorageUserContent);
                final DataLoaderBase$OnPrimeContentChangedNotification notifierListener = new DataLoaderBase$OnPrimeContentChangedNotification() {
                    @Override
                    public void onContentChanged(final DataContentXmlPrimItem contentItem) {
                        notifyChange(getItemIndex(type));
                    }
                };
                defaultUserNtsContainer.addContentChangedNotification(new DataContentXmlPrimItem$3(defaultUserNtsContainer, notifierListener));
                defaultUserNtsContainer.registerFileObserver();
                return defaultUserNtsContainer;
            } else {
                throw new IllegalStateException("Invalid type " + type);
            }
        }

        @Override
        public BaseUserNotesContainer createStudyProjectNotesContainer(final MetaData projectMetaData) {
            final ProjectBlNts notesContainer = new ProjectBlNts(projectMetaData, mBlNtParent);
            final DataLoaderBase$OnPrimeContentChangedNotification notifierListener = new DataLoaderBase$OnPrimeContentChangedNotification() {
                @Override
                public void onContentChanged(final DataContentXmlPrimItem contentItem) {
                    // The index is looked up when the change arrives, so it stays correct even if
                    // containers were added since creation.
                    notifyChange(getItemIndex(getItemId(notesContainer)));
                }
            };
            notesContainer.addContentChangedNotification(new DataContentXmlPrimItem$3(notesContainer, notifierListener));
            notesContainer.registerFileObserver();
            return notesContainer;
        }
    }

    /**
     * User notes per type: a normal container for the default type, the permanent container for
     * the permanent default, and a StudyProjectUserNotes for project types.
     */
    public class ChapterAllUserNotesContainer extends MultiTypeUserNotesContainer {

        @Override
        public BaseUserNotesContainer createDefaultNotesContainer(final Notes.UserNoteListType type) {
            if (type == Notes.NOTE_TYPE_DEFAULT) {
                return new ChapterUserNotesContainer(mNtParent, mStorageUserContent);
            } else if (type == Notes.NOTE_TYPE_PERMANENT_DEFAULT) {
                return new ChapterPermUserNotesContainer(mNtParent, mStorageUserContent);
            } else {
                throw new IllegalStateException("Not implemented " + type);
            }
        }

        @Override
        public BaseUserNotesContainer createStudyProjectNotesContainer(final MetaData projectMetaData) {
            return new StudyProjectUserNotes(mNtParent, projectMetaData, mStorageUserContent);
        }
    }

    /**
     * Notes of one study project for this chapter, stored under that project's base folder. The
     * parent's identification must be a ChapterIdentificationByKey, otherwise getFilePath throws.
     * Example: chapter key k1 gives the project base for the locale followed by
     * usernotes/k1_UserParagraphNotes.xml.gz.
     */
    public static class StudyProjectUserNotes extends ChapterUserNotesContainer {

        public final MetaData myStudyProjectData;

        public StudyProjectUserNotes(final ChapterStructure$ChpNtsContainerParent<ChapterUserNotes> parentChapterIdent, final MetaData projectData, StorageInfoFactory.StorageUser storageUser) {
            super(parentChapterIdent, storageUser);
            myStudyProjectData = projectData;
        }

        @Override
        public String getFilePath() {
            final String test = myStudyProjectData.getInternalNameString();
            final ChapterIdentHelper$ChapterIdentificationBase chapterIdentGeneral = ((ChapterNtParent<?>) mParentChapterIdent).getIdentification();
            if (!(chapterIdentGeneral instanceof ChapterIdentificationByKey)) {
                throw new IllegalStateException("ChapterIdentificationBase is invalid " + chapterIdentGeneral);
            }
            final ChapterIdentificationByKey chapIdent = (ChapterIdentificationByKey) chapterIdentGeneral;
            final StorageInfoFactory.StorageUser storageUserContent = StorageInfoFactory.getStorageUserContent();
            final String chapterKey = chapIdent.getChapterKey();
            final Locale locale = chapIdent.getLocale();
            return ((StorageUserContent) storageUserContent).getProjectBase(test, locale) + "usernotes/" + chapterKey + "_UserParagraphNotes.xml.gz";
        }
    }

    /**
     * User notes kept in a separate permanent file. Legacy loading reports nothing and bible
     * legacy conversion does nothing. The file name is the notes base path for the locale plus the
     * converted chapter key plus the _nts-perm.xml.gz suffix.
     */
    public static class ChapterPermUserNotesContainer extends ChapterUserNotesContainer {

        public ChapterPermUserNotesContainer(ChapterStructure$ChpNtsContainerParent<ChapterUserNotes> parentChapterIdent, final StorageInfoFactory.StorageUser storageUser) {
            super(parentChapterIdent, storageUser);
        }

        @Override
        public boolean onLoadLegacyNotes(ItemCreatorList<Integer, ParagraphNtsContainer> nextList) throws Exception {
            return false;
        }

        @Override
        public void convertBibleLegacyFile(String filePath, ChapterIdentificationByKey chapIdent) {

        }

        @Override
        public String getNotesFileName(String chapterKey, Locale locale) {
            final StorageUserContent storageUserContent = (StorageUserContent) StorageInfoFactory.getStorageUserContent();
            final String noteAccessKeyMatter = StorageUserContent.convertToFileChapterKey(chapterKey);
            return storageUserContent.getNotesBasePath(locale) + noteAccessKeyMatter + "_nts-perm.xml.gz";
        }
    }

    /**
     * Declares no methods. getUserNotes and getAllUserNoteTypes cast any value to
     * NotesGetterForChpAdapter.
     */
    public interface UserNotesGetter<E> {
    }

    /**
     * Implemented by both notes sorters, so callers can ask whether the last sort found any notes
     * in the chapter.
     */
    public interface ParSorterNtsExtension {

        boolean hasNotes();
    }
}
