/*
 * Shows the chapters of the active sub book as swipeable pages and feeds the rest of the screen
 * with what is currently visible. Any of the loadBook overloads can start a load; they all narrow
 * the request down to a chapter list plus a start index, or hand it to the secondary linked-book
 * view when the open-in mode asks for it and something is already shown. Per-chapter scroll states
 * are kept in an array indexed like the sub book, saved before a page view is built or reused and
 * restored when that chapter is built again. Paragraph clicks, user note selection and highlight
 * mode are tied together through listeners, and image updates are debounced through delayed
 * runnables so fast scrolling or sliding does not reload images on every step.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.selravel.jwhelper.Adapter.AdapterBookLinkList;
import com.selravel.jwhelper.Adapter.AdapterChapterText;
import com.selravel.jwhelper.Adapter.AdapterLinkedDataItems;
import com.selravel.jwhelper.CacheFileHandling.CacheSubBook;
import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.ChapterChooserAdapter;
import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.ChapterData.ChapterIdentificationByKeyAndSubBook;
import com.selravel.jwhelper.ChapterData.ChapterMutualData;
import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.ChapterData.EditableParagraph;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.NeededDataRoutines;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.ChapterData.UserNoteBonusBookLink;
import com.selravel.jwhelper.ChapterData.UserNoteList;
import com.selravel.jwhelper.ChapterData.UserNoteTextHighlight;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces;
import com.selravel.jwhelper.ChapterData.bookLink.ParagraphBookLinks;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ExtendedSpinner;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.bookstyleView.views.ChapterPage;
import com.selravel.jwhelper.bookstyleView.views.ContentImageRoutines;
import com.selravel.jwhelper.bookstyleView.views.ContentPage;
import com.selravel.jwhelper.bookstyleView.views.GlobalActionListViewPage;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;

import java.util.Locale;

/**
 * Shows the chapter pages of the active sub book.
 * Provides also current visible content information (for example visible paragraph list, for scrolling images)
 *
 */
public class ContentMainPageSlider extends BasePageSlider<ChapterIdentHelper.ChapterIdentificationBase> implements MainActivity.LocaleChangeListener, HighLightModeChangeListener, ChapterPage.ParagraphScrollListener,  UserNoteSelection.SelectionChangeListener<UserNoteList.UserNote>, AdapterChapterText.ParagraphClickListener<EditableParagraph>, BookStyleConfig.OnConfigChangedListener {
    /**
     * Id of the main content view; when mOpenNewContentIn equals it, new content always opens in
     * this slider.
     */
    public static final int BOOKSTYLE_CONTENT_MAIN = 1000;
    /**
     * Id of the secondary content view; getLinkedBookView uses it to fetch the linked book list
     * page from MainActivity.
     */
    public static final int BOOKSTYLE_CONTENT_SEC = 1001;
    /**
     * Static, so it is shared by all instances: set by onParagraphClick, cleared whenever a load
     * opens in the main view, and read by showInLinkedBookView as the parent for linked content.
     */
    static ChapterMutualData.ParagraphTextInterface mSelectedParagraph;

    /**
     * Static and lazily built by getSelectionData; init resets it to null so the next access
     * creates a fresh selection with this instance registered as listener.
     */
    private static UserNoteSelection mUserNoteSelection = null;
    private BookStyleConfig mBookStyleConfig = null;
    /**
     * While non-null, fillLinkedBookView keeps the current linked adapter and only swaps its
     * parent paragraph instead of building a new adapter.
     */
    private static BookLinkInterfaces.DataItem mBookLinkAdapterPinned = null;
    protected InternalNameListener.ChapterIdentList mSubBook = null;
    UserNoteDialog mUserNoteDialog = null;
    /**
     * One saved view hierarchy state per chapter index of mSubBook; loadBook sizes it to the
     * chapter count, so it must be replaced whenever mSubBook changes.
     */
    ChildState[] mPageStates = null;
    protected ExtendedSpinner mChapterChooser = null;
    /**
     * Default user note data is requested in init; the same object is passed to every chapter page
     * and to the linked data adapter.
     */
    protected NeededDataRoutines mNeededData = new NeededDataRoutines();
    /**
     * Used only to debounce image jumps in onVisibleParagraphsChange, so clearing all of its
     * callbacks there affects nothing else.
     */
    Handler mDelayedImageChange = new Handler();
    private int mOpenNewContentIn = BOOKSTYLE_CONTENT_MAIN;
    private GlobalActionListViewPage mLinkedBookView;
    private ImageChanger mImageChanger;

    /**
     * Each constructor calls init so listener registration and the needed-data defaults are set up
     * regardless of how the view is inflated.
     */
    public ContentMainPageSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ContentMainPageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentMainPageSlider(Context context) {
        super(context);
        init();
    }

