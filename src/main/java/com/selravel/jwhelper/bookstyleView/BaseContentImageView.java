package com.selravel.jwhelper.bookstyleView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;

import java.util.ArrayList;

/**
 * - handles view recycling
 */
public class BaseContentImageView extends BasePageSlider implements View.OnTouchListener, BaseContentImageAdapter.DataSetChangedListener{
	BaseContentImageAdapter mAdapter;
	/**
	 * Holds the position minus one while a jump is pending, so the next getNextView() call returns
	 * the target. For example, jumpToPosition(3) stores 2 and getNextView() then asks the adapter
	 * for 3.
	 */
	private int currentPosition = -1; // position of last drawn view
	private int currentMode = 0; // actually displayed mode
	private int fullscreenPosition = -1;
	private BaseContentImageAdapter.ViewStyle mViewStyle = new BaseContentImageAdapter.ViewStyle();
	protected BaseContentImageView mFullScreenView;
	private Dialog mFullScreenDialog;

	public BaseContentImageView(Context context) {
		super(context);
	}

	public BaseContentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseContentImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * Returns the image count for the actually set image mode (includes all parents)
     *
     * @return zero if no adapter set or no valid image mode
     */
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount(currentMode);
	}

	/**
	 * Sets the adapter holding all data
	 *
	 * @param adapter
	 */
	public void setAdapter(BaseContentImageAdapter adapter) {
		setAdapter(adapter, -1);
	}

	public void setAdapter(BaseContentImageAdapter adapter, int startImageId) {
		Debug.print("BaseContentImageView  setAdapter " + currentPosition + " " + startImageId + " fullpos:" + fullscreenPosition);
		mAdapter = adapter;
		// A fullscreen image saved by onRestoreInstanceState can only be reopened once an adapter
		// exists. The field is reset afterwards so it reopens once, without animation.
		if (fullscreenPosition > -1) {
			showFullScreen(this, fullscreenPosition, false);
			fullscreenPosition = -1;
		}
		if (adapter != null) {
			adapter.setDataSetChangedListener(this);
			if (startImageId >= 0) {
				// The image id is resolved in the mode already set. showFullScreen therefore calls
				// setMode(0) before setAdapter.
				int position = adapter.getPositionForImageId(startImageId, getMode());
				Debug.print("startImageId" + "position " + position);
				jumpToPosition(position);
				// jumpToPosition has already positioned the slider, so dataSetChanged() is
				// skipped.
				return;
			}
		}
		// make sure positioning is initialized
		dataSetChanged();
	}
	public BaseContentImageAdapter getAdapter() {
		return mAdapter;
	}
	@Override
	void resetStates() {
		currentPosition = -1;
	}

	/**
	 * Sets the actual displayed mode of data, is not checked for validity here. Use getCount() to determine validity
	 * of mode.
	 * !!!!!!NOTE!!!!!: Does NOT reset count/position data, or take care of view recycling
	 *
	 * @param mode
	 * @see BaseContentImageView#getCount()
	 */
	public void setMode(int mode) {
		currentMode = mode;
	}
	/**
	 * @see BaseContentImageView#setMode(int)
	 */
	public int getMode() {
		Debug.print("getMode " + currentMode);
		return currentMode;
	}
	/**
	 * Resets current position, so that getNextView() next call will return view for this position
	 */
	protected void setNextPosition(int position) {
		if (position >= 0) {
			// Negative positions mean "start from the first item": -1 makes the next view position
			// 0.
			currentPosition = position - 1;
		} else {
			currentPosition = -1;
		}
	}
	public int getCurrentPosition() {
		return currentPosition;
	}
    /**
     * Sets up image slider so that firstly shown image will be for that position
     *
     * @param newPosition
     */
	public void jumpToPosition(int newPosition) {
		Debug.print("jumpToPosition " + newPosition);
		resetBaseStates();
		resetStates();
		currentPosition = newPosition - 1;
		Debug.print("jumpToPosition " + currentPosition + " " + getCount());
		checkPositions(0, 0);
	}
	@Override
	protected View getPreviousView(View convertView) {
		View view = null;
		if (mAdapter != null) {
			int newPosition = getCurrentPosition() - 1;
			// Position 0 has no previous item, so null is returned.
			if (newPosition >= 0) {
				view = getChildView(newPosition);
			}
		}
		return view;
	}
	@Override
	protected View getNextView(View convertView) {
		View view = null;
		long time = System.currentTimeMillis();
		if (mAdapter != null) {
			int newPosition = getCurrentPosition() + 1;
			// Past the last item of the current mode, null is returned.
			if (newPosition < mAdapter.getCount(currentMode)) {
				if (System.currentTimeMillis() > time + 1) {
					Debug.printError("long delay getNextImageView " + (System.currentTimeMillis() - time) + "ms");
				}
				view = getChildView(newPosition);
			}

		}
		return view;
	}
	protected View getChildView(int position) {
		View newChild;
		// Only one recycled view is kept. It is handed to the adapter once and then cleared so it
		// is not reused twice.
		if (recycledView != null) {
			newChild = mAdapter.getView(currentMode, position, recycledView, this, mViewStyle);
			recycledView = null;
		} else {
			// cache itself should provide view recycling
			newChild = mAdapter.getView(currentMode, position, null, this, mViewStyle);
		}
		Debug.print("change position " + currentPosition + " " + position);
		// Every view fetched moves currentPosition, so the next and previous lookups step from the
		// view just created.
		currentPosition = position;
		return newChild;
	}

	@Override
	protected void recycleChild(View child) {
		removeView(child);
		// If a recycled view is already waiting, further removed children are dropped.
		if (recycledView == null) {
			recycledView = child;
		}
	}

	public void setMaxHeight(int maxHeight) {
		// Zero is accepted. Negative heights throw.
		if (maxHeight < 0) {
			throw new IllegalStateException("setMaxHeight, maxHeight invalid (" + maxHeight+ ")");
		}
		this.maxHeight = maxHeight;
	}

    /**
     * Searches for first image with linkedId of given array and jumps to its position.
     * If first image is at current position, does nothing
     *
     * @param linkedIds
     */
	public void requestImageJump(ArrayList<Integer> linkedIds) {
		if (mAdapter != null) {
			for (int i = 0; i < linkedIds.size(); i++) {
				int position = mAdapter.getPositionOfLinkedId(linkedIds.get(i), currentMode);
				if (position >= 0) {
					Debug.print("jump to image for linkedId " + linkedIds.get(i));
					// The same position is jumped to again when no child is shown, because the
					// view may have been closed and reopened.
					if (position != currentPosition || getChildCount() == 0) {
						// we do not jump to image if it already is active position
						// they can be interrupted by user by closing and reopening view, then image has to be set again
						jumpToPosition(position);
					}
					break;
				} else {
					Debug.print("no image for linkedId " + linkedIds.get(i) + "mode:" + currentMode + " count:" + mAdapter.getCount(currentMode));
				}
			}
		}
	}
	public void requestImageJump() {
		if (mAdapter != null && mAdapter.getCount(currentMode) > 0) {
			// request first item in current mode
			jumpToPosition(0);
		}
	}
    /**
     * Default action shows image in fullscreen mode
     */
	@Override
	protected void onClick(View v) {
		// Needs a non-null adapter. The current position is converted to an image id in the
		// current mode.
		showFullScreen(v, mAdapter.getImageIdForPosition(getCurrentPosition(), currentMode), true);
	}
	public void setImageTextSize(int size) {
		mViewStyle.imageTextSize = size;
	}
	public int getImageTextSize() {
		return mViewStyle.imageTextSize;
	}
	@Override
	public void setBackgroundColor(int color) {
		// store background color seperately, as it may differ from desired style background
		mViewStyle.backgroundColor = color;
	}
	/**
	 * Image view has to react on size request by using wrap_content. This is always our ideal size and so max height.
	 * So we overwrite super method and ignore given layout params, if actually choosed layout param requests maximum available height
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec;
		int widthSpec;
		ViewGroup.LayoutParams lp= getLayoutParams();
		if (lp != null) {
			Debug.print("params height " + lp.height);
			// WRAP_CONTENT lets the child grow up to the maximum height. Any other height is
			// forced exactly. Width is always forced to the given size.
			if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				// make this view as high as possible
				heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(getMaxHeight(heightMeasureSpec)), MeasureSpec.AT_MOST);
			} else {
				// this view uses a different size, we have to set the calculated available size
				heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
			}
			widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
			// Without layout params, the max-height spec is used unchanged.
			heightSpec = getMaxHeight(heightMeasureSpec);
		}
		BaseContentImageAdapter.debugMeasSpec("image measure soll", widthMeasureSpec, heightSpec);
		int newHeightSpec;
		if (primaryChild != null) {
			primaryChild.measure(widthSpec, heightSpec);
			// take back expanded size
			Debug.print("mesured child widthSpec width " + primaryChild.getMeasuredWidth() +
					", height " + primaryChild.getMeasuredHeight());

			// The view takes the child's measured height. Without a child it is 5 pixels high.
			newHeightSpec = MeasureSpec.makeMeasureSpec(primaryChild.getMeasuredHeight(), MeasureSpec.EXACTLY);
		} else {
			newHeightSpec = MeasureSpec.makeMeasureSpec(5, MeasureSpec.EXACTLY);
		}
		BaseContentImageAdapter.debugMeasSpec("mesured dim", widthMeasureSpec, newHeightSpec);
		setMeasuredDimension(widthSpec, newHeightSpec);
	}

	protected void showFullScreen(View sourceView, int imageId, boolean animated) {
		int[] location = new int[2];
		sourceView.getLocationOnScreen(location);

		Debug.print("show fullscreen " + imageId + " " + location[0] + " " + location[1]);
		final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		mFullScreenDialog = dialog;

		// Clicking the fullscreen copy closes the dialog instead of opening another fullscreen
		// view.
		mFullScreenView = new BaseContentImageView(dialog.getContext()) {
			@Override
			protected void onClick(View v) {
				closeFullScreen(dialog);
			}
		};
		Debug.print("dialig height " + mFullScreenView.getHeight() + " " + getCurrentPosition());
		// The mode is set before setAdapter so the image id is looked up in mode 0.
		mFullScreenView.setMode(0);
		mFullScreenView.setImageTextSize(24);
		mFullScreenView.setAdapter(mAdapter, imageId);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		dialog.setContentView(mFullScreenView, params);
		// Black background with alpha 210 of 255, so the content behind stays faintly visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(210, 0,0,0)));

		if (animated) {
			AnimationSet set = new AnimationSet(true);
			// Zooms from 10% to full size over 1000 ms, pivoting on the source view's screen
			// position so the image appears to grow out of it.
			ScaleAnimation zoomAnkleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, ScaleAnimation.ABSOLUTE, location[0], ScaleAnimation.ABSOLUTE, location[1]);
			zoomAnkleAnimation.setDuration(1000);
			set.setInterpolator(new DecelerateInterpolator());
			set.addAnimation(zoomAnkleAnimation);
			mFullScreenView.setAnimation(set);
		}

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the reference stops onSaveInstanceState from saving a closed fullscreen
				// image.
				mFullScreenView= null;
			}
		});
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		// close if anywhere outside content view is touched
		dialog.getWindow().getDecorView().getRootView().setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mFullScreenView.closeFullScreen(dialog);
				// Returning false leaves the touch unconsumed.
				return false;
			}

		});
		dialog.show();

	}
	protected void closeFullScreen(final Dialog dialog) {
		// Shrinks to 10% around the centre and fades out over 300 ms. The dialog is dismissed only
		// when the animation ends.
		AnimationSet set = new AnimationSet(true);

		set.setInterpolator(new AccelerateInterpolator());

		ScaleAnimation zoomAnkleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		zoomAnkleAnimation.setDuration(300);
		set.addAnimation(zoomAnkleAnimation);
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(300);
		set.addAnimation(fade);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				dialog.dismiss();
			}
		});
		startAnimation(set);
	}

    /**
     * Saves position and mode
     */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// State is saved only with an adapter. The fullscreen value is an image id, or -1 when no
		// fullscreen view is open.
		if (mAdapter != null ) {
			int fullScreenPosition = -1;
			if (mFullScreenView != null) {
				Debug.print("save fullscreenimage state " + mFullScreenView);
				fullScreenPosition = mAdapter.getImageIdForPosition(mFullScreenView.getCurrentPosition(), mFullScreenView.currentMode);
			}
			superState = new SavedState(superState, getMode(), currentPosition, fullScreenPosition);
		}
		return superState;
	}
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Debug.print("restore imagestate1 ");
		if (state instanceof SavedState) {
			SavedState savedState = (SavedState)state;
			// Stored as position minus one so the next view drawn is the saved position.
			currentPosition = savedState.getPosition() - 1;
			// A mode of -1 keeps the current mode.
			if (savedState.getMode() > -1) {
				currentMode = savedState.getMode();
			}
			// Kept until setAdapter, which reopens the fullscreen image.
			fullscreenPosition = savedState.getFullScreenPosition();
			super.onRestoreInstanceState(savedState.getSuperState());
		} else {
			// A state of another type is not passed to super. The empty state is passed instead.
			super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
		}
		Debug.print("restore imagestate1 " + this + " " + currentPosition + " " + currentMode + "full:" + fullscreenPosition);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mFullScreenDialog != null && mFullScreenDialog.isShowing()) {
			mFullScreenDialog.dismiss();
		}
		mFullScreenDialog = null;
		super.onDetachedFromWindow();
	}

	@Override
	protected boolean isDataAvailable() {
		return mAdapter != null && mAdapter.getCount(currentMode) > 0;
	}
	@Override
	public void onDataSetChanged() {
		Debug.print("ImageData changed");
		// An already positioned and visible image is left in place when data changes.
		if (currentPosition < 0 || getChildCount() == 0) {
			// just go to the first image if nothing previously was set
			requestImageJump();
		}
	}
    /**
     * Saves current mode and position
     */
	protected static class SavedState extends BaseSavedState implements Parcelable {
		protected static final String STATE = "BaseContentImageView.STATE";

		private final int position;
		private final int mode;
		private final int fullScreenPosition;

		/**
		 * A SavedState read from a parcel holds -1 in all three values.
		 */
		public SavedState(Parcel source) {
			super(source);
			position = -1;
			mode = -1;
			fullScreenPosition = -1;
		}
		public SavedState(Parcelable superState, int mode, int position, int fullScreenPosition) {
			super(superState);
			this.position = position;
			this.mode = mode;
			this.fullScreenPosition = fullScreenPosition;
			Debug.print("save imagestate " + this + " " + position+ " " + mode );
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
		}

		public int getMode() {
			return mode;
		}
		public int getPosition() {
			return position;
		}
		public int getFullScreenPosition() {
			return fullScreenPosition;
		}
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
