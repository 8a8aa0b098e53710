/*
 * Shows a row of action buttons over the top right of the list when the adapter asks for them. In
 * setAdapter, an adapter that implements the listener interface gets this view as its listener and
 * calls onGlobalActionRequest. The row is not a child of the list. It is measured and placed by
 * hand, drawn after the items in dispatchDraw, and hit-tested in dispatchTouchEvent. A tap on a
 * button hides the row and passes that button's tag back to the adapter.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.R;

import java.util.HashMap;

public class GlobalActionListViewPage extends ListViewTouchable implements GlobalAction.GlobalActionRequestListener{
	
	/**
	 * Holds every button created so far; it is created lazily and never added to the list as a
	 * child view.
	 */
	private LinearLayout mHeaderOverlay;
	private boolean mHeaderOverlayVisible = false;
	/**
	 * The button hit by the current gesture's ACTION_DOWN, or null while no overlay gesture is in
	 * progress.
	 */
	private View mTouchedView;
	/**
	 * Keeps one button per action name, so a repeated request updates that button instead of
	 * adding another.
	 */
	private HashMap<String, TextView> mActionViews;

	public GlobalActionListViewPage(Context context) {
		super(context);
	}

	public GlobalActionListViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GlobalActionListViewPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderOverlayVisible) {
			hideHeaderOverlay();
		}
		if (adapter instanceof GlobalAction.GlobalActionListener) {
			((GlobalAction.GlobalActionListener) adapter).setGlobalActionListener(this);
		}
		
		super.setAdapter(adapter);
	}
	
	private TextView createHeaderOverlayView() {
		LinearLayout parent = mHeaderOverlay;
		if (parent == null) {
			parent = new LinearLayout(getContext());
			parent.setOrientation(LinearLayout.HORIZONTAL);
			mHeaderOverlay = parent;
		}
		TextView childOverlayView = new Button(getContext());

		childOverlayView.setTextSize(10);
		childOverlayView.setAlpha(0.6f);
		childOverlayView.setPadding(20, 5, 20, 5);
		childOverlayView.setGravity(Gravity.CENTER);
		childOverlayView.setSelected(true);
		
		childOverlayView.setMaxLines(2);
		childOverlayView.setEllipsize(TextUtils.TruncateAt.END);
		// Each button is 80 by 40 dp with a 5 dp left margin and shows up to two lines, ending in
		// an ellipsis.
		int overlayWidth = HelperRoutines.convertDpInPx(80);
		int overlayHeigth = HelperRoutines.convertDpInPx(40);
		LinearLayout.LayoutParams oberlayLparams = new LinearLayout.LayoutParams(overlayWidth, overlayHeigth);
		oberlayLparams.setMargins(HelperRoutines.convertDpInPx(5), 0, 0, 0);
		childOverlayView.setLayoutParams(oberlayLparams);
		
		childOverlayView.setBackgroundResource(R.drawable.bookstyle_par_actionbtn_bg_selector);

		parent.addView(childOverlayView);
		
		// The row is measured again for each added button, at most the list's current width and
		// exactly 40 dp high, then placed at top 0 flush with the list's right edge; its position
		// is set only here.
		int parentWidth = getWidth();
		parent.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(overlayHeigth, MeasureSpec.EXACTLY));
		int width = parent.getMeasuredWidth();
		int heigth = parent.getMeasuredHeight();
		
		parent.layout(parentWidth - width, 0, parentWidth, heigth);
		return childOverlayView;

	}


	public boolean isHeaderOverlayVisible() {
		return mHeaderOverlayVisible;
	}

	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isHeaderOverlayVisible() && mHeaderOverlay != null) {
			int l = getListPaddingLeft();
			int t = getListPaddingTop();
			int r = 0;
			int b = t;
			
			View view = mHeaderOverlay;
			canvas.save();
			// Clips to the row's width at the right edge, from the top padding down by the row's
			// height.
			canvas.clipRect(r + getWidth() - view.getWidth(), t, r + getWidth(), b + view.getHeight());
			drawChild(canvas, mHeaderOverlay, getDrawingTime());
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mHeaderOverlayVisible) {
			return super.dispatchTouchEvent(ev);
		}
		float x = ev.getX();
		float y = ev.getY();
		int action = ev.getAction();
		// A down on a button starts an overlay gesture that the list never sees; a down anywhere
		// else goes on to the list.
		if (action == MotionEvent.ACTION_DOWN && mTouchedView == null) {
			View clickedItem = getTouchedView(x, y);
			if (clickedItem != null) {
				mTouchedView = clickedItem;
				return true;
			}
		}
		if (mTouchedView != null) {
			// The click fires on ACTION_UP wherever the finger is lifted, and every event in
			// between is swallowed.
			if (action == MotionEvent.ACTION_UP) {
				performHeaderOverlayClick(mTouchedView.getTag());
				mTouchedView = null;
			}
			else if (action == MotionEvent.ACTION_CANCEL) {
				mTouchedView = null;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	private View getTouchedView(float x, float y) {
		if (mHeaderOverlay == null) {
			return null;
		}
		LinearLayout wrapper = mHeaderOverlay;
		Rect parentRect = new Rect();
		wrapper.getHitRect(parentRect);
		for (int i=0; i < wrapper.getChildCount(); i++) {
			View view = wrapper.getChildAt(i);
			Rect childRect = new Rect();
			view.getHitRect(childRect);
			// Child hit rects are relative to the row, so they are shifted by the row's position
			// before being compared with list coordinates.
			childRect.offset(parentRect.left, parentRect.top);
			if (childRect.contains((int)x, (int)y)) {
				return view;
			}
		}
		return null;
	}
	
	protected void performHeaderOverlayClick(Object tag) {
		hideHeaderOverlay();
		// Requires the current adapter to implement GlobalActionListener; any other adapter throws
		// ClassCastException here. With a header view the list hands out the header wrapper, so the
		// set adapter is taken from it.
		ListAdapter listAdapter = getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
		}
		GlobalAction.GlobalActionListener adapter = (GlobalAction.GlobalActionListener)listAdapter;
		adapter.onGlobalActionViewClicked(tag);
	}

	@Override
	public void onGlobalActionRequest(String name, String description, Object tag, boolean active) {
		if (mActionViews == null) {
			mActionViews = new HashMap<>();
		}
		// A name seen before keeps its button; only its tag, text and selected state change.
		TextView actionView = mActionViews.get(name);
		if (actionView == null) {
			actionView = createHeaderOverlayView();
			mActionViews.put(name, actionView);
		}
		actionView.setTag(tag);
		actionView.setText(description);
		
		if (active) {
			actionView.setSelected(true);
		}
		else {
			actionView.setSelected(false);
		}
		// Each request shows the whole row, including buttons from earlier requests, because
		// hiding removes none.
		mHeaderOverlayVisible = true;
		requestLayout();
		
	}

	private void hideHeaderOverlay() {
		mHeaderOverlayVisible = false;
		requestLayout();
		
	}
	
	
	
}