    /**
     * Sliding between chapters is blocked while highlight mode is active, so highlight gestures
     * are not taken as page swipes.
     */
    @Override
    protected boolean isPreventPageSlide() {
        return HighLightModeActivator.isHighlightMode();
    }

    public BookStyleConfig getBookStyleConfig() {
        // Created on first access with the light action item background colour; this slider
        // registers itself so later config changes re-layout the visible pages.
        if (mBookStyleConfig == null) {
            mBookStyleConfig = new BookStyleConfig(getContext().getResources().getColor(R.color.actionitem_bg_light));
            mBookStyleConfig.addOnConfigChangedListener(this);
        }
        return mBookStyleConfig;
    }

    @Override
    void resetStates(int newStartPageIndex) {
        // do nothing, keep states
    }

    /**
     * Registers for highlight mode changes, which onSelectionChanged temporarily removes and
     * re-adds around starting a highlight.
     */
    protected void init() {
        mUserNoteSelection = null;
        maxHeight = -1;
        MainActivity.getHighLightButtonView();
        HighLightModeActivator highLightMode = HighLightButtonView.getHighLightMode();
        highLightMode.addOnHighLightModeChangeListener(this);

        mNeededData.addNeededDataUserNotesDefault();

    }

    /**
     * The previous dialog is unregistered first, so only the newest dialog follows selection
     * changes.
     */
    public void setUserNoteDialogParentView(ViewGroup parentView) {
        if (mUserNoteDialog != null) {
            getSelectionData().removeOnSelectionChangeListener(mUserNoteDialog);
        }
        mUserNoteDialog = new UserNoteDialog(parentView);
        getSelectionData().addOnSelectionChangeListener(mUserNoteDialog);
    }

    /**
     * Lazily created; this slider is added as the first listener so selecting a note drives
     * highlight mode here.
     */
    public UserNoteSelection getSelectionData() {
        if (mUserNoteSelection == null) {
            mUserNoteSelection = new UserNoteSelection();
            mUserNoteSelection.addOnSelectionChangeListener(this);
        }
        return mUserNoteSelection;
    }

    public InternalNameListener.ChapterIdentList getActiveSubBook() {
        return mSubBook;
    }

    public void setChapterChooser(ExtendedSpinner chapterChooser) {
        mChapterChooser = chapterChooser;
    }

    protected BookLink createBookLinkFromPage(View contentView) {
        // Returns null at this level; callers get no link from a page view unless a subclass
        // overrides it.
        return null;
    }

    @Override
    public void onConfigChanged(BookStyleConfig config) {
        // Only the primary page is refreshed; other children pick up the config when they are next
        // filled.
        View child = getPrimaryChild();
        if (child instanceof ContentPage) {
            ((ContentPage) child).refreshTextLayout();
        }
        GlobalActionListViewPage page = getLinkedBookView();
        if (page != null) {
            page.notifyDataSetChanged();
        }
    }

    public void setOpenNewBooklinksIn(int openNewIn) {
        mOpenNewContentIn = openNewIn;
    }

    public int getOpenNewBookLinkesIn() {
        return mOpenNewContentIn;
    }

    /**
     * Dispatches any supported link type to the typed overloads. Unless overrideOpenNewIn is true,
     * a DataItem may be diverted to the secondary view first. Loading is skipped when bookLink is
     * the very object already active as mSubBook. Anything that is neither a chapter ident nor a
     * chapter list throws IllegalStateException.
     */
    public void loadBook(Object bookLink, boolean overrideOpenNewIn) {
        Debug.print("loadBook1");
        boolean openInMain = true;
        if (!overrideOpenNewIn && bookLink instanceof BookLinkInterfaces.DataItem) {
            openInMain = !checkOpenInSecondary((BookLinkInterfaces.DataItem) bookLink);
        }
        // Identity comparison: an equal but different list object still reloads.
        if (openInMain && mSubBook != bookLink) {
            if (bookLink instanceof ChapterIdentHelper.ChapterIdentificationBase) {
                loadBook((ChapterIdentHelper.ChapterIdentificationBase) bookLink, overrideOpenNewIn);
            } else if (bookLink instanceof InternalNameListener.ChapterIdentList) {
                if (bookLink instanceof BookLinkBible) {
                    BookLinkBible bookLinkBible = (BookLinkBible) bookLink;
                    Debug.print("loadBook3");
                    try {
                        // Bible links are resolved through the chapter cache into the real sub
                        // book so the whole book can be swiped, not just the link's chapters.
                        CacheSubBook book = MainActivity.getMainChapterCache().getSubBook(bookLinkBible.getBookName(), bookLinkBible.getSubBookName());
                        // The link's start chapter counts from 1 while list indexes count from 0;
                        // start chapter 3 opens index 2.
                        loadBook(book, bookLinkBible.getStartChapter() - 1, overrideOpenNewIn);
                        return;
                    } catch (LibraryCache.LibraryException e) {
                        e.printStackTrace();
                        // When the cache lookup fails, the Bible link itself serves as the chapter
                        // list, opened at its first entry.
                        loadBook((InternalNameListener.ChapterIdentList) bookLink, 0, overrideOpenNewIn);
                        return;
                    }
                }
                loadBook((InternalNameListener.ChapterIdentList) bookLink, 0, overrideOpenNewIn);
            } else {
                throw new IllegalStateException("invalid booklink " + bookLink);
            }
        }
    }

