/*
 * Shows a horizontal slider of images from a ContentImageAdapter, where each page is identified by
 * its Integer adapter position from 0 to count-1 and each page view is built by the adapter. A
 * click turns the current position into an image id and opens a translucent dialog holding a
 * second slider on the same adapter, starting at that id. The open dialog and its slider are kept
 * in two fields until the dialog is dismissed. While they are set, saved state records the
 * full-screen image id, and after a restore the next setAdapter call reopens the dialog.
 */
package com.selravel.jwhelper.bookstyleView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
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

public class ContentImageSlider extends BasePageSlider<Integer> implements View.OnTouchListener {
	/**
	 * The slider inside the full-screen dialog; set in showFullScreen and cleared in onDismiss, so
	 * it is non-null only while the dialog exists.
	 */
	private ContentImageSlider mFullScreenView;
	private Dialog mFullScreenDialog;
	private ContentImageAdapter mAdapter;
	/**
	 * Mode value that is set, saved and restored here but not read for layout or paging in this
	 * class.
	 */
	private int mMode = 0;
	/**
	 * Full-screen image id taken from restored state, or -1 for none; the next setAdapter call
	 * consumes it and resets it to -1.
	 */
	private int fullscreenPosition = -1;
	
	public ContentImageSlider(Context context) {
		super(context);
	}
	public ContentImageSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentImageSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getCount() {
		return (getAdapter() == null) ? 0 : getAdapter().getCount();
	}
	
