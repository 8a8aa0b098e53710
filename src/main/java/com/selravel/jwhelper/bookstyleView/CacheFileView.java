package com.selravel.jwhelper.bookstyleView;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CacheFileView extends BookStyleView {
	public interface ContentChangedListener {
		public void onContentChanged(View sender);
	}
    private Integer adapterStartPositionParagraphId;
    private ContentChangedListener mContentChangedListener;

	public CacheFileView(Context context) {
		super(context);
	}

	public CacheFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CacheFileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStartParagraphId(int paragraphId) {
		adapterStartPositionParagraphId = paragraphId;
	}
	public void setContent(final String book, final String subBook, final String chapter){
		Debug.print("setContent " + chapter + " " + adapterStartPositionParagraphId);
        // The old adapter is detached before the new chapter loads in the background.
        if (getAdapter() != null) {
            setAdapter(null);
        }
		final CacheFileView view = this;
		AsyncTask<Object, Integer, Integer> task = new AsyncTask<Object, Integer, Integer>() {
			MainBookstyleViewAdapter adapter;
			int startPosition = 0;
			static final int SET_ADAPTER = 1;

			@Override
			protected Integer doInBackground(Object... params) {
				try {
					// Requires the view's context to be an Activity.
					adapter = new MainBookstyleViewAdapter((Activity)getContext(), book, subBook, chapter);
					CacheFileRoutines cacheFile = adapter.getCacheFile();

					// we separate it so we first can set the the view content before loading next chapter
					Chapter chapter = cacheFile.getCurrentChapter();
					if (adapterStartPositionParagraphId != null) {
						startPosition = chapter.getSortedPositionByParagraphId(adapterStartPositionParagraphId);
						// If the paragraph before the start is a caption, the start moves back one
						// so the caption is shown with it.
						if (startPosition > 0) {
							// check if paragraph before is caption, then we have to add it as further bottom added paragraph to go to the real startpostion
							Integer paragraphId = chapter.getSortedParagraphIdByPosition(startPosition - 1);
							if (chapter.getParagraph(paragraphId).isParagraphTypCaption()) {
								startPosition--;
							}
						}

						// The id is consumed, so a later setContent without a new id starts at
						// position 0.
						adapterStartPositionParagraphId = null;
					}

					// set adapter and go immediately to paragraph position, but chapter should be loaded before nexst chapter gets loaded
					publishProgress(SET_ADAPTER);
					// now next previous chapter is attached
					cacheFile.loadChapterStep2();
					Debug.print("startPosition " + startPosition);
					return 1;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On a parse or read failure the adapter is never set, and onPostExecute skips the
				// refresh and reports the error.
				return -1;
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				switch(values[0]) {
				case SET_ADAPTER:
					view.setAdapter(adapter, MainActivity.getBookStyleView(MainActivity.BOOKSTYLE_CONTENT_SEC));
					// -1 skips the jump.
					if (startPosition != -1) {
						view.jump2Position(startPosition);
					}
					MainActivity.ContentInvalid = false;
					triggerOnContentChangedListener(adapter.getCacheFile());
					break;
				}
			}
			@Override
			protected void onPostExecute(Integer result) {
				if ( result == 1) {
					view.updateAllParagraphViews();
					HighLightButtonView.initHighlightModeViews(adapter.getUserStyles());
				} else {
					Toast.makeText(view.getContext(), R.string.error_content_could_not_be_loaded, Toast.LENGTH_LONG).show();
				}
			}
		};
		task.execute();
	}
	public CacheFileRoutines getCurrentCacheFile() {
		return getAdapter() == null ? null : getAdapter().getCacheFile();
	}

	public Integer getFirstVisibleParagraphId() {
        singleParagraphView paragraphView = getListView().getFirstVisibleItem();
		return paragraphView != null ? paragraphView.getParagraphId() : null;
    }

	public void setOnContentChangedListener(ContentChangedListener listener) {
		mContentChangedListener = listener;
	}
	protected void triggerOnContentChangedListener(CacheFileRoutines cacheFile) {
		if (mContentChangedListener != null) {
			mContentChangedListener.onContentChanged(this);
		}
	}
}