    public void loadBook(ChapterIdentHelper.ChapterIdentificationBase chapterIdent, boolean overrideOpenNewIn) {
        // overrideOpenNewIn true forces the main view; otherwise the secondary check decides.
        boolean openInMain = overrideOpenNewIn;
        if (!openInMain) {
            openInMain = !checkOpenInSecondary(chapterIdent);
        }
        if (openInMain) {
            mSelectedParagraph = null;
            Debug.print(getClass().getSimpleName() + "loadBook2");
            // Identity check against the shown page, so asking for the chapter already on screen
            // does nothing.
            if (chapterIdent != getCurrentPageIdentification()) {
                // Null clears the book, the page data and the image source and shows the start
                // logo again.
                if (chapterIdent == null) {
                    mSubBook = null;
                    dataSetChanged(null);
                    getContentImageRoutines().setDataSource(null);
                    setMainBackgroundVisibility(View.VISIBLE);
                } else if (chapterIdent instanceof ChapterIdentificationByKeyAndSubBook) {
                    ChapterIdentificationByKeyAndSubBook keyAndSubbook = (ChapterIdentificationByKeyAndSubBook)chapterIdent;
                    CacheSubBook subBook = keyAndSubbook.getSubBook();
                    loadBook(subBook, subBook.indexOf(chapterIdent), overrideOpenNewIn);
                } else if (chapterIdent instanceof ChapterIdentificationByKey && BookLinkBible.isBibleChapterKey(((ChapterIdentificationByKey)chapterIdent).getChapterKey())) {
                    InternalNameListener.ChapterIdentList link = new BookLinkBible(((ChapterIdentificationByKey)chapterIdent).getChapterKey(), chapterIdent.getLocale());
                    loadBook(link, overrideOpenNewIn);
                } else { // just a single chapter identification, has to be in the current subbook or maybe make a new subbook
                    // The lookup uses a ChapterIdentCompareWrapper rather than the raw ident; a
                    // hit stays in the current book at that index, a miss builds a one-chapter
                    // PlaceHolderSubBook.
                    InternalNameListener.ChapterIdentList currentBook = getActiveSubBook();
                    int newIndex = -1;
                    if (currentBook != null) {
                        newIndex = currentBook.indexOf(new ChapterIdentHelper.ChapterIdentCompareWrapper(chapterIdent));
                    }
                    if (newIndex >= 0) { // chapter is in same subbook
                        loadBook(currentBook, newIndex, overrideOpenNewIn);
                    } else {
                        PlaceHolderSubBook chapterHolder = new PlaceHolderSubBook(chapterIdent);
                        loadBook(chapterHolder, 0, overrideOpenNewIn);
                    }
                }
            }
        }
    }

    /**
     * Final stage of every main-view load: records the page being left as a shortcut, discards old
     * scroll states, hides the start logo, switches mSubBook and lets the base class rebuild pages
     * from the start ident.
     */
    public void loadBook(InternalNameListener.ChapterIdentList newSubBook, int newStartIndex, boolean overrideOpenNewIn) {
        boolean openInMain = overrideOpenNewIn;
        if (!openInMain) {
            openInMain = !checkOpenInSecondary(newSubBook.getChapterIdentAt(newStartIndex));
        }
        if (openInMain) {
            mSelectedParagraph = null;
            Debug.printError(hashCode() + " X22 loadBook " + newSubBook);
            View primaryChild = getPrimaryChild();
            if (primaryChild instanceof ChapterPage) {
                ChapterPage textPage = (ChapterPage) primaryChild;

                // Done before dataSetChanged replaces the page, while the old content is still
                // reachable.
                MainActivity.addShortcutItem(textPage.getContent());
            }
            // A new array sized to the new book, so scroll states never carry over between books.
            mPageStates = new ChildState[newSubBook.getChapterCount()];
            if (newSubBook != null) {
                setMainBackgroundVisibility(View.GONE);
            }
            mSubBook = newSubBook;
            // newStartIndex must be valid for newSubBook; the ident at that index becomes the new
            // start page.
            dataSetChanged(newSubBook.getChapterIdentAt(newStartIndex));
        }
    }

