/*
 * Shows a single chapter from the main chapter cache. setCacheFileContent fetches the chapter and
 * builds its adapter on an AsyncTask, then attaches the adapter on the UI thread before the
 * background load of the content starts. The chapter calls this view back as data arrives; each
 * callback is posted to the UI thread, and the first paragraph update that finds an adapter jumps
 * to the requested start paragraph. When scrolling stops, the registered content image sliders are
 * pointed at the visible paragraphs.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.AbsListView;

import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryInterface;
import com.selravel.jwhelper.ChapterData.BookLinkData;
import com.selravel.jwhelper.ChapterData.BookLinkPublication;
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.datatypes.MetaData;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ChapterView extends BookStyleView implements Chapter.OnChapterDataChangedListener, LibraryInterface.ChapterPicker, PageSliderPage, AbsListView.OnScrollListener {
	//variable to remember the desired paragraph, to jump to it after load / or while loading
	private Integer adapterStartPositionParagraphId;
	/**
	 * Supplies the highlight button view when user styles change.
	 */
	protected PageSliderInterface mParent;
	protected ContentChangedListener mContentChangedListener;
	protected BasePageSlider mSliderParent;
	
	public ChapterView(Context context, PageSliderInterface parent)
	{
		super(context);
		mParent = parent;
	}
	
	@Override
	protected void initViews() {
		// Runs from the superclass constructor, before this class's fields are assigned, and
		// registers the scroll listener that drives image slider syncing.
		super.initViews();
		((AbsListView)listView).setOnScrollListener(this);
	}

	/**
	 * Id of paragraph to go to after loading
	 * @param paragraphId
	 */
	public void setStartParagraphId(int paragraphId)
	{
		Debug.printError("X22setStartParagraphId "+paragraphId);
		// The id is kept until a paragraph update that finds an adapter uses it, so it can be set
		// before or while loading.
		this.adapterStartPositionParagraphId = paragraphId;
	}
	/**
	 * Loads the current content in a new Thread
	 */
	public void setCacheFileContent(final String bookName, final String subBookName, final String chapterName,  final UserStylesPicker userStylesPicker, final SupportViewsPicker supportViews)
	{
		Debug.print("setContent "+chapterName+" "+adapterStartPositionParagraphId);
		// The cache gets this view as its chapter picker, so new chapters come from
		// createNewChapter as EditableChapter instances.
		final ChapterView view = this;
		AsyncTask<Object, Integer, Integer> task = new AsyncTask<Object, Integer, Integer>() {
			static final int SET_ADAPTER = 1;
			MainBookstyleViewAdapter adapter;
			@Override
			protected Integer doInBackground(Object... params)
			{
				try {
					Chapter chapter = MainActivity.getMainChapterCache().getChapter(bookName, subBookName, chapterName, view);
					EditableChapter chapterContent = (EditableChapter) chapter.getChapterContent();
					Debug.print("new empty chapter "+chapterContent);
					// The listener is registered before loadContent, so the paragraph and load
					// callbacks reach this view.
					chapterContent.addOnChapterDataChangedListener(view);
					adapter = new MainBookstyleViewAdapter(view.getContext(), chapterContent, MainActivity.getBookStyleView(MainActivity.BOOKSTYLE_CONTENT_SEC));
					adapter.addSelectionListener(supportViews.getUserNoteDialog());
					adapter.addSelectionListener(supportViews.getHighLightModeRoutine());
					adapter.setUserStylesPicker(userStylesPicker);
					view.setUserStylesPicker(userStylesPicker);
					// The adapter is handed to the UI thread through publishProgress, because
					// setAdapter changes views; content loading then continues here in the
					// background.
					publishProgress(SET_ADAPTER);
					
					adapter.loadContent();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (LibraryCache.LibraryException e) {
					e.printStackTrace();
				}
				return 0;
			}
			@Override
			protected void onProgressUpdate(Integer... progress)
			{
				if (progress[0] == SET_ADAPTER) {
					setAdapter(adapter);
				}
			}
			@Override
			protected void onPostExecute(Integer done)
			{
			}
		};
		task.execute();
	}
	/**
	 * clears the view and frees the adapter content
	 */
	public void clearContent() {
		BookstyleAdapter lastAdapter = getAdapter();
		// Freeing is followed by setAdapter(null), which also drops the content image listener;
		// with no adapter, only the highlight mode listener is removed.
		if (lastAdapter != null) { //old adapter is supposed to be overwritten with new adapter -> free old content 
			lastAdapter.freeContent();
			setAdapter(null);
		} else {
			HighLightMode mode = HighLightButtonView.getHighLightMode();
			mode.removeOnHighLightModeChangeListener(this);
		}
	}
	public Chapter getChapter() {
		return getAdapter() == null ? null : (Chapter) getAdapter().getChapter();
	}
	
	public BookLinkData getCurrentPublication() {
		Chapter chapter = getChapter();
		if (chapter == null)
			return null;
		else
			return new BookLinkPublication(chapter.getBookName(), chapter.getSubBookName(), chapter.getChapterName(), getFirstVisibleParagraphId(), getFirstVisibleParagraphId());
	}
	
	public int getFirstVisibleParagraphId() {
		// The cast requires the list to be a bookstyleListView.
		return ((bookstyleListView)getListView()).getFirstVisibleParagraphId();
	}
	@Override
	public void onUserNoteDataChanged()
	{
		// Chapter callbacks may come from the loading thread, so view work is posted to the UI
		// thread.
		post(new Runnable() {
			@Override
			public void run() {
				Debug.printError("onUserNoteDataChanged");
				if (getListView() != null)
					((bookstyleListView)getListView()).forceFullViewReload();
			}
		});
	}
	@Override
	public void onUserStylesDataChanged(final UserStyles newUserStyles)
	{
		post(new Runnable() {
			
			@Override
			public void run()
			{
				mParent.getHighLightButtonView().initHighlightModeViews(newUserStyles);
			}
		});
	}
	/**
	 * This is called while the chapter is loaded; jumps to the start paragraph
	 * and refreshes the list.
	 */
	@Override
	public void onParagraphBaseDataChanged(final Chapter chapter)
	{
		post(new Runnable() {
			@Override
			public void run()
			{
				Debug.print("onParagraphBaseDataChanged ");
				if (getAdapter() != null) {
					// The jump is done once: the id is cleared afterwards, and if the adapter is
					// still null the id is kept for a later update.
					if (adapterStartPositionParagraphId != null) {
						int startPosition = getIntelligentPosition4ParagraphId(chapter, adapterStartPositionParagraphId);
						Debug.printError("chapterLoad finished, set start "+startPosition);
						getListView().jump2Position(startPosition);
						adapterStartPositionParagraphId = null;
					}

					getAdapter().notifyDataSetChanged();
				}
			}
		});
	}
	@Override
	public void onChapterLoadFinished(final Chapter chapter)
	{
		post(new Runnable() {
			@Override
			public void run()
			{
				notifyContentChangedListener(chapter);
				if (getAdapter() != null) {
					getAdapter().notifyDataSetChanged();
				}
			}
		});
	}

	protected void checkInitJump(Chapter chapter)
	{
	}
	//determines the intelligent position, where are headlines above the resulting paragraph, and try to go there
	protected int getIntelligentPosition4ParagraphId(Chapter chapter, Integer targetParagraphId)
	{
		// A target at sorted position 5 whose position 4 paragraph is a caption gives 4. Position
		// 0 is returned unchanged, and the step back is never more than one.
		int startPosition = chapter.getSortedPositionByParagraphId(targetParagraphId);
		if (startPosition > 0) {
			Integer paragraphIdOneBefore = chapter.getSortedParagraphIdByPosition(startPosition-1);
			if (chapter.getParagraph(paragraphIdOneBefore).isParagraphTypCaption()) {
				--startPosition;
			}
		}
		Debug.print("found startposition "+startPosition);
		return startPosition;
	}
	@Override
	public Chapter createNewChapter(MetaData chapterMetaData, InternalNameListener.SubBookListener subBookName)
	{
		// The cache calls this to build each new chapter.
		Chapter newChapter = new EditableChapter(chapterMetaData, subBookName);
		return newChapter;
	}
	
	public void setContentChangedListener(ContentChangedListener contentChangedListener) {
		mContentChangedListener = contentChangedListener;
	}
	public void removeContentChangedListener(ContentChangedListener contentChangedListener) {
		mContentChangedListener = null;
	}
	/**
	 * Runs on the UI thread when loading finishes, because it is reached through the posted
	 * runnable.
	 */
	protected void notifyContentChangedListener(Chapter chapter) {
		Debug.print("notifyContentChangedListener");
		if (mContentChangedListener != null)
			mContentChangedListener.onContentChanged(chapter);
	}
	
	public interface ContentChangedListener {
		public void onContentChanged(final Chapter chapter);
	}
	@Override
	public void registerParentSlider(BasePageSlider sliderParent)
	{
		mSliderParent = sliderParent;
	}
	@Override
	public void unregisterParentSlider(BasePageSlider sliderParent)
	{
		mSliderParent = null;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Syncing only happens once the list is idle, not on every scroll frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Debug.print("mContentImageListener "+mContentImageListener);
			if (mContentImageListener != null) {
				ArrayList<Integer> visibleParagraphIds = ((bookstyleListView)getListView()).getVisibleParagraphs();
				ArrayList<ContentImageSlider> contentImageViews = mContentImageListener.getContentImageViewList();
				Debug.print("scroll changed, visible paragr:"+visibleParagraphIds+" "+contentImageViews);
				if (contentImageViews != null) {
					for (int i=0; i<contentImageViews.size(); ++i) {
						ContentImageSlider imageViewSlider = contentImageViews.get(i);
						// Each slider gets an adapter for the current chapter on first use;
						// sliders jump to the visible paragraph ids, or get a jump with no
						// argument when no paragraph is visible.
						if (imageViewSlider.getAdapter() == null && getChapter() != null)
							imageViewSlider.setAdapter(new BaseContentImageAdapter(getChapter()));
						if (visibleParagraphIds.size() > 0) {
							imageViewSlider.requestImageJump(visibleParagraphIds);
						} else {
							contentImageViews.get(i).requestImageJump();
						}
					}
				}
			}
      
		}
	} 
	
	@Override
	public EditableChapterAdapter getAdapter()
	{
		// Throws ClassCastException if the list holds an adapter that is not an
		// EditableChapterAdapter.
		return (EditableChapterAdapter) super.getAdapter();
	}
	/* for comfort functions, to not check for nullpointer */
	public String getCurrentBookName()
	{
		EditableChapterAdapter adapter = getAdapter();
		return adapter != null ? adapter.getBookName() : null;
	}
	public String getCurrentSubBookName()
	{
		EditableChapterAdapter adapter = getAdapter();
		return adapter != null ? adapter.getSubBookName() : null;
	}
	public String getCurrentChapterName()
	{
		EditableChapterAdapter adapter = getAdapter();
		return adapter != null ? adapter.getChapterName() : null;
	}
	@Override
	public UserStyles getUserStyles()
	{
		// Reads styles from the adapter rather than the picker, so it returns null instead of
		// throwing when there is no adapter.
		EditableChapterAdapter adapter = getAdapter();
		return adapter == null ? null : adapter.getUserStyles();
	}

	
}
