/*
 * Exposes the paragraphs of one chapter as list items, each drawn by a ParagraphView. The
 * constructors build an EditableChapter from the given identification and subscribe the adapter to
 * its content changes. Each change triggers notifyDataSetChanged and then runs, once, an optional
 * callback set beforehand. Item ids are the chapter's paragraph ids, so positions and ids convert
 * both ways through the chapter. Extending and collapsing are forwarded to the chapter only when
 * it implements ExtendableContent.
 */
package com.selravel.jwhelper.Adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selravel.jwhelper.ChapterData.ChapterMutualData.ChapterTextInterface;
import com.selravel.jwhelper.ChapterData.ChapterMutualData.ParagraphTextInterface;
import com.selravel.jwhelper.ChapterData.ChapterText;
import com.selravel.jwhelper.ChapterData.ChapterText.ContentFilter;
import com.selravel.jwhelper.ChapterData.ChapterText.OnChapterContentChangedListener;
import com.selravel.jwhelper.ChapterData.EditableChapter;
import com.selravel.jwhelper.ChapterData.ExtendableContent;
import com.selravel.jwhelper.ChapterData.NeededDataInfo;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.bookstyleView.views.ParagraphView;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationGetter;

public class AdapterChapterText<P extends ParagraphTextInterface> extends BaseAdapter
		implements OnChapterContentChangedListener, ChapterIdentificationGetter, ExtendableContent, ItemIdAdapter {
	/**
	 * Set only through setChapter, which also registers this adapter as the chapter's content
	 * listener.
	 */
	private ChapterTextInterface<ParagraphTextInterface> mChapterText;
	/**
	 * Handed to each ParagraphView when it is created, not when it is rebound.
	 */
	private ParagraphClickListener<P> mParagraphViewTouch;
	/**
	 * One-shot callback: the next content change runs it and then clears it.
	 */
	private Runnable mRunAfterDataLoaded;
	private NeededDataInfo mNeededData;


	/**
	 * Create with empty Chapter
	 * @param chapterIdent
	 */
	public AdapterChapterText(ChapterIdentificationBase chapterIdent, ContentFilter contentFilter) {
		// A null filter skips setContentFilter, leaving the chapter as constructed.
		EditableChapter chapter = new EditableChapter(chapterIdent);
		if (contentFilter != null) {
			chapter.setContentFilter(contentFilter);
		}
		setChapter(chapter);
	}

	/**
	 * Create with empty Chapter
	 * @param chapterIdent
	 */
	public AdapterChapterText(ChapterIdentificationBase chapterIdent) {
		setChapter(new EditableChapter(chapterIdent));
	}

	protected EditableChapter getEditableChapter() {
		// Both constructors pass an EditableChapter to setChapter, the only writer of the chapter
		// field, so this cast holds.
		return (EditableChapter) getChapterText();
	}

	public void setNeededData(NeededDataInfo neededDataInfo) {
		mNeededData = neededDataInfo;
	}

	private void setChapter(ChapterTextInterface<ParagraphTextInterface> chapter) {
		chapter.addOnContentChangedListener(this);
		mChapterText = chapter;
	}

	public ChapterTextInterface<ParagraphTextInterface> getChapterText() {
		return mChapterText;
	}

	@Override
	public int getCount() {
		return getChapterText().getParagraphCount();
	}

	@Override
	public ParagraphTextInterface getItem(int position) {
		return getChapterText().getParagraphByPosition(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are paragraph ids widened to long; getItemPosition narrows them back with an
		// int cast.
		return getParagraphId(position);
	}

	protected int getParagraphId(int position) {
		return getChapterText().getParagraphIdByPosition(position);
	}

	public int getPositionOfId(int paragraphId) {
		return getChapterText().getPositionByParagraphId(paragraphId);
	}

	protected SpannableStringBuilder getParagraphText(int position) {
		return getItem(position).getParagraphTextWithStyling();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view that is not a ParagraphView is discarded and replaced, for example the
		// plain placeholder View that AdapterMultiLanguage keeps in its columns.
		if (convertView == null  ||  !(convertView instanceof ParagraphView)) {
			Debug.printInfo("Create new ParagraphView, convert not possible " + convertView);
			convertView = createView(parent);
		}
		ParagraphView paragraphView = (ParagraphView)convertView;
		// The needed-data info is passed on every bind, so a setNeededData call takes effect the
		// next time a row is drawn.
		paragraphView.setContent(getItem(position), mNeededData);
		return paragraphView;
	}

	protected ParagraphView createView(ViewGroup parent) {
		Context context = parent.getContext();
		ParagraphView baseLayout = new ParagraphView(context);
		// Views made before a later setParagraphClickListener call keep the listener given here.
		baseLayout.setParagraphViewTouchRoutine(mParagraphViewTouch);
		return baseLayout;
	}

	@Override
	public void extendContent() {
		ChapterTextInterface<ParagraphTextInterface> chapter = getChapterText();
		// A chapter that does not implement ExtendableContent ignores the request.
		if (chapter instanceof ExtendableContent) {
			((ExtendableContent) chapter).extendContent();
		}
	}

	@Override
	public void collapsContent() {
		ChapterTextInterface<ParagraphTextInterface> chapter = getChapterText();
		if (chapter instanceof ExtendableContent) {
			((ExtendableContent) chapter).collapsContent();
		}
	}

	@Override
	public int getItemPosition(long id) {
		return getChapterText().getPositionByParagraphId((int) id);
	}

	@Override
	public void onContentChanged(ChapterText chapter) {
		// Observers are told first, then the pending callback runs once and is cleared, so a
		// callback set afterwards waits for the next change.
		notifyDataSetChanged();
		if (mRunAfterDataLoaded != null) {
			mRunAfterDataLoaded.run();
			mRunAfterDataLoaded = null;
		}
	}

	public void setRunAfterDataLoaded(Runnable runAfterDataLoaded) {
		mRunAfterDataLoaded = runAfterDataLoaded;
	}

	@Override
	public ChapterIdentificationBase getIdentification() {
		return mChapterText.getIdentification();
	}

	public void setParagraphClickListener(ParagraphClickListener<P> listener) {
		mParagraphViewTouch = listener;
	}

	public interface ParagraphClickListener<E> {
		void onParagraphClick(E paragraph, Object data);
	}

	public interface AdapterItemTouchActions<P> {
		void onItemClicked(P item);
	}
}