    /**
     * sub class can decide to open this content not in main viewer, if this returns true, it won't be opened in main viewer
     * @return true if opened in secondary, otherwise opened in main
     */
    protected boolean checkOpenInSecondary(BookLinkInterfaces.DataItem bookLinkItem) {
        // Content goes to the secondary view only when this slider already shows something and the
        // open-in mode is not main. For example with mode BOOKSTYLE_CONTENT_SEC and an empty
        // slider this returns false, so the first link still fills the main view.
        boolean result = false;
        if (!isEmpty() && getOpenNewBookLinkesIn() != BOOKSTYLE_CONTENT_MAIN) { // nothing shown just show in main
                showInLinkedBookView(bookLinkItem);// fill booklink view with content from clicked link
            result = true;
        }
        return result;
    }

    /**
     * The start logo is shown when no book is loaded and hidden as soon as one is.
     */
    private void setMainBackgroundVisibility(int visibility) {
        View backGroundView = MainActivity.activity.findViewById(R.id.startlogo_layout);
        backGroundView.setVisibility(visibility);
    }

    @Override
    protected void onPrimaryChildChanged(View oldPrimaryChild, View newPrimaryChild) {
        Debug.printError(hashCode() + " primchild changed " + newPrimaryChild);
        HighLightButtonView.getHighLightMode().stopHighLightMode();
        if (oldPrimaryChild != null) {
            if (newPrimaryChild instanceof ChapterPage) {
                ((ChapterPage) oldPrimaryChild).removeParagraphScrollListener(this);
            }
        }
        if (newPrimaryChild != null) {
            if (newPrimaryChild instanceof ChapterPage) {
                ChapterPage newPage = (ChapterPage)newPrimaryChild;
                newPage.setParagraphScrollListener(this);
                MainActivity.getHighLightButtonView().initHighlightModeViews(false);
                getImageChanger().setContentSource(newPage.getContent());
            }
        }
        updateChapterChooser();
        super.onPrimaryChildChanged(oldPrimaryChild, newPrimaryChild);
    }

    /**
     * Lazily created; one instance is reused so each new request cancels the previously scheduled
     * one.
     */
    protected ImageChanger getImageChanger() {
        if (mImageChanger == null) {
            mImageChanger = new ImageChanger();
        }
        return mImageChanger;
    }

    public int getCurrentChapterIndex(){
        // Returns -1 when no book is loaded, no page is current, or the current page is not in the
        // active book.
        int index = -1;
        InternalNameListener.ChapterIdentList subBook = getActiveSubBook();
        if (subBook != null) {
            ChapterIdentHelper.ChapterIdentificationBase currentPageIdent = getCurrentPageIdentification();
            if (currentPageIdent != null) {
                index = subBook.indexOf(currentPageIdent);
            }
        }
        return index;
    }

    /**
     * @param currentChapterIdent chapter to jump from
     * @return the previous chapter or null, if no chapter found
     */
    @Override
    protected ChapterIdentHelper.ChapterIdentificationBase getPreviousPageIdentification(ChapterIdentHelper.ChapterIdentificationBase currentChapterIdent) {
        // Index 0 or a miss both give null, so the first chapter has no previous page.
        ChapterIdentHelper.ChapterIdentificationBase result = null;
        InternalNameListener.ChapterIdentList subBook = getActiveSubBook();
        if (subBook != null) {
            int currentIndex = subBook.indexOf(currentChapterIdent);
            if (currentIndex > 0) {
                result = subBook.getChapterIdentAt(currentIndex-1);
            }
        }
        return result;
    }

    /**
     * @param currentChapterIdent chapter to jump from or null if no chapter from previous loaded book, jumps to start of book
     * @return the next chapter or null, if no chapter found
     */
    @Override
    protected ChapterIdentHelper.ChapterIdentificationBase getNextPageIdentification(ChapterIdentHelper.ChapterIdentificationBase currentChapterIdent) {
        // A null ident means start the book, giving chapter 0. For a book of 5 chapters at index
        // 4, 5 > 5 fails and null marks the end.
        ChapterIdentHelper.ChapterIdentificationBase result = null;
        InternalNameListener.ChapterIdentList  subBook = getActiveSubBook();
        if (subBook != null) {
            if (currentChapterIdent == null && subBook.getChapterCount() > 0) {
                return subBook.getChapterIdentAt(0);
            }
            int currentIndex = subBook.indexOf(currentChapterIdent);
            if (currentIndex >= 0 && subBook.getChapterCount() > currentIndex +1) {
                result = subBook.getChapterIdentAt(currentIndex + 1);
            }
        }
        return result;
    }

    @Override
    protected View getPageView(View recycledView, ChapterIdentHelper.ChapterIdentificationBase chapterIdent) {
        savePageScrollPosition();
        return getCacheFileView(chapterIdent, recycledView);
    }

    /**
     * Requires a loaded sub book; there is no null check.
     */
    protected ChapterIdentHelper.ChapterIdentificationBase getChapterAt(int index) {
        return mSubBook.getChapterIdentAt(index);
    }

