/*
 * Builds one combined RecyclerView adapter for a sorted list of book links. It keeps one child
 * adapter per chapter that a link refers to, and an info adapter for weblinks, app actions and
 * some citation targets. A change listener on the list adds, replaces or removes child adapters at
 * an index derived from the earlier entries, so the list and the children stay in step. Chapter
 * children sort paragraphs with a filter chosen by the entry's category and expand one clicked
 * paragraph at a time. When a note is added in category 3 or 4, they attach the link as a bonus
 * link to the parent's selected paragraph. setContent must run first, because the listener and the
 * position logic read mItemList and mParent.
 */
package com.selravel.jwhelper.ui.main;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.adapter.MultiAdapter;
import com.selravel.jwhelper.bookstyleView.UserNoteSelection;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.BookLinkAppAction;
import com.selravel.jwhelper.chapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.chapterData.BookLinkWeblink;
import com.selravel.jwhelper.chapterData.ChapterMutualData;
import com.selravel.jwhelper.chapterData.ChapterStructure;
import com.selravel.jwhelper.chapterData.ChapterText;
import com.selravel.jwhelper.chapterData.ChapterUserNotes;
import com.selravel.jwhelper.chapterData.EditableChapter;
import com.selravel.jwhelper.chapterData.EditableParagraph;
import com.selravel.jwhelper.chapterData.InternalNameListener;
import com.selravel.jwhelper.chapterData.Notes;
import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.LoadCtrl;
import com.selravel.jwhelper.data.NotifyChangesArrayList;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.wol.BlCreator;

import java.lang.ref.WeakReference;

/**
 * Class holding all adapters and creating them from a list of BLs
 */
public class ContSecBlAdapter extends MultiAdapter implements LoadCtrl.LoadingInfo {
    /**
     * Declares no members of its own, but every use of mParent in this class casts it to
     * ContSecView.SourceItemParent, so an implementation must provide that interface too or the
     * casts throw ClassCastException.
     */
    interface ContSecBlAdapterParent extends ContMainAdapter.PageDisplaySetting {

    }
    /**
     * Source entries in display order, null until setContent; entry i maps to child adapters
     * starting at getTargetAdapterPos(i).
     */
    private ContSecView.SortedBlList mItemList;
    private ContSecBlAdapterParent mParent;
    /**
     * Chapter adapter whose paragraph was last expanded by a click; the next click while a
     * selection exists collapses it, and setContent resets it to null.
     */
    private ChapterAdapter mSelectedAdapter;

    /**
     * Sort order for the default filter; the preview length is read from app setting 117 on every
     * previewCount call, so a changed setting applies to the next sort.
     */
    private static class ContSecSortOrder implements ChapterText.ContentFilter.SortBaseWithNotes, ChapterText.ContentFilter.SortPreview {
        @Override
        public int previewCount() {
            return AppSettingsRoutines.getInstance().getInt(117);
        }
    }

    /**
     * Used for every category other than 3 and 4; it reuses one sort order instance, while the two
     * filters below build a new sort order object on each getSortOrder call.
     */
    private final ChapterText.ContentFilter mDefaultContentFilter = new ChapterText.ContentFilter() {
        private final ChapterText.ContentFilter.SortOrder SORT_ORDER = new ContSecSortOrder();
        @Override
        public SortOrder getSortOrder() {
            return SORT_ORDER;
        }
        @Override
        public boolean isIncludeFullContent() {
            return false;
        }
    };

    private final ChapterText.ContentFilter mBlOfBlNtsContentFilter = new ChapterText.ContentFilter() {
        @Override
        public SortOrder getSortOrder() {
            return new SortBaseWithNotes() {

            };
        }
        @Override
        public boolean isIncludeFullContent() {
            return false;
        }
    };

    private final ChapterText.ContentFilter mBonusNtsContentFilter = new ChapterText.ContentFilter() {

        @Override
        public SortOrder getSortOrder() {
            return new SortNtsOnlyOrAll() {

            };
        }

        @Override
        public boolean isIncludeFullContent() {
            return false;
        }
    };