	public void setAdapter(ContentImageAdapter adapter) {
		setAdapter(adapter, -1);
	}
	/**
	 * @param adapter
	 * @param startImageId the image to show first (resourceId for a full image), use -1 for first image
	 */
	public void setAdapter(ContentImageAdapter adapter, int startImageId) {
		// Detaching the observer from the old adapter stops that adapter's changes from resetting
		// this slider's page.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		Debug.print(this.hashCode() + " ImageSlide setAdapter");
		// This runs after mAdapter is assigned because showFullScreen hands mAdapter to the nested
		// slider; the dialog opens without the zoom animation, with this view as the source.
		if (fullscreenPosition > -1) {
			showFullScreen(this, fullscreenPosition, false);
			fullscreenPosition = -1;
		}
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
			int position = 0;
			// startImageId is an image id, not a position, so the adapter maps it to a position
			// before the page is reset.
			if (startImageId >= 0) {
				position = adapter.getPositionForImageId(startImageId);
			}
			dataSetChanged(position);
		} else {
			dataSetChanged(0);
		}
	}
	public ContentImageAdapter getAdapter() {
		return mAdapter;
	}
	/**
	 * Any change in the adapter data resets the slider to position 0; invalidation is ignored.
	 */
	DataSetObserver mDataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			dataSetChanged(0);
		}

		@Override
		public void onInvalidated() {

		}
	};
	
	@Override
	void resetStates(int newStartPageIndex) {
	}

	public void setMode(int mode) {
		this.mMode = mode;
	}
	public int getMode() {
		return mMode;
	}
	@Override
	public ContentImageView getPrimaryChild() {
		return (ContentImageView) super.getPrimaryChild();
	}
	
	public void jumpToPosition(int newPosition) {
		dataSetChanged(newPosition);
	}
	
	@Override
	protected Integer getPreviousPageIdentification(Integer beforeThis) {
		// Position 0 yields null, which marks the first page; for example, 3 gives 2 and 0 gives
		// null.
		Integer imagePos = beforeThis - 1;
		return (imagePos < 0 ? null : imagePos);
	}
	@Override
	protected Integer getNextPageIdentification(Integer afterThis) {
		Debug.print(this.hashCode() + " ImageSlider getNextPageIdentification " + afterThis + " count " + getCount());
		Integer imagePos;
		// A null argument with items present asks for the first page, 0; otherwise the next
		// position is returned while it is below the count, so with 3 items 1 gives 2 and 2 gives
		// null.
		if (afterThis == null && getCount() > 0) {
			imagePos = 0; 
		} else {
			imagePos = afterThis + 1;
			imagePos = imagePos < getCount() ? imagePos : null;
		}
		return imagePos;
	}
	
	@Override
	protected View getPageView(View convertView, Integer pageIdentification) {
		return getChildView(pageIdentification, convertView);
	}

	protected View getChildView(int position, View convertView) {
		// The convertView is handed to the adapter for reuse, with this slider as the parent.
		View newChild = mAdapter.getView(position, convertView, this);
		
		return newChild;
	}
	
	public void setMaxHeight(int maxHeight) {
		// A negative height is rejected with an exception; a valid value goes into the inherited
		// maxHeight field.
		if (maxHeight < 0) {
			throw new IllegalStateException("setMaxHeight, maxHeight invalid (" + maxHeight + ")");
		} else {
			this.maxHeight = maxHeight;
		}
	}
	
	public void requestImageJump(int[] linkedIds) {
		Debug.print("requestImageJump " + mAdapter + " " + linkedIds);
		if (mAdapter == null || mAdapter.getCount() == 0) {
	        // TODO retry, but after adapter was set
			return;
		}
		// Linked ids are tried in array order, and the first one the adapter finds (position 0 or
		// more) decides the jump; ids that are not found are skipped.
		for (int i = 0; i < linkedIds.length; i++) {
			int position = mAdapter.searchPositionOfLinkedId(linkedIds[i]);
			if (position >= 0) {
				Debug.print("jump to image for linkedId: " + linkedIds[i] + " is position " + position);
				// Jumping is skipped only when that position is already current and pages exist,
				// so an empty slider still gets rebuilt.
				if (position == getCurrentPageIdentification() && getChildCount() != 0) {
					return; // do not jump, we are allready here
				}
				jumpToPosition(position);
				return; // FOUND FIRST MATCH
			}
		}
	}
	
	public void requestImageJump() {
		ContentImageAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (count > 0) {
			jumpToPosition(0);
		} else {
			// TODO wait for add
		}
	}
	
	@Override
	protected void onClick(View v) {
		// getItemId turns the current position into an image id, narrowed to int, because
		// showFullScreen and setAdapter expect an image id.
		int imageId = (int) mAdapter.getItemId(getCurrentPageIdentification());
		Debug.print("imageclick imageId " + imageId);
		showFullScreen(v, imageId, true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int pageWidthSpec;
		int pageHeightSpec;
		ViewGroup.LayoutParams p = getLayoutParams();
		if (p != null) {
			if (p.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				// With WRAP_CONTENT height the page may be at most the size given by getMaxHeight;
				// any other height is forced exactly to the parent's size, and width is always
				// exact.
				pageHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(getMaxHeight(heightMeasureSpec)), MeasureSpec.AT_MOST);
			} else {
				pageHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
			}
			pageWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		} else {
			pageWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
			pageHeightSpec = getMaxHeight(heightMeasureSpec);
		}
		int thisHeight;
		if (getPrimaryChild() != null) {
			getPrimaryChild().measure(pageWidthSpec, pageHeightSpec);
			// The slider takes its height from the measured primary page, so it grows or shrinks
			// with the current image.
			thisHeight = MeasureSpec.makeMeasureSpec(getPrimaryChild().getMeasuredHeight(), MeasureSpec.EXACTLY);
		} else {
			// With no page yet, a 5 px height is used.
			thisHeight = MeasureSpec.makeMeasureSpec(5, MeasureSpec.EXACTLY);
		}
		setMeasuredDimension(pageWidthSpec, thisHeight);
	}
	
	@Override
	protected int getFadeInDuration() {
		return 1000;
	}
	
	protected void showFullScreen(View sourceView, final int imageId, boolean animated) {
		Debug.print("show fullscreen " + sourceView);
		int[] mLastClickLocation = new int[2];
		// The on-screen position of the clicked view becomes the pivot for the opening zoom.
		sourceView.getLocationOnScreen(mLastClickLocation);
		Debug.print("show fullscreen " + imageId + " " + mLastClickLocation[0] + " " + mLastClickLocation[1]);
		final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		mFullScreenDialog = dialog;
		// The nested slider overrides onClick so that a tap on the full-screen image closes the
		// dialog instead of opening another one.
		mFullScreenView = new ContentImageSlider(dialog.getContext()) {
			@Override
			protected void onClick(View v) {
				closeFullScreen(dialog);
			}
		};
		mFullScreenView.setMode(0);
		// The same adapter object is shared, and the nested slider registers its own observer on
		// it.
		mFullScreenView.setAdapter(mAdapter, imageId);
		mFullScreenView.setBackgroundColor(Color.WHITE);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		dialog.setContentView(mFullScreenView, layoutParams);
		// The dialog window gets a black backdrop at alpha 210 of 255 around the image.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(210, 0, 0, 0)));
		
		if (animated) {
			AnimationSet anims = new AnimationSet(true);
			// The zoom grows from 10% to full size around the source view's screen point over 1000
			// ms.
			ScaleAnimation scaleA = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.ABSOLUTE, mLastClickLocation[0], Animation.ABSOLUTE, mLastClickLocation[1]);
			scaleA.setDuration(1000);
			anims.setInterpolator(new DecelerateInterpolator());
			anims.addAnimation(scaleA);
			mFullScreenView.setAnimation(anims);
		}
		// Clearing both fields on dismissal means later saves and detaches no longer see a
		// full-screen view.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mFullScreenView = null;
				mFullScreenDialog = null;
			}
		});
		dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		
		// A final local copy is captured because the listener runs after the fields may already be
		// cleared.
		final ContentImageSlider fullScreenView = mFullScreenView;
		dialog.getWindow().getDecorView().getRootView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch-down on the dialog's root view starts closing it; returning false
				// leaves the event to other handlers.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					fullScreenView.closeFullScreen(dialog);
				}
				return false;
			}
		});
		
		dialog.show();
	}
	
	protected void closeFullScreen(final Dialog dialog) {
		// Runs on the full-screen slider, shrinking it to 10% around its centre while fading it
		// out over 300 ms.
		AnimationSet anims = new AnimationSet(true);
		anims.setInterpolator(new AccelerateInterpolator());
		ScaleAnimation scaleA = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleA.setDuration(300);
		anims.addAnimation(scaleA);
		AlphaAnimation alphaA = new AlphaAnimation(1.0f, 0.0f);
		alphaA.setDuration(300);
		anims.addAnimation(alphaA);
		anims.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissal waits for the animation to end, so the shrink and fade are seen before
				// the window goes away.
				dialog.dismiss();
			}
		});
		
		startAnimation(anims);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		Integer currentPageIndex = getCurrentPageIdentification();
		// Without an adapter or a current page, only the base class state is saved.
		if (mAdapter == null || currentPageIndex == null) {
			// nothing data available
			return superState;
		}
		
		int fullScreenPosition = -1;
		if (mFullScreenView != null) {
			Debug.print("save fullscreenimage state " + mFullScreenView);
			// The full-screen slider's current position is turned into an image id, matching what
			// setAdapter expects on restore.
			fullScreenPosition = (int) mAdapter.getItemId(mFullScreenView.getCurrentPageIdentification());
		}
		SavedState ss = new SavedState(superState, mAdapter, getMode(), currentPageIndex, fullScreenPosition);
		
		return ss;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any foreign state resets the base class with EMPTY_STATE.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
		} else {
			SavedState ss = (SavedState) state;

			// Mode, pending full-screen id and start page are applied before setAdapter, because
			// setAdapter reads fullscreenPosition and resets the pages.
			if (ss.getMode() > -1) {
				// init with saved mode only if valid mode
				mMode = ss.getMode();
			}
			
			fullscreenPosition =ss.getFullScreenPosition();
			
			
			Debug.print(this.hashCode() + " restore imagestate2 " + ss.getPosition());
			int position = ss.getPosition();
			if (position >= 0) {
				setStartIdentification(position);
			}
			setAdapter(ss.getAdapter());
			super.onRestoreInstanceState(ss.getSuperState());
		}
		Debug.print("restore imagestate1 " + this + " " + mMode + "full:" + fullscreenPosition);
	}
	
	/**
	 * Carries its values only in memory: writeToParcel adds nothing beyond the base state, and the
	 * Parcel constructor yields -1 values and a null adapter, so a state read from a Parcel keeps
	 * the current mode and start page and restores with a null adapter.
	 */
	protected static class SavedState extends BaseSavedState {
		protected final static String STATE = "BaseContentImageView.STATE";
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		
		private final int position;
		private final int mode;
		private final int fullScreenPosition;
		private ContentImageAdapter mAdapter;
			
		public SavedState(Parcel source) {
			super(source);
			mode = position = fullScreenPosition = -1;
			mAdapter = null;
		}
		public SavedState(Parcelable superState, ContentImageAdapter adapter, int mode, int position, int fullScreenPosition) {
			super(superState);
			this.position = position;
			this.mode = mode;
			this.fullScreenPosition = fullScreenPosition;
			this.mAdapter = adapter;
			
			Debug.print(this.hashCode() + " save imagestate position " + position + " " + mode);
		}
		
		public ContentImageAdapter getAdapter() {
			return mAdapter;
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
	}
	@Override
	protected void onDetachedFromWindow() {
		// The dialog is dismissed on detach so its window does not stay open after this slider
		// leaves the screen.
		if (mFullScreenDialog != null) {
			mFullScreenDialog.dismiss();
		}
		super.onDetachedFromWindow();
	}
	@Override
	protected boolean isDataAvailable() {
		// Data counts as available only with an adapter that has at least one item.
		return mAdapter != null && mAdapter.getCount() > 0;
	}
	@Override
	void onPageSlideFinished(View newPage) {
		// nothing to do
	}

}