    protected void savePageScrollPosition() {
        // The state goes into the slot of the current chapter, so mPageStates must match the
        // active book's size here.
        View currentView = getPrimaryChild();
        int chapterIndex = getCurrentChapterIndex();
        if (chapterIndex > -1) {
            if (currentView != null && currentView instanceof ChapterPage) {
                ChildState state = new ChildState();
                currentView.saveHierarchyState(state);
                mPageStates[chapterIndex] = state;
            }
        }
    }

    /**
     * Builds a page when none can be reused, then fills it with the chapter and its saved state.
     * The fallback index 0 only selects which saved state is used; the page is still given
     * chapterIdent.
     */
    protected View getCacheFileView(ChapterIdentHelper.ChapterIdentificationBase chapterIdent, View reUseableChild) {
        ChildState state;
        if (reUseableChild == null) {
            reUseableChild = createPageView();
        }
        int index = getActiveSubBook().indexOf(chapterIdent);
        if (index < 0) {
            MainActivity.showUiMessage("Chapter not found, going to first chapter.");
            index = 0;
        }
        if (mPageStates != null) {
            state = mPageStates[index];
        } else {
            state = null;
        }

        if (reUseableChild instanceof ChapterPage) {
            ChapterPage textPage = (ChapterPage) reUseableChild;
            // Full content is requested with sort order 4; the last argument is true only when no
            // saved state exists for this chapter.
            textPage.setContent(chapterIdent, mNeededData,
                    new ChapterText.ContentFilter() {
                        @Override
                        public boolean isIncludeFullContent() {
                            return true;
                        }

                        @Override
                        public int getSortOrder() {
                            return 4;
                        }
                    }, (state == null));
        }
        // Restored after setContent so the saved scroll position applies to the freshly set
        // content.
        if (state != null) {
            reUseableChild.restoreHierarchyState(state);
        }
        return reUseableChild;
    }

    @Override
    public void onVisibleParagraphsChange(final int[] visibleIds) {
        // delay updating images for very fast scroll changes, like fling
        mDelayedImageChange.removeCallbacksAndMessages(null);
        Runnable changeImages = new Runnable() {

            @Override
            public void run() {
                getContentImageRoutines().requestImageJump(visibleIds);
            }
        };

        mDelayedImageChange.postDelayed(changeImages, 1000);
    }
    /**
     * Every page built here reports paragraph clicks back to this slider.
     */
    protected View createPageView() {
        ChapterPage textPage = new ChapterPage(getContext());
        textPage.setParagraphClickListener(this);
        return textPage;
    }