    /**
     * Keeps child adapters in step with mItemList; each callback gets a source position, which is
     * turned into adapter indices through getTargetAdapterPos.
     */
    private final NotifyChangesArrayList.ArrayItemChangeListener<ContSecView.SourceItem> mListChangeListener = new NotifyChangesArrayList.ArrayItemChangeListener<ContSecView.SourceItem>() {
        @Override
        public void onItemAdded(int position) {
            // The added item is read back from the list, so the list must already hold it at this
            // position when the callback fires.
            final BookLink bookLink = mItemList.get(position).mBl;
            addBookLinkAdapters(bookLink, position);
        }

        @Override
        public void onItemChanged(int position, ContSecView.SourceItem newItem, ContSecView.SourceItem oldItem) {
            final BookLink oldBookLink = oldItem.mBl;
            final BookLink newBookLink = newItem.mBl;
            // Old adapters go before new ones are inserted; entries before this position are
            // unchanged, so both calls compute the same start index.
            removeBookLinkAdapters(oldBookLink, position);
            addBookLinkAdapters(newBookLink, position);
        }

        @Override
        public void onItemRemoved(int position, ContSecView.SourceItem oldItem) {
            final BookLink oldBookLink = oldItem.mBl;
            removeBookLinkAdapters(oldBookLink, position);
        }
    };

    /**
     * Wraps another diff so that list sizes and item identity come from it, while
     * areContentsTheSame is always false; DiffUtil therefore reports every matched item as changed
     * and each one is rebound, on top of the moves, inserts and removals found by the wrapped
     * diff.
     */
    public static class BlNtsLoadedDiffCallBack extends DiffUtil.Callback {
        private final DiffUtil.Callback mSortDiff;

        public BlNtsLoadedDiffCallBack(DiffUtil.Callback sortDiff) {
            mSortDiff = sortDiff;
        }

        @Override
        public int getOldListSize() {
            return mSortDiff.getOldListSize();
        }

        @Override
        public int getNewListSize() {
            return mSortDiff.getNewListSize();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return mSortDiff.areItemsTheSame(oldItemPosition, newItemPosition);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return false; // contents are always treated as changed
        }
    }

    /**
     * Inserts the child adapters for one entry at the adapter index of source position pos. It
     * returns how many chapter adapters were added: the list size for an ident list, 1 for a
     * single chapter, and 0 when an info adapter is added. A null link throws
     * IllegalArgumentException.
     */
    public int addBookLinkAdapters(BookLink oldBookLink, int pos) {
        if (oldBookLink == null) {
            throw new IllegalArgumentException("BookLink must not be null! " + pos);
        }

        int category = ((ContSecView.SourceItemParent)mParent).getCategory(pos);
        int targetPos = getTargetAdapterPos(pos);

        // One chapter adapter per ident, placed at consecutive indices; an empty list adds none,
        // which matches the zero slots getTargetAdapterPos counts for it.
        if (oldBookLink instanceof InternalNameListener.ChapterIdentList) {
            int cnt = 0;
            InternalNameListener.ChapterIdentList identList = (InternalNameListener.ChapterIdentList)oldBookLink;
            for (int i = 0; i < identList.size(); i++) {
                ChapterIdentHelper.ChapterIdentificationBase chapterIdent = (ChapterIdentHelper.ChapterIdentificationBase)identList.getItemIdAt(i);
                addChapterAdapter(chapterIdent, targetPos, category);
                cnt++;
                targetPos++;
            }
            return cnt;
        } else {
            // Weblinks and app actions always become info items; publication citations do so only
            // for targets 2 and 6.
            boolean isAppActionPreview = oldBookLink instanceof BookLinkWeblink || oldBookLink instanceof BookLinkAppAction;
            if (!isAppActionPreview && oldBookLink instanceof BookLinkPublicationCitate) {
                int type = ((BookLinkPublicationCitate)oldBookLink).mLinkTarget;
                // these link targets are shown as info item instead of chapter content
                isAppActionPreview = (type == 2) || (type == 6);
            }
            if (isAppActionPreview) {
                addAdapter(new ContSecBlInfoAdapter(oldBookLink), targetPos);
            } else if (oldBookLink instanceof ChapterIdentHelper.ChapterIdentificationBase) {
                addChapterAdapter((ChapterIdentHelper.ChapterIdentificationBase)oldBookLink, targetPos, category);
                return 1;
            } else {
                // Logged and shown as an info item, so it still takes the one adapter slot that
                // position math and removal count for it.
                Debug.printException(new Exception("Not implemented for " + oldBookLink));
                addAdapter(new ContSecBlInfoAdapter(oldBookLink), targetPos);
            }
        }
        return 0;
    }

    /**
     * Removes what addBookLinkAdapters inserted for the entry at pos; the old link decides how
     * many adapters are removed, so it must be the same link that was used when adding.
     */
    public void removeBookLinkAdapters(BookLink oldBlLink, int pos) {
        int targetPos = getTargetAdapterPos(pos);
        if (oldBlLink instanceof InternalNameListener.ChapterIdentList) {
            InternalNameListener.ChapterIdentList identList = (InternalNameListener.ChapterIdentList)oldBlLink;
            int size = identList.size();
            // Removes from the last index of the block down to the first, so no index shifts
            // before its turn; for example, targetPos 3 and size 2 remove index 4, then index 3.
            for (int i = 0; i < size; i++) {
                removeChpAdapter(targetPos + size - 1 - i);
            }
        } else {
            removeChpAdapter(targetPos);
        }
    }

