/*
 * Overlay that slides a library chooser list in and out over the screen. It inflates
 * library_chooser_view and wires the RecyclerView on first attach, and it hides itself except in
 * the layout editor. A press outside any list item, or a click on the background, closes it.
 * setLocale swaps the adapter's category list for the one cached for the given locale.
 * BcItemDecoration draws nested frames behind the items, asking the adapter for each row's type (1
 * category, 2 year, 3 publication, 4 chapter) and whether it lies on the active path.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.AppOpsManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.MetaInfoListCategory;
import com.selravel.jwhelper.storage.StorageInfoFactory;

import java.util.Locale;

public class LibraryView extends ConstraintLayout{
	public RecyclerView mLibraryListView;
	public LibraryAdapter mLibAdapter;

	public LibraryView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		layoutInflater.inflate(R.layout.library_chooser_view, this, true);

		mLibAdapter = new LibraryAdapter();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent arg0) {
		if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
			// Runs for every press before the children see it. A press with no list item under it
			// closes the chooser, and the event is still passed on.
			if (mLibraryListView.findChildViewUnder(arg0.getX(), arg0.getY()) == null) {
				//outside clicked, close
				hideBookChooser();
			}

		}
		return super.dispatchTouchEvent(arg0);
	}

	public LibraryAdapter getLibAdapter() {
		return (LibraryAdapter) mLibraryListView.getAdapter();
	}

	public void hideBookChooser() {
		showBookChooser(false, true);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!isInEditMode()) {//show in editView
			setVisibility(View.GONE);
		}
		// Wiring is done once on the first attach, because later attaches find mLibraryListView
		// already set.
		if (mLibraryListView == null) {
			mLibraryListView = findViewById(R.id.library_list_view);
			mLibraryListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

			mLibraryListView.setAdapter(mLibAdapter);
			mLibraryListView.addItemDecoration(new BcItemDecoration(getContext()));
			mLibraryListView.setHasFixedSize(true);

			findViewById(R.id.bc_background).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBookChooser();
				}
			});
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passes the detach on to the adapter explicitly when the whole view leaves the window.
		RecyclerView.Adapter adapter = mLibraryListView.getAdapter();
		if (adapter != null) {
			adapter.onDetachedFromRecyclerView(mLibraryListView);
		}
	}

	public void setLocale(Locale loc) {
		LibraryAdapter adapter = mLibAdapter;
		adapter.mLibMetaInfos = LibraryInfoCache.getInstance();
		adapter.mLocale = loc;
		adapter.mStorageLib = StorageInfoFactory.getStorageLibrary(loc);
		// The old category list is uncommitted before the new one for this locale is committed, so
		// the change listener is moved from one list to the other.
		adapter.uncommitList(adapter.mCategoryList, 0, adapter.mCategoryChangeListener);
		adapter.mCategoryList = (MetaInfoListCategory) ((LibraryInfoCache) adapter.mLibMetaInfos).mBookMetaInfo.get(loc);
		adapter.commitList(adapter.mCategoryList, 0, adapter.mCategoryChangeListener);
	}

	public void setOnBookChooserClickListener(LibraryAdapter.OnLibraryClickListener listener) {
		mLibAdapter.mOnLibraryClickListener = listener;
	}

	public void showBookChooser(boolean show, boolean transition) {
		final int ANIM_IN_DURATION = 200;
		final int ANIM_OUT_DURATION = 300;
		final int ANIM_OUT_OFFSET = 100;
		// Does nothing when the current visibility already matches the request, or while no locale
		// has been set.
		if ((getVisibility() == View.VISIBLE) != show) {
			if (mLibAdapter.mLocale != null) {
				boolean animation = transition && AppSettingsRoutines.isAnimationsEnabled();
				if (show) {
					if (animation) {
						AnimationSet animSet = new AnimationSet(true);
						AlphaAnimation ogAnim = new AlphaAnimation(0, 1);
						ogAnim.setDuration(ANIM_IN_DURATION);
						animSet.addAnimation(ogAnim);
						// Slides in from 1000 px above while fading in over 200 ms.
						TranslateAnimation translateAnim = new TranslateAnimation(0,0, -1000,0);
						translateAnim.setDuration(ANIM_IN_DURATION);
						animSet.addAnimation(translateAnim);
						setAnimation(animSet);
					}
					setVisibility(View.VISIBLE);
				}
				else {
					if (animation) {
						AnimationSet animSet = new AnimationSet(true);
						AlphaAnimation ogAnim = new AlphaAnimation(1, 0);
						// Fades out after a 100 ms delay over 300 ms, while the slide upward runs
						// 400 ms.
						ogAnim.setStartOffset(ANIM_OUT_OFFSET);
						ogAnim.setDuration(ANIM_OUT_DURATION);
						animSet.addAnimation(ogAnim);
						TranslateAnimation translateAnim = new TranslateAnimation(0,0, 0,-1000);
						translateAnim.setDuration(ANIM_OUT_DURATION+100); // play longer
						animSet.addAnimation(translateAnim);
						setAnimation(animSet);
					}
					setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * Draws the tree lines, only lines align with parent, without hierarchy
	 *
	 */
	public static class BcItemDecoration extends RecyclerView.ItemDecoration {
		public final Paint activePaint = new Paint();
		public final Paint inActivePaint = new Paint();
		public final Paint bgPaint = new Paint();
		public final Paint catPaint = new Paint();
		public final Paint yearPaint = new Paint();
		public final Paint pubPaint = new Paint();
		public final Paint chapPaint = new Paint();
		public final FrameAddon frameAddon;

		public class FrameAddon extends ShiftingFrameDecorationAddon {

			public FrameAddon(int baseOffset) {
				super(baseOffset, 2, true);
			}

			@Override
			public Paint getBgPaintForType(int type, boolean activePos) {
				// Every known type uses the same background paint, and an unknown type gets null
				// unless it is active.
				Paint paint = null;
				if (type == 1) { // category
					paint = bgPaint;
				}
				else if (type == 2) { // year
					paint = bgPaint;
				}
				else if (type == 3) { // publication
					paint = bgPaint;
				}
				else if (type == 4) { // chapter
					paint = bgPaint;
				}

				if (activePos) {
					// Active rows get a fresh paint whose color is shifted from the base color, so
					// the shared bgPaint is never changed.
					Paint newPaint = new Paint(); 
					int baseColor = paint != null ? paint.getColor() : newPaint.getColor();
					newPaint.setColor( AppOpsManagerCompat.shiftColor(1.0f, 0.8f, 2.0f, baseColor) );
					paint = newPaint;
				}
				return paint;
			}

			@Override
			public Paint getFramePaintForType(int type) {
				if (type == 1) {
					return catPaint;
				}
				else if (type == 2) {
					return yearPaint;
				}
				else if (type == 3) {
					return pubPaint;
				}
				else if (type == 4) {
					return chapPaint;
				}
				return null;
			}

			@Override
			public int getOffsetForVh(int nestedType, int position) {
				// first level has larger offset
				if (nestedType == 1) {
					// Nesting inset per type, from the base inset: with a base of 20 px,
					// categories get 30, years and publications 20, and chapters 10.
					return (int) (baseOffset * 1.5);
				}
				else if (nestedType == 2 || nestedType == 3) {
					return baseOffset;
				}
				else if (nestedType == 4) {
					return baseOffset / 2;
				}
				return 0;
			}

			@Override
			public int getTypeForPos(int position, View child, RecyclerView parent) {
				LibraryAdapter adapter = (LibraryAdapter) parent.getAdapter();
				return adapter.getType(position);
			}

			@Override
			public boolean isActivePos(int position, View child, RecyclerView parent) {
				LibraryAdapter adapter = (LibraryAdapter) parent.getAdapter();
				boolean active = false;
				if (position == adapter.mActiveCategoryPosition) {
					active = true;
				}
				else {
					// Positions are walked as nested offsets: active category, then active year
					// relative to the row after it, then active publication. With category 2, year
					// 1 and publication 0, row 2 is active, row 4 gives 4 - 3 = 1 (the year), and
					// row 5 gives 2 - 2 = 0 (the publication).
					position -= (adapter.mActiveCategoryPosition + 1); //shift relative position
					if (position == adapter.mActiveYearPosition) {
						active = true;
					}
					else {
						position -= adapter.mActiveYearPosition + 1; //shift relative position
						if (position == adapter.mActivePubPosition) {
							active = true;
						}
					}
				}
				return active;
			}

			@Override
			public int getTransitionType(int currentPos, int lastActiveType, int viewHolderType, boolean goesDown, int currentOffset) {
				// Returns 1 for a downward step unless the last active type was a year. Returns 2
				// when going deeper into a publication or out of a year. For example, last type 2
				// with holder type 3 returns 2 even when going down.
				if (goesDown && lastActiveType != 2) {
					return 1;
				}
				if (lastActiveType < viewHolderType) {
					if (viewHolderType == 3 || lastActiveType == 2) {
						return 2;
					}
				}
				return 0;
			}
		}

		public BcItemDecoration(Context context) {
			super();
			inActivePaint.setColor(context.getResources().getColor(R.color.actionitem_bg2_light));
			activePaint.setColor(context.getResources().getColor(R.color.actionitem_bg_selected));
			bgPaint.setColor(context.getResources().getColor(R.color.lib_item_background));
			catPaint.setColor(context.getResources().getColor(R.color.lib_frame_cat_color));
			yearPaint.setColor(context.getResources().getColor(R.color.lib_frame_year_color));
			pubPaint.setColor(context.getResources().getColor(R.color.lib_frame_pub_color));
			chapPaint.setColor(context.getResources().getColor(R.color.lib_frame_chap_color));

			// Divider paint: catPaint's color at alpha 50, drawn as a hairline with 10 px dashes
			// and 5 px gaps.
			Paint innerDashPaint = new Paint(catPaint);
			innerDashPaint.setAlpha(50);
			innerDashPaint.setStyle(Paint.Style.STROKE);
			innerDashPaint.setStrokeWidth(0);
			innerDashPaint.setPathEffect(new DashPathEffect(new float[] { 10, 5 }, 0));

			frameAddon = new FrameAddon(context.getResources().getDimensionPixelOffset(R.dimen.bc_base_inset));
			frameAddon.mDividerPaint = innerDashPaint;
		}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Adds no spacing; the frames are drawn in onDraw, which runs before the item views
			// are drawn.
			outRect.set(0, 0, 0, 0);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			frameAddon.onDraw(c, parent);
		}

	}
}
