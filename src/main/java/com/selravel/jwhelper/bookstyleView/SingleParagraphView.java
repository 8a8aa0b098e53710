/*
 * A BaseHighlightableParagraphView that shows one paragraph, plus small data classes that identify
 * which paragraph that is. The paragraph id comes from attached LibraryParagraphData when present,
 * otherwise from the Paragraph stored as the view's tag. A paragraph inside a linked chapter is
 * described by LinkedChapterParagraphData. It reports the linking paragraph's ids as its base ids,
 * alongside the linked chapter and paragraph ids. Reload requests are handed to the
 * ParagraphViewInterface given to setParent.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;

/**
 * View that displays only one paragraph (not a list of them)
 *
 */
public class SingleParagraphView extends BaseHighlightableParagraphView {

    ParagraphViewInterface mParent;
    LibraryParagraphData mParagraphData;
	private int mParagraphId = -1;
    /**
     * Both linked ids stay at -1 until setLinkedListId and setLinkedItemId are called.
     */
    protected Integer LinkedBookListId = -1;
    protected Integer LinkedBookItemId = -1;

	public SingleParagraphView(Context context) {
		super(context);
	}

	public SingleParagraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleParagraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    public interface ParagraphViewInterface {
        public void reloadParagraph(SingleParagraphView paragraphview);
    }

    public void setParent(ParagraphViewInterface parent) {
 		mParent = parent;
    }
    
	/**
	 * Listeners go to the inner text entry instead of this layout, so the entry must already
	 * exist. Setting one replaces the entry's own self-listener, which stops its highlight-touch
	 * forwarding.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		findViewById(R.id.bookstyleViewHighlightableEntry).setOnTouchListener(listener);
	}
	public void setLibraryData(LibraryParagraphData data) {
    	mParagraphData = data;
	}
	
	public LibraryParagraphData getLibraryData() {
		return mParagraphData;
	}

    /**
     * Library data wins when set; otherwise the tag must hold a Paragraph. For a
     * LinkedChapterParagraphData the result is the linking paragraph's id, not the linked
     * paragraph's id.
     */
    public Integer getParagraphId() {
		return mParagraphData != null ? Integer.valueOf(mParagraphData.getBaseParagraphId()) : getParagraph().getParagraphId();
	}

    /**
     * A tag that is not a Paragraph makes the cast throw; a missing tag gives null.
     */
    public Paragraph getParagraph() {
		return (Paragraph) getTag();
	}

    public void setLinkedListId(Integer GroupId) {
    	LinkedBookListId = GroupId;
    }

    public Integer getLinkedListId() {
    	return LinkedBookListId;
    }

    public void setLinkedItemId(Integer ListId) {
    	LinkedBookItemId = ListId;
    }

    public Integer getLinkedItemId() {
    	return LinkedBookItemId;
    }

    /**
     * Asks the parent to reload this view; without a parent it only logs an error.
     */
    public void setReloadContent() {
    	if (mParent != null) {
    		mParent.reloadParagraph(this);
    	} else {
    		Debug.printError("reload content impossible, no parent set");
    	}
    }

	/**
	 * Chapter and paragraph ids of a paragraph in its own chapter, with no link involved.
	 */
	public static class BaseParagraphData implements LibraryParagraphData {
		
		private int mParagraphId;
		private int mChapterId;

		public BaseParagraphData(int chapterId, int paragraphId) {
			mChapterId = chapterId;
			mParagraphId = paragraphId;
		}

		@Override
		public int getBaseParagraphId() {
			return mParagraphId;
		}

		@Override
		public int getBaseChapterId() {
			return mChapterId;
		}
		
	}

	/**
	 * Pairs a linking paragraph with the id of the chapter it links to.
	 */
	public static class LinkedChapterData {
		private int mChapterId;
		private LibraryParagraphData mLinkingParagraph;

		public LinkedChapterData(LibraryParagraphData linkingParagraph, int linkedChapterId) {
			mChapterId = linkedChapterId;
			mLinkingParagraph = linkingParagraph;
		}
		
		/**
		 * @return ID of the chapter that the linking Paragraph links to
		 */
		public int getLinkedChapterId() {
			return mChapterId;
		}

		public LibraryParagraphData getLinkingParagraph() {
			return mLinkingParagraph;
		}
	}
	
	public interface LibraryLinkedBookData extends LibraryParagraphData {
		/**
		 * @return ID of the paragraph inside the linked chapter
		 */
		public int getLinkedParagraphId();
		
		/**
		 * @return ID of the chapter that the linking Paragraph links to
		 */
		public int getLinkedChapterId();
	}

	/**
	 * Base ids are taken from the linking paragraph, so only getLinkedParagraphId gives this
	 * paragraph's own id. Example: a link from chapter 3, paragraph 7 to paragraph 4 of chapter 12
	 * reports base 3/7 and linked 12/4.
	 */
	public static class LinkedChapterParagraphData implements LibraryLinkedBookData {
		private int mParagraphId;
		private LinkedChapterData mlinkedChapter;

		public LinkedChapterParagraphData(int linkedChapterParagraphId, LinkedChapterData linkedChapter) {
			mlinkedChapter = linkedChapter;
			mParagraphId = linkedChapterParagraphId;
		}

		@Override
		public int getBaseParagraphId() {
			return mlinkedChapter.getLinkingParagraph().getBaseParagraphId();
		}

		@Override
		public int getLinkedChapterId() {
			return mlinkedChapter.getLinkedChapterId();
		}

		@Override
		public int getLinkedParagraphId() {
			return mParagraphId;
		}

		@Override
		public int getBaseChapterId() {
			return mlinkedChapter.getLinkingParagraph().getBaseChapterId();
		}
	}
}