    /**
     * Returns the parent's selected paragraph when it can carry bonus book links; with no
     * selection, or another paragraph type, it throws SelectParagraphFirstException.
     */
    public Notes.BookLinkNotesParent getBookLinkNotesParent() throws Notes.UserNoteException {
        final ChapterStructure.ParagraphTextInterface selectedPar = ((ContSecView.SourceItemParent)mParent).getSelectedParagraph();

        if (!(selectedPar instanceof Notes.BookLinkNotesParent)) {
            throw new ContMainView.SelectParagraphFirstException();
        }
        return (Notes.BookLinkNotesParent)selectedPar;
    }

    /**
     * Chapter adapter for one source entry; its constructor wires the chapter into this outer
     * adapter's page settings, selection and note callbacks, and release undoes those
     * registrations.
     */
    private class BlChapterAdapter extends ChapterAdapter {
        private final int mStyleType;
        public BlChapterAdapter(ChapterStructure.ChapterTextInterface chapterText, int styleType) {
            super(chapterText);
            mStyleType = styleType;
            mExtraItemFlags = 1;

            ParagraphView.ParagraphClickListener contentClickListener = new ParagraphView.ParagraphClickListener() {
                @Override
                public void onParagraphClick(Object item, Object identParent) {
                    final ChapterStructure.ParagraphTextInterface paragraph = (ChapterStructure.ParagraphTextInterface)item;
                    if (UserNoteSelection.getInstance().mActiveUserNote != null) {
                        return; // while a user note is active, click should not do anything
                    }
                    // A paragraph of content type -104 asks its parent chapter for a download,
                    // when the chapter supports download requests.
                    if (paragraph.getContentType() == -104) {
                        final ChapterStructure.ChapterTextInterface chapterText = paragraph.getParent();
                        if (chapterText instanceof ChapterStructure.DownloadRequestable) {
                            ((ChapterStructure.DownloadRequestable)chapterText).requestDownload();
                        }
                    } else if (paragraph instanceof ChapterText.ReadOnlyParContainer) {
                        ChapterText.ReadOnlyParContainer.Action action = ((ChapterText.ReadOnlyParContainer)paragraph).mAction;
                        if (action != null) {
                            action.onClick(); // unfold/more paragraphs action
                        }
                    } else {
                        // A click while any paragraph is selected only collapses and clears that
                        // selection, even if it lands in another child adapter, so selecting a new
                        // paragraph takes a second click.
                        ContSecBlAdapter outer = ContSecBlAdapter.this;
                        ContSecBlAdapterParent outerParent = outer.mParent;
                        if (((ContSecView.SourceItemParent)outerParent).getSelectedPar() != null) { // click while a paragraph is selected collapses and unselects it
                            outer.mSelectedAdapter.collapseContent();
                            outer.mSelectedAdapter = null;
                            ((ContSecView.SourceItemParent)outerParent).setSelectedPar(null, null, -1, -1);
                        } else {
                            final ChapterAdapter adapter = BlChapterAdapter.this;
                            final int paragraphPos = adapter.getPosition(paragraph);
                            final int adapterPos = outer.getAdapterList().getPositionForAdapter(adapter);
                            final BlKey selectedKey = outer.getBlKeyForAdapter(adapter);
                            adapter.expandContent(2, paragraphPos);
                            outer.mSelectedAdapter = adapter;
                            // The paragraph index inside this child plus the child's start
                            // position gives the position in the combined list; for example, a
                            // child starting at 10 with paragraph 3 gives 13, and the item id at
                            // 13 is stored with the selection.
                            int selectedPos = adapterPos + paragraphPos;
                            long id = outer.getItemId(selectedPos);

                            ((ContSecView.SourceItemParent)outerParent).setSelectedPar((EditableParagraph)paragraph, selectedKey, selectedPos, id);
                        }
                    }
                }
            };

            ContSecBlAdapterParent parent = mParent;
            setPageSettings(((ContSecView.SourceItemParent)parent).getCurrentPageSettings(), parent, contentClickListener);
            // The cast requires every chapter passed in to be an EditableChapter;
            // addChapterAdapter always passes one.
            EditableChapter editableChapter = (EditableChapter)chapterText;
            editableChapter.mExternalUserNotesGetter = new NotesGetterForChpAdapter();
            // mNtChgListener is already set here, because Java runs field initializers right after
            // the super constructor and before this body.
            editableChapter.addNtListChangeCallBack(mNtChgListener);
        }
        private class NotesGetterForChpAdapter implements EditableChapter.UserNotesGetter<ChapterUserNotes> {

        }