    /**
     * True when there are no children or no primary child is set.
     */
    public boolean isEmpty() {
        boolean result = true;
        if (getChildCount() != 0) {
            View mainView = getPrimaryChild();
            if (mainView != null) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Loaded means the primary page is a chapter page, not some other content page.
     */
    public boolean isChapterLoaded() {
        boolean result = false;
        if (!isEmpty()) {
            View view = getPrimaryChild();
            if (view instanceof ChapterPage) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onClick(View v) {
    }

    public ContentImageRoutines getContentImageRoutines() {
        return MainActivity.getContentImageRoutines();
    }

    @Override
    protected void recycleChild(View oldChild) {
        super.recycleChild(oldChild);
        if (oldChild instanceof ContentPage) {
            ContentPage htmlView = (ContentPage) oldChild;
            htmlView.clearContent();
        }
    }

    /**
     * Holds one page's view states keyed by view id, as filled by saveHierarchyState.
     */
    class ChildState extends SparseArray<Parcelable> {
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Debug.print("onSaveInstanceState ContentMainSliderState ");
        savePageScrollPosition();
        Bundle dataBundle = new Bundle();
        ContentMainSliderState state = new ContentMainSliderState(super.onSaveInstanceState(), getCurrentChapterIndex(), mSubBook, mPageStates, getOpenNewBookLinkesIn());
        dataBundle.putParcelable(ContentMainSliderState.STATE, state);
        return dataBundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(ContentMainSliderState.class.getClassLoader());
            ContentMainSliderState rawState = bundle.getParcelable(ContentMainSliderState.STATE);
            if (rawState instanceof ContentMainSliderState) {
                ContentMainSliderState customViewState = (ContentMainSliderState) rawState;
                mSubBook = customViewState.getChapterData();
                if (mSubBook != null) {
                    mPageStates = customViewState.getPageScrollPositions();
                    int lastIndex = customViewState.getLastChapterIndex();
                    setStartIdentification(mSubBook.getChapterIdentAt(lastIndex));
                }
                setOpenNewBooklinksIn(customViewState.getOpenIn());
                MainActivity.updateOpenInIconStatus(getContext());
                super.onRestoreInstanceState(customViewState.getSuperState());
                return;
            }
        }
        super.onRestoreInstanceState(state);
    }


    @Override
    protected boolean isDataAvailable() {
        return getActiveSubBook() != null;
    }

    private void updateChapterChooser() {
        // A new adapter is built when none exists or the active book is a different object than
        // the adapter's; the instanceof check also means a null book never replaces an existing
        // adapter. The selection is set to the current index afterwards, -1 when no page is shown.
        if (mChapterChooser != null) {
            InternalNameListener.ChapterIdentList subBook = getActiveSubBook();
            int currentChapterIndex = getCurrentChapterIndex();
            Debug.print("updateChapterChooser " + subBook + " " + currentChapterIndex);
            ChapterChooserAdapter adapter = (ChapterChooserAdapter) mChapterChooser.getAdapter();
            if (adapter == null || (subBook instanceof InternalNameListener.ChapterIdentList && adapter.getSubBook() != subBook)) {
                adapter = new ChapterChooserAdapter(subBook);
                mChapterChooser.setAdapter(adapter);
                mChapterChooser.setVisibility(View.VISIBLE);
            }
            mChapterChooser.changeSelection(getCurrentChapterIndex());
        }
    }

    @Override
    void onPageSlideFinished(View newPage) {
    }

    @Override
    public void onHighlightModeChanged(HighLightModeActivator highLightMode) {
        // deselect user note
        getSelectionData().setActiveUserNote(null);
    }

    public Locale getPublicationLocale() {
        return MainActivity.getPublicationLocale();
    }

    @Override
    public void onLocaleChanged(Locale newLocale) {
        Debug.print(hashCode() + "onLocaleChanged ");
        InternalNameListener.ChapterIdentList book = getActiveSubBook();
        if (book != null && book.getChapterCount() > 0) {
            if (!book.getChapterIdentAt(0).getLocale().equals(newLocale)) {
                dataSetChanged(null);
            }
        }
    }

    @Override
    public void onSelectionChanged(UserNoteList.UserNote selectedItem) {
        MainActivity.getHighLightButtonView();
        HighLightModeActivator highLightMode = HighLightButtonView.getHighLightMode();
        if (selectedItem == null) {
            highLightMode.stopHighLightMode();
        } else if (selectedItem instanceof UserNoteTextHighlight) {
            highLightMode.removeOnHighLightModeChangeListener(this);
            highLightMode.startHighlightMode(((UserNoteTextHighlight) selectedItem).getStyleId());
            highLightMode.addOnHighLightModeChangeListener(this);
        }
        notifyVisibleChildsDataSetChanged();
    }

    /**
     * not good, we don't have access to every created child
     */
    protected void notifyVisibleChildsDataSetChanged() {
        // Only the primary page and the linked view are refreshed; other existing children are not
        // reached.
        View main = getPrimaryChild();
        if (main instanceof ChapterPage) {
            ((ChapterPage)main).notifyDataSetChanged();
        }

        GlobalActionListViewPage linkedView = getLinkedBookView();
        if (linkedView != null) {
            linkedView.notifyDataSetChanged();
        }
    }

    @Override
    public void onParagraphClick(EditableParagraph clickedParagraph, Object clickedParagraphChildElement) {
        Debug.printInfo("Paragraph clicked " + clickedParagraph);
        mSelectedParagraph = clickedParagraph;
        if (clickedParagraphChildElement == null) {
            fillLinkedBookView(null, clickedParagraph);
        } else if (clickedParagraphChildElement instanceof UserNoteBonusBookLink) {
            Debug.print("clickedParagraphChildElement UserNoteBonusBookLink");
            BookLink bookLink = ((UserNoteBonusBookLink) clickedParagraphChildElement).getBookLink();
            ParagraphBookLinks linkList = new ParagraphBookLinks();
            BookLinkInterfaces.BookLinkKey key = BookLinkInterfaces.createBookLinkIdentification(bookLink, "ubl", true);
            linkList.put(key, bookLink);
            fillLinkedBookView(linkList, clickedParagraph, 3);
        }
    }

    public static ChapterMutualData.ParagraphTextInterface getSelectedParagraph() {
        return mSelectedParagraph;
    }

    /**
     * @param linkitem link to show in the linked book view
     */
    public void showInLinkedBookView(BookLinkInterfaces.DataItem linkitem) {
        // Needs a paragraph selected earlier in the main view; an editable one becomes the parent
        // of the shown link, any other kind gives a null parent.
        Debug.printInfo("Show publication in Booklink view " + linkitem);
        ChapterMutualData.ParagraphTextInterface selectedItem = getSelectedParagraph();
        if (selectedItem == null) {
            MainActivity.showUiMessage("Please select a paragraph in main publication first");
        } else {
            ParagraphBookLinks linkList = createHelperBookLinkList(linkitem);
            if (selectedItem instanceof EditableParagraph) {
                Debug.print("Show publication list:" + linkList + " selectedPar:" + selectedItem);
                fillLinkedBookView(linkList, (EditableParagraph) selectedItem);
            } else  {
                fillLinkedBookView(linkList, null);
            }
        }
    }

    private ParagraphBookLinks createHelperBookLinkList(BookLinkInterfaces.DataItem linkitem) {
        // A chapter ident becomes a link to that whole chapter; other non-link items throw. The
        // result is a one-entry list keyed with "ubl".
        BookLink bookLink;
        if (linkitem instanceof BookLink) {
            bookLink = (BookLink) linkitem;
        } else if (linkitem instanceof  ChapterIdentHelper.ChapterIdentificationBase) {
            bookLink = BookLinkInterfaces.createBookLinkToWholeChapter((ChapterIdentHelper.ChapterIdentificationBase)linkitem);
        } else {
            throw new IllegalStateException("not yet implemented " + linkitem);
        }
        ParagraphBookLinks linkList = new ParagraphBookLinks();
        BookLinkInterfaces.BookLinkKey key = BookLinkInterfaces.createBookLinkIdentification(bookLink, "ubl", true);
        linkList.put(key, bookLink);
        return linkList;
    }

    public static void setBookLinkViewPinned(BookLinkInterfaces.DataItem pageItem) {
        // Book links are stored as links to their whole chapter; any other item, including null,
        // is stored as given.
        mBookLinkAdapterPinned = pageItem;
        if (pageItem instanceof BookLink) {
            mBookLinkAdapterPinned = BookLinkInterfaces.createBookLinkToWholeChapter(pageItem);
        }
    }

    public static BookLinkInterfaces.DataItem getBookLinkViewPinned() {
        return mBookLinkAdapterPinned;
    }


    public void fillLinkedBookView(final ParagraphBookLinks bookLinks, final EditableParagraph forParagraph) {
        // -1 keeps the adapter's own sort order.
        fillLinkedBookView(bookLinks, forParagraph, -1);
    }

    public void fillLinkedBookView(final ParagraphBookLinks bookLinks, final EditableParagraph forParagraph, final int sortOrder) {
        // Does nothing while the linked view is unavailable. With a pinned item only the parent of
        // the existing linked adapter is exchanged. Otherwise a new adapter is built: when
        // triggerBookLinkLoading returns false the routine runs at once, otherwise it is handed to
        // the paragraph to run.
        Debug.print("fillLinkedBookView for " + forParagraph);
        if (getLinkedBookView() != null) {
            BookLinkInterfaces.DataItem pinnedBook = getBookLinkViewPinned();
            if (pinnedBook != null) {
                ListAdapter currentAdapter = getLinkedBookView().getAdapter();
                if (currentAdapter instanceof AdapterLinkedDataItems) {
                    ((AdapterLinkedDataItems)currentAdapter).exchangeBookLinkNotesParent(pinnedBook, forParagraph, "ubl");
                }
            } else {
                Runnable newAdapterRequestRoutine = new Runnable() {
                    @Override
                    public void run() {
                        AdapterBookLinkList adapter = createBookLinkAdapter(bookLinks, forParagraph);
                        if (sortOrder != -1) {
                            adapter.setSortOrder(sortOrder);
                        }
                        getLinkedBookView().setAdapter(adapter);
                    }
                };
                if (!forParagraph.triggerBookLinkLoading(newAdapterRequestRoutine)) {
                    newAdapterRequestRoutine.run();
                }
            }
        }
    }

    protected AdapterBookLinkList createBookLinkAdapter(ParagraphBookLinks bookLinks, BookLinkInterfaces.BookLinkNotesParent forParagraph) {
        // A null list is filled from the paragraph's own links when the parent is a Paragraph. Any
        // non-null parent passes the instanceof check, since the parameter type already is
        // BookLinkNotesParent, so the linked data adapter with mNeededData is used.
        AdapterBookLinkList resultAdapter;
        if (bookLinks == null && forParagraph instanceof Paragraph) {
            bookLinks = ((Paragraph) forParagraph).getParagraphBookLinks();
        }
        if (bookLinks == null) {
            Debug.printError("Cannot create BookLinkAdapter, BookLinkList is null");
        }
        Debug.print("fill linkedbookview " + forParagraph.getClass().getSimpleName() + " needed " + mNeededData);
        if (forParagraph instanceof BookLinkInterfaces.BookLinkNotesParent) {
            resultAdapter = new AdapterLinkedDataItems(bookLinks, forParagraph);
            ((AdapterLinkedDataItems) resultAdapter).setNeededData(mNeededData);
        } else {
            resultAdapter = new AdapterBookLinkList(bookLinks);
        }
        return resultAdapter;
    }

    /**
     * If there wasnt a book loaded before, there is a possibility for view to be null
     * @return the linked book view, may be null
     */
    protected GlobalActionListViewPage getLinkedBookView() {
        // Fetched from MainActivity by BOOKSTYLE_CONTENT_SEC; while that returns null the lookup
        // is retried on each call.
        if (mLinkedBookView == null) {
            mLinkedBookView = (GlobalActionListViewPage) MainActivity.getBookStyleView(BOOKSTYLE_CONTENT_SEC);
        }
        return mLinkedBookView;
    }

    /**
     * Saved view state holding the chapter index, active book, per-chapter scroll states and
     * open-in mode.
     */
    public static class ContentMainSliderState extends View.BaseSavedState {
        /**
         * Used by the framework to rebuild this state from a Parcel.
         */
        public static Parcelable.Creator<ContentMainSliderState> CREATOR = new Parcelable.Creator<ContentMainSliderState>() {

            @Override
            public ContentMainSliderState createFromParcel(Parcel source) {
                ContentMainSliderState customViewState = new ContentMainSliderState(source);
                Debug.print("createdFromParcel " + customViewState);
                return customViewState;
            }

            @Override
            public ContentMainSliderState[] newArray(int size) {
                Debug.print("newArray(int size) ");
                return new ContentMainSliderState[size];
            }
        };

        /**
         * Bundle key under which the state is stored and read back.
         */
        public static final String STATE = "ContentMainPageSlider.STATE";

        /**
         * Boxed, and unboxed by writeInt when the state is written.
         */
        private Integer lastChapterIndex;

        private InternalNameListener.ChapterIdentList mSubBook;
        private Bundle childStates;
        private ChildState[] pageScrollPositions;
        private int mOpenNewContentIn;

        public ContentMainSliderState(Parcelable superState, Integer lastChapterIndex, InternalNameListener.ChapterIdentList subBook, ChildState[] pageScrollPositions, int openNewIn) {
            super(superState);
            this.lastChapterIndex = lastChapterIndex;
            mSubBook = subBook;
            this.pageScrollPositions = pageScrollPositions;
            childStates = null;
            mOpenNewContentIn = openNewIn;
        }

        public Integer getLastChapterIndex() {
            return lastChapterIndex;
        }

        public InternalNameListener.ChapterIdentList getChapterData() {
            return mSubBook;
        }

        public ChildState[] getPageScrollPositions() {
            return pageScrollPositions;
        }
        public int getOpenIn() { return mOpenNewContentIn; }

        /**
         * Reads in the same order as writeToParcel: chapter index, then open-in mode. Book and
         * scroll states are not in the parcel and stay null, so a state rebuilt this way restores
         * only the open-in mode.
         */
        public ContentMainSliderState(Parcel source) {
            super(source);
            Debug.print("ContentMainSliderState(Parcel source) " + source);
            lastChapterIndex = source.readInt();
            mOpenNewContentIn = source.readInt();
            mSubBook = null;
            pageScrollPositions = null;
            childStates = null;
            Debug.print("ContentMainSliderState(Parcel source) end");
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            Debug.print("writeToParcel(Parcel dest, int flags) " + out);
            out.writeInt(lastChapterIndex);
            out.writeInt(mOpenNewContentIn);
        }
    }

    /**
     * Wraps a single chapter as a one-entry list: every position returns that chapter, and indexOf
     * matches by identity only.
     */
    class PlaceHolderSubBook implements InternalNameListener.ChapterIdentList {
        ChapterIdentHelper.ChapterIdentificationBase mChapterIdent;

        public PlaceHolderSubBook(ChapterIdentHelper.ChapterIdentificationBase chapterIdentificationBase) {
            mChapterIdent = chapterIdentificationBase;
        }

        @Override
        public int getChapterCount() {
            return 1;
        }

        @Override
        public ChapterIdentHelper.ChapterIdentificationBase getChapterIdentAt(int position) {
            return mChapterIdent;
        }

        @Override
        public int indexOf(Object o) {
            if (mChapterIdent == o) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Debounces changes of the image data source: each request cancels the pending one and
     * reschedules, waiting 1500 ms for a chapter and 500 ms for null.
     */
    class ImageChanger implements Runnable {
        ChapterIdentHelper.ChapterIdentificationBase mContentIdent;

        public void setContentSource(ChapterIdentHelper.ChapterIdentificationBase chapterIdent) {
            ContentMainPageSlider.this.removeCallbacks(this);
            mContentIdent = chapterIdent;
            int delay = 1500;
            if (chapterIdent == null) {
                delay = 500;
            }
            ContentMainPageSlider.this.postDelayed(this, delay);
        }

        @Override
        public void run() {
            // Reads the latest ident, so only the source set last before the delay expires is
            // applied.
            ChapterIdentHelper.ChapterIdentificationBase contentIdent = mContentIdent;
            getContentImageRoutines().setDataSource(contentIdent);

        }
    }

}
