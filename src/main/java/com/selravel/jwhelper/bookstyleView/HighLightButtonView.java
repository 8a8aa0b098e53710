/*
 * Shows a row of highlight buttons, one per user style plus a remove button, built from a
 * HighlightButtonAdapter, and turns touches on them into start and stop calls on a static
 * HighLightModeActivator. The activator reports each mode change back through
 * onHighlightModeChanged, which marks the matching button as selected and dims the row when
 * highlighting ends. The activator and the mode saved at the last touch-down are static, so all
 * instances share them. Each constructor creates a new activator, and initHighlightModeViews must
 * be called before any buttons appear.
 */
package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;

public class HighLightButtonView extends LinearLayout implements
		View.OnTouchListener, HighLightModeChangeListener {

	/**
	 * Mode that was current just before the last touch-down; on touch-up it decides whether a
	 * quick tap toggles highlighting off.
	 */
	private static UserStyles.UserStyleDataItem mHlModeBeforeDown = HighLightModeActivator.HIGHLIGHTMODE_UNSET;

	private HighlightButtonAdapter mAdapter;

	/**
	 * Static, so the most recently constructed view replaces it and getHighLightMode returns that
	 * view's activator.
	 */
	private static HighLightModeActivator mSelector = null;
	// 1 = writable, 2 = write protected
	private int mState = 1;

	UserStyles mUserStyles; // TODO change to Adapter

	public HighLightButtonView(Context context) {
		super(context);
		init();
	}

	public HighLightButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HighLightButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Every constructor ends here, so any earlier instance's activator is no longer returned
		// by getHighLightMode.
		mSelector = new HighLightModeActivator();
		// Initialize listener
		mSelector.addOnHighLightModeChangeListener(this);
	}

	public static HighLightModeActivator getHighLightMode() {
		return mSelector;
	}

	protected HighlightButtonAdapter getAdapter() {
		return mAdapter;
	}
	/**
	 * Creates one highlight button per user style, plus a remove button.
	 * 
	 * @param reload
	 *            rebuild the buttons even if an adapter already exists
	 */
	public void initHighlightModeViews(boolean reload) {
		// Each button is a square of 100 dp, converted to pixels.
		LayoutParams lyParam = new LayoutParams(
				HelperRoutines.convertDpInPx(100),
				HelperRoutines.convertDpInPx(100));

		boolean buttonenabled = false;

		HighlightButtonAdapter adapter = getAdapter();
		// Buttons are built only on the first call or on an explicit reload; the observer is
		// registered once, when the adapter is first created, so later data changes rebuild
		// through reload=true.
		if (adapter == null || reload) {
			if (adapter == null) {
				adapter = new HighlightButtonAdapter();
				adapter.registerDataSetObserver(mDataSetObserver);
				mAdapter = adapter;
			}
			// Clears the old buttons so a reload does not add them twice.
			this.removeAllViews();
			for (int i = 0; i < adapter.getCount(); i++) {
				View softKey = adapter.getView(i, null, this);
				buttonenabled = true;
				softKey.setOnTouchListener(HighLightButtonView.this);
				addView(softKey, lyParam);
			}
			// The remove button is added only when at least one style button exists; with zero
			// styles the row stays empty.
			if (buttonenabled) {
								// remove button
				Button softKey = (Button) LayoutInflater.from(getContext())
						.inflate(R.layout.softkey_highlight, null);
				// The tag is passed to startHighLightMode like a style and compared in
				// updateHighlightModeViews, so the remove button can also be shown as selected.
				softKey.setTag(HighLightModeActivator.HIGHLIGHTMODE_REMOVE);
				softKey.setBackgroundResource(R.drawable.softbutton_remove);
				softKey.setOnTouchListener(HighLightButtonView.this);
				addView(softKey, lyParam);
			}
			fadeOutLayout();
		}
	}

	public void updateHighlightModeViews() {
		UserStyles.UserStyleDataItem mode = getHighLightMode().getCurrentMode();
		for (int i = 0; i < this.getChildCount(); i++) {
			View button = this.getChildAt(i);
			// Children without a tag are skipped; tags are compared with the current mode by
			// reference.
			if (button.getTag() != null) {
				UserStyles.UserStyleDataItem buttonMode = (UserStyles.UserStyleDataItem) button.getTag();
				if (buttonMode == mode) {
					button.setSelected(true);
				} else {
					button.setSelected(false);
				}
			}
		}

	}

	/**
	 * Listen for touch events on the highlight selector buttons
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		int action = event.getAction();

		// While write protected, only a touch-down reacts, by showing a message, and false is
		// returned.
		if (mState == 2) {
			if (action == MotionEvent.ACTION_DOWN) {
				MainActivity.showUiMessage(R.string.label_writeprotected);
			}
		} else {
			View vLayout = (View) v.getParent();
			// Get the current highlight mode
			HighLightModeActivator mHighLightMode = getHighLightMode();
			UserStyles.UserStyleDataItem highLightId = (UserStyles.UserStyleDataItem) v.getTag();
			// Did they touch a Highlight selection?
			if (vLayout.getId() == R.id.Layout_HighlightKeys && mHighLightMode != null) {

				if (action == MotionEvent.ACTION_DOWN) {
					// The user is touching a highlight button on the screen
					fadeInLayout(this);
					UserStyles.UserStyleDataItem lastmode = getHighLightMode().getCurrentMode();
					mHighLightMode.startHighLightMode(highLightId);
					mHighLightMode.keyTouchStart();
					// lastmode is read before startHighLightMode changes the current mode; reading
					// it afterwards would always equal highLightId, and the toggle on a quick tap
					// would never start.
					mHlModeBeforeDown = lastmode;
					v.setSelected(true);
					result = true;
				} else if (action == MotionEvent.ACTION_UP) {
					// Was this previous mode the same as what was just
					// selected?
					mHighLightMode.keyTouchStop();
					// Example: down at 1000 ms and up at 1150 ms gives 150 < 200, a quick tap, so
					// the new mode stays; tapping the mode that was already active turns it off. A
					// hold of 200 ms or more stops highlighting on release.
					if (event.getEventTime() - event.getDownTime() < 200) {
						// in case of quickly a click/push was done:
						// just set color and don't restore old color on click up(which is normal for pressing for longer time
						if (mHlModeBeforeDown != highLightId) {
							mHighLightMode.startHighLightMode(highLightId);
						} else {
							mHighLightMode.stopHighLightMode();
						}
					} else { // long press: highlighting ends when the key is released
						mHighLightMode.stopHighLightMode();
					}
					// Saves the resulting mode for the comparison on the next tap.
					mHlModeBeforeDown = getHighLightMode().getCurrentMode();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					mHighLightMode.stopHighLightMode();
					mHlModeBeforeDown = getHighLightMode().getCurrentMode();
				} else {
					// Other actions, such as moves, are reported as handled.
					result = true;
				}

			}
		}
		return result;

	}

	protected void fadeOutLayout() {
		fadeOutLayout(this);
	}

	public static void fadeOutLayout(final View view) {
		// Skips a view that is already animating or already at alpha 0.3.
		if (view != null && view.getAnimation() == null && view.getAlpha() != 0.3f) {
			AlphaAnimation fade = new AlphaAnimation(view.getAlpha(), 0.3f);
			fade.setDuration(4000L);
			// Waits 2 s, then fades from the current alpha to 0.3 over 4 s, 6 s in all.
			fade.setStartOffset(2000);
			fade.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The animation alone does not change the view's alpha property, so it is set
					// here to keep the view dimmed once the animation ends.
					view.setAlpha(0.3f);
				}
			});
			view.startAnimation(fade);
		}
	}
	public static void fadeInLayout(View view) {
		Animation fade = view.getAnimation();
		if (fade != null) {
			// The listener is removed first so the end callback cannot set alpha back to 0.3 after
			// it is set to 1 below.
			fade.setAnimationListener(null);
			view.clearAnimation();
		}
		view.setAlpha(1f);
	}

	// Rebuilds the buttons whenever the adapter's data changes
	DataSetObserver mDataSetObserver = new DataSetObserver() {
	    @Override
	    public void onChanged() {
	        initHighlightModeViews(true);
	    }
	    @Override
	    public void onInvalidated() {
	    	initHighlightModeViews(true);
	    	
	    }
	};

	@Override
	public void onHighlightModeChanged(HighLightModeActivator highLightMode) {
		// Dims the row only when highlighting is switched off; the button selection is refreshed
		// on every change.
		if (highLightMode.getNewMode() == HighLightModeActivator.HIGHLIGHTMODE_NONE) {
			fadeOutLayout(this);
		}
		updateHighlightModeViews();
	}

	public void setState(int state) {
		if (mState != state) {
			mState = state;
			// State 2 dims the view to the same 0.3 as the fade, so fadeOutLayout then skips it;
			// any other value restores full opacity.
			if (mState == 2) {
				this.setAlpha(0.3f);
			} else {
				this.setAlpha(1);
			}
		}
	};

}