        /**
         * Clears the page settings and removes the note callback and the notes getter, so the
         * chapter stops calling into this adapter; removeChpAdapter calls this before detaching
         * the child.
         */
        @Override
        public void release() {
            setPageSettings(null, null, null);
            EditableChapter editableChapter = (EditableChapter) mChapterText;
            editableChapter.removeNtListChangeCallBack(mNtChgListener);
            editableChapter.mExternalUserNotesGetter = null;
        }

        /**
         * Only note additions act on the list; changes, removals and content changes are ignored.
         */
        private final EditableChapter.NtListChangeCallBack mNtChgListener = new EditableChapter.NtListChangeCallBack() {
            @Override
            public void onNtChanged(EditableChapter editableChapter, int parentId, Notes.UserNoteListType type, int noteId) {
                // nothing needs to be done for bonusLinks
            }

            @Override
            public void onNtRemoved(EditableChapter editableChapter, int parentId, Notes.UserNoteListType type, int noteId, Notes.UserNote oldNote) {
                // nothing needs to be done for bonusLinks
            }

            @Override
            public void onNtAdded(EditableChapter editableChapter, int parentId, Notes.UserNoteListType type, int noteId) {
                try {
                    ChapterUserNotes notes = editableChapter.getUserNotes(type, false);
                    BlChapterAdapter adapter = BlChapterAdapter.this;
                    ContSecBlAdapter outer = ContSecBlAdapter.this;
                    // Finds the source entry of this adapter by its chapter identification, then
                    // takes that entry's category from the parent.
                    BlKey key = outer.getBlKeyForAdapter(adapter);
                    int pos = outer.mItemList.indexOfKey(key);
                    int category = ((ContSecView.SourceItemParent)outer.mParent).getCategory(pos);
                    // only bonus list (4) and BL of BL (3) categories get bonus links
                    if ((category != 4) && (category != 3)) {
                        return;
                    }
                    BookLink bookLink = outer.mItemList.get(key);

                    if (bookLink instanceof BlCreator.BlPrintCreator && ((InternalNameListener.PrintableName)bookLink).getPrintableName() == null) { // set at least the chapter name as description
                        ((BlCreator.BlPrintCreator)bookLink).setPrintableDescription(editableChapter.getPrintableName());
                    }
                    // Adds the entry's link as a bonus link, under the type of the new note list,
                    // to the selected paragraph; a UserNoteException is only printed, not
                    // propagated.
                    outer.getBookLinkNotesParent().addBonusBookLink(notes.getUserNoteListType(), bookLink);
                } catch (Notes.UserNoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onContentChanged(Object source, DiffUtil.Callback diffCallBack) {
                // nothing needs to be done for bonusLinks
            }
        };
    }

    /**
     * Linear search of mItemList for the entry whose single chapter identification, or one of
     * whose ident list members, is the very same object as the adapter's (reference equality);
     * returns null when nothing matches or the list is unset.
     */
    private BlKey getBlKeyForAdapter(ChapterAdapter adapter) {
        final ChapterIdentificationByKey identHelper = adapter.getIdentification();
        BlKey key = null;
        if (mItemList != null) {
            for (int i = 0; i < mItemList.size(); i++) {
                BookLink bl = mItemList.valueAt(i);
                if (bl instanceof InternalNameListener.ChapterIdentList) {
                    InternalNameListener.ChapterIdentList identList = (InternalNameListener.ChapterIdentList) bl;
                    for (int j = 0; j < identList.size(); j++) {
                        if (identHelper == identList.getItemIdAt(j)) {
                            return mItemList.keyAt(i);
                        }
                    }
                } else if (bl instanceof ChapterIdentHelper.ChapterIdentificationBase) {
                    if (identHelper == bl) {
                        return mItemList.keyAt(i);
                    }
                }
            }
        }
        return key;
    }

    /**
     * Maps a source position to its first child adapter index by adding the slots of all earlier
     * entries: an ident list counts its size, anything else counts one; for example, entries [list
     * of 3, chapter] give index 4 for position 2.
     */
    private int getTargetAdapterPos(int sourcePos) {
        int targetPos = 0;
        for (int i = 0; i < sourcePos; i++) {
            BookLink oldItem = mItemList.get(i).mBl;
            if (oldItem instanceof InternalNameListener.ChapterIdentList) { // one adapter per chapter of the list
                InternalNameListener.ChapterIdentList identList = (InternalNameListener.ChapterIdentList) oldItem;
                targetPos += identList.size();
            } else {
                targetPos++;
            }
        }
        return targetPos;
    }

    /**
     * Reports loading while there are no child adapters at all, or while any child that implements
     * LoadCtrl.LoadingInfo is loading; children without that interface never count.
     */
    @Keep
    @Override
    public boolean isLoading() {
        int cnt = getAdapterList().size();
        if (cnt == 0) { // we got no content yet
            return true;
        }
        for (int i = 0; i < cnt; i++) {
            RecyclerView.Adapter adapter = getAdapter(i);
            if ((adapter instanceof LoadCtrl.LoadingInfo) && ((LoadCtrl.LoadingInfo)adapter).isLoading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases a BlChapterAdapter first so its note callbacks stop, then detaches the child at
     * display index index from the adapter list.
     */
    private void removeChpAdapter(int index) {
        final RecyclerView.Adapter adapter = getAdapterList().getAdapterAt(index);
        if (adapter instanceof BlChapterAdapter) {
            BlChapterAdapter removeChpAdapter = (BlChapterAdapter) adapter;
            removeChpAdapter.release();
        }
        // detach the child adapter and notify about its removed item range
        MultiAdapter.ChildAdapterList adapterList = getAdapterList();
        // The start position and item count are read before the child is removed, because
        // afterwards its range can no longer be located; both feed the removal notice.
        synchronized (MultiAdapter.LOCK) {
            int adapterIndex = adapterList.mOrder.get(index).intValue();
            RecyclerView.Adapter childAdapter = adapterList.mAdapter.get(adapterIndex);
            int startPos = adapterList.getPositionForAdapter(childAdapter);
            int itemCount = childAdapter.getItemCount();
            MultiAdapter.ChildAdapterList.Observer observer = adapterList.mAdapterObserver.remove(index);
            adapterList.mAdapter.remove(adapterIndex);
            adapterList.mOrder.remove(index);
            childAdapter.unregisterAdapterDataObserver(observer);
            // The detach and the range notice run only while the combined adapter has observers;
            // the RecyclerView is held weakly and may already be gone.
            if (hasObservers()) {
                RecyclerView view = null;
                WeakReference<RecyclerView> recyclerView = mRecyclerView;
                if (recyclerView != null) {
                    view = recyclerView.get();
                }
                if (view != null) {
                    childAdapter.onDetachedFromRecyclerView(view);
                }
                notifyItemRangeRemoved(startPos, itemCount);
            }
        }
    }

    /**
     * Swaps in a new source list: it unhooks the listener from the old list, removes every child
     * adapter, and hooks the listener to the new list; it creates no adapters itself.
     */
    public void setContent(ContSecView.SortedBlList itemList, ContSecBlAdapterParent parent) {
        mParent = parent;
        if (mItemList != null) {
            mItemList.mChangeListeners.remove(mListChangeListener);
            // The count is taken once because each removal shrinks the list; always removing index
            // 0 empties it.
            int cnt = getAdapterList().size();
            for (int i = 0; i < cnt; i++) {
                removeChpAdapter(0);
            }
            mSelectedAdapter = null;
        }

        mItemList = itemList;
        if (itemList != null) {
            itemList.addArrayItemChangeListener(mListChangeListener);
        }
    }

    /**
     * Wraps the library cache's content for the identification in a new EditableChapter and
     * inserts a BlChapterAdapter at targetPos; category 4 selects the bonus-notes filter, 3 the
     * BL-of-BL filter, any other the default.
     */
    private void addChapterAdapter(ChapterIdentHelper.ChapterIdentificationBase chapterIdent, int targetPos, int category) {
        ChapterMutualData chapterContent = LibraryInfoCache.getInstance().mLibrary.getChapterTextContent(chapterIdent);
        ChapterText chapterText = new EditableChapter(chapterIdent, chapterContent);
        ChapterText.ContentFilter contentFilter;
        if (category == 4) {
            contentFilter = mBonusNtsContentFilter;
        } else {
            contentFilter = (category == 3) ? mBlOfBlNtsContentFilter : mDefaultContentFilter;
        }
        // A new filter clears the paragraph sorter and regenerates the sort order, so the chapter
        // is ordered by that filter before the adapter is built.
        if (chapterText.mContentFilter != contentFilter) {
            chapterText.mContentFilter = contentFilter;
            chapterText.mParSorter = null;
            chapterText.generateSortOrder();
        }
        addAdapter(new BlChapterAdapter(chapterText, category), targetPos);
    }
}
