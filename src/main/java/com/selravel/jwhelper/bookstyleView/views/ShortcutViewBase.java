/*
 * A ListView base that fades itself out after setup and briefly fades back in on each touch or
 * data change. A long press toggles an entry's pinned state. The write-protect flag is only stored
 * here; subclasses such as ShortcutView check it before changing entries. The view state constants
 * are applied as levels of the background drawable.
 */
package com.selravel.jwhelper.bookstyleView.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selravel.jwhelper.bookstyleView.HighLightButtonView;

public class ShortcutViewBase extends ListView implements AdapterView.OnItemLongClickListener  {
    private boolean mShortcutViewWriteProtected = false;

	public final static int STATE_ENABLED = 1;
	public final static int STATE_WRITEPROTECTED = 2;
    
    public ShortcutViewBase(Context context) {
		super(context);
        init();
	}
    public ShortcutViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShortcutViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    protected void init() {
    	// The long-press handler below casts the adapter, so a ShortcutAdapter must be set.
    	setOnItemLongClickListener(this);
    	HighLightButtonView.fadeOutLayout(this); 
    }

    public void setShortcutViewWriteProtected(boolean writeProtected) {
    	mShortcutViewWriteProtected = writeProtected;
    }
    public boolean isWriteProtected() {
    	return mShortcutViewWriteProtected;
    }


    // show the list briefly on touch, then let it fade out again
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	HighLightButtonView.fadeInLayout(this);
    	HighLightButtonView.fadeOutLayout(this);
    	return false; // if intercept, children will not receive touch
    }

    /**
     * Called by ListView while it handles adapter data changes, so each add, re-sort or pin toggle
     * makes the list visible for a moment.
     */
    @Override
	protected void handleDataChanged() {
		super.handleDataChanged();
    	HighLightButtonView.fadeInLayout(this);
    	HighLightButtonView.fadeOutLayout(this);
	}
    
    public void setViewState(int state) {
    	setBackgroundState(state);
    }


    /**
     * Requires a background drawable. The level, 1 or 2 from the constants above, chooses how that
     * drawable renders.
     */
    protected void setBackgroundState(int state) {
    	Drawable bg = getBackground();
    	bg.setLevel(state);
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ShortcutAdapter adapter = ((ShortcutAdapter)parent.getAdapter());
		adapter.toggleItemFixed(position);
		// Returning true consumes the long press, so no ordinary item click follows.
		return true;
	}
}
