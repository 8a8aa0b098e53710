/*
 * Feeds an expandable list of bible index links, with the chapters that belong to each link as
 * children, from a content provider through Android loaders. The constructor starts the group
 * loader under id LOADER_GROUP. When the list asks for a group's children, getChildrenCursor
 * starts a loader whose id is the group's position, passing the group's link id in a Bundle.
 * onLoadFinished sends the group result to setGroupCursor and each child result to
 * setChildrenCursor under that position. The context must be an Activity, because the
 * LoaderManager is taken from it.
 */
package com.selravel.jwhelper.bookstyleView;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.sql.IndexContentProvider;
import com.selravel.jwhelper.sql.IndexDataBase;
import com.selravel.jwhelper.sql.LibraryDataBase;

public class ResearchBookViewAdapter extends CursorTreeAdapter implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Negative, so it cannot clash with child loader ids, which are group positions starting at 0.
	 */
	final int LOADER_GROUP = -50;
	final Context mContext;

	public ResearchBookViewAdapter(Context context) {
		super(null, context);
		mContext = context;
		// Casting requires the context passed in to be an Activity.
		LoaderManager lm = ((Activity)getContext()).getLoaderManager();
		lm.initLoader(LOADER_GROUP, null, this);
		
	}

	protected Context getContext(){
		return mContext;
	}
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Debug.print("onCreateLoader "+id);
	    CursorLoader cursorLoader;
	    if (id == LOADER_GROUP) {
	    	// bindGroupView reads columns 1 to 3 of this projection by position, so their order
	    	// matters.
	    	String[] PROJECTION = { IndexDataBase.TABLE_INDEX_BIBLE_LINKS.ROW_ID, IndexDataBase.TABLE_INDEX_BIBLE_LINKS.ROW_SUBBOOK,IndexDataBase.TABLE_INDEX_BIBLE_LINKS.ROW_CHAPTER,"startparagraph" };
	        cursorLoader = new CursorLoader(getContext(), IndexContentProvider.CONTENT_URI, PROJECTION, null, null, null);
	    } else {
	    	// children: chapters joined to the bible index entry of the group
	    	String[] PROJECTION = { IndexDataBase.TABLE_INDEX_BIBLE_DATA.ROW_ID_T, IndexDataBase.TABLE_INDEX_BIBLE_DATA.ROW_NAME, 
	    			LibraryDataBase.TBL_LIBRARY_CHAPTER.ROW_CHAPTER_T, LibraryDataBase.TBL_LIBRARY_CHAPTER.ROW_CHAPTER_ID_T, LibraryDataBase.TBL_LIBRARY_SUBBOOKS.ROW_SUBBOOK_T, LibraryDataBase.TBL_LIBRARY_BOOKS.ROW_BOOK_T};
	    	Debug.print("args "+args.get(IndexDataBase.TABLE_INDEX_BIBLE_LINKS.ROW_ID));
	    	// Only child loaders reach this branch, and getChildrenCursor always gives them a
	    	// Bundle holding the link id, which is concatenated into the selection.
	    	String selection = IndexDataBase.TBL_INDEX_BIBLE_JOINS.ROW_BIBLEKEY+"="+args.get(IndexDataBase.TABLE_INDEX_BIBLE_LINKS.ROW_ID);
	    	cursorLoader = new CursorLoader(getContext(), IndexContentProvider.CONTENT_URI_RECORD_BIBLE_INDEX, PROJECTION, selection, null, null);
	    }
	    return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swap the grouping cursor in (this will only happen the first time the loader returns)
		Debug.print("Cursor "+cursor);
		Debug.print("onLoadFinished "+cursor.getCount() + " id:"+loader.getId());
		if (loader.getId() == LOADER_GROUP) {  
			setGroupCursor(cursor);
		} else {
			// An empty child result is not set, so that group shows no children.
			if (cursor.getCount() > 0) {
				setChildrenCursor(loader.getId(), cursor);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	    // just clear the cursor
		Debug.print("onLoaderReset");
	    // Replaces the group cursor with null, which empties the list.
	    changeCursor(null);
		
	}
	/**
	 * Starts a loader for the children of the group; the result is set in onLoadFinished.
	 */
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {	
		// Returns null because the children arrive later through onLoadFinished; initLoader keeps
		// an existing loader with the same id, so expanding the same position again reuses the
		// earlier query.
		Debug.print("getChildrenCursor "+groupCursor.getPosition());
		LoaderManager lm = ((Activity)getContext()).getLoaderManager();
		Bundle args = new Bundle(); //TODO use bundle and record in onCreateLoader itself
		int index = groupCursor.getColumnIndex(IndexDataBase.TABLE_INDEX_BIBLE_LINKS.ROW_ID); //optimize this! called each time fetchgroup is called!
		// The link id is stored as a string under its column name, which onCreateLoader reads
		// back.
		args.putString(IndexDataBase.TABLE_INDEX_BIBLE_LINKS.ROW_ID, groupCursor.getString(index));
		Debug.print("bundle "+args);
		lm.initLoader(groupCursor.getPosition(), args, this);
		return null;
	}
	@Override
	protected View newGroupView(Context context, Cursor cursor,
			boolean isExpanded, ViewGroup parent) {

		Debug.print("newGroupView");
	    final TextView textView = new TextView(context);
	    bindGroupView(textView, context, cursor, isExpanded);
	    return textView;
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		Debug.print("bindGroup "+view +" "+ cursor.getCount());
		TextView textView = (TextView) view;
	    // Example: columns 1 to 3 holding "Mt", "5" and "3" produce "Mt 5:3".
	    textView.setText(cursor.getString(1) + " "+ cursor.getString(2) + ":" +cursor.getString(3));
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		return null; //TODO insert view to show here
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {
		ResearchChildView childView = (ResearchChildView) view;
		new LinkedChapterData(new BaseParagraphData(-1,-2), cursor.getInt(cursor.getColumnIndex(LibraryDataBase.TBL_LIBRARY_CHAPTER.ROW_CHAPTER_ID)));
		Debug.print("bindchildview "+view + " count:"+cursor.getCount() + " " + cursor.getColumnCount() + " position:"+cursor.getPosition());
	}
	
	class ResearchChildView extends LinearLayout{
	    
		public ResearchChildView(Context context) {
			super(context);
		}

		public ResearchChildView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ResearchChildView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
	}
	
	//TODO redesign using SPECS etc
	public interface LibraryParagraphData {
		
		/**
		 * @return {@link Integer}
		 */
		int getBaseParagraphId();

		/**
		 * @return {@link Integer}
		 */
		int getBaseChapterId();
	}
		/**
		 * Holds an immutable pair of a chapter id and a paragraph id.
		 */
		class BaseParagraphData implements LibraryParagraphData {

		private int mChapterId;
		private int mParagraphId;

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
		 * Pairs a linked chapter id with the paragraph that links to that chapter.
		 */
		public static class LinkedChapterData {

				private int mChapterId;
				private LibraryParagraphData mLinkingParagraph;

				public LinkedChapterData(LibraryParagraphData linkingParagraph, int linkedChapterId) {
					mChapterId = linkedChapterId;
					mLinkingParagraph = linkingParagraph;
				}

				public int getLinkedChapterId() {
					return mChapterId;
				}

				public LibraryParagraphData getLinkingParagraph() {
					return mLinkingParagraph;
				}

		}
}
