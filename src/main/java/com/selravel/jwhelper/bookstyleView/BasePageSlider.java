package com.selravel.jwhelper.bookstyleView;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;

/**
 * Pages lie side by side horizontally. The primary child is the page whose left edge is at the
 * viewport's left. Neighbours are created on demand from the identification stored in each page
 * view's tag.
 */
public abstract class BasePageSlider<E> extends ViewGroup implements View.OnTouchListener {
  public static class SavedState extends BaseSavedState {
    public static final String STATE = "BasePageSlider.STATE";

    public SavedState(Parcelable superState, View primaryChild) {
      super(superState);
    }
    public SavedState(Parcel in) {
      super(in);
      Debug.print("new SavedState " + in);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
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


  public interface PageChangeListener {
    void onPageChanged(View slider, View newPage);
  }

  private static final int SCROLL_INTERVALL = 10;
  private static int minPageFlipDistance = 80;
  private static final int MIN_PAGE_MOVE_DETECT_DISTANCE = HelperRoutines.convertDpInPx(10);

  private PageChangeListener mPageChangeListener;
  protected int maxHeight = -1;

  private View primaryChild = null;

  private E mPendingPageIdent = null;

  public BasePageSlider(Context context) {
    super(context);
  }
  public BasePageSlider(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public BasePageSlider(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Kept as pending until checkPositions finds the slider empty and builds the first page from it.
   */
  public void setStartIdentification(E pageIdent) {
    mPendingPageIdent = pageIdent;
    requestLayout();
  }
  public View getPrimaryChild() {
    return primaryChild;
  }
  /**
   * Override also the super method if implementing this
   */
  protected void resetBaseStates() {
    abortLastScroll();
    removeAllViews();
    mNewPageChecked = false;
    setScrollPosition(0, 0);
  }
  /**
   * A pending identification already set wins over the argument. After the reset the slider is
   * empty, so the next layout rebuilds it from the pending one.
   */
  public void dataSetChanged(E startPageIdentification) {
    if (mPendingPageIdent == null) {
      mPendingPageIdent = startPageIdentification;
    }
    resetBaseStates();
    resetStates(-3);
    requestLayout();
  }
  public E getCurrentPageIdentification() {
    View primaryChild = getPrimaryChild();
    // The tag holds the identification written by getPageView(E).
    return primaryChild == null ? null : (E) primaryChild.getTag();
  }
  public void notifyDataSetChanged() {
    dataSetChanged(getCurrentPageIdentification());
  }

  public boolean isMooving() {
    return !mScrollFinished;
  }


  private View mRecycledView;
  /**
   * Every page gets its identification as tag, because neighbour lookup and
   * getCurrentPageIdentification read it back. A recycled view is handed out at most once.
   */
  protected View getPageView(E pageIdent) {
    View newChild = getPageView(mRecycledView, pageIdent);
    newChild.setTag(pageIdent);
    if (newChild == mRecycledView) {
      mRecycledView = null;
    }
    return newChild;
  }
  protected int getFadeInDuration() {
    return 400;
  }
  /**
   * Will add a view to the in list, and if view is shown after a first scroll, the view should be shown with some fade animation
   * @param index 0 to add at the left end, otherwise added at the right end
   * @param view
   */
  protected void addView(int index, final View view) {
    // pre measure, so width will adapt
    view.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), getMaxHeight(getMeasuredHeight()));

    int posX;
    if (getChildCount() > 0) {
      if (index == 0) {
        posX = getChildAt(0).getLeft() - view.getMeasuredWidth();
      } else {
        posX = getChildAt(getChildCount() - 1).getRight();
      }
    } else {
      posX = 0;
    }
    int childHeight = view.getMeasuredHeight();
    // Stays invisible while the fade runs; only the animation end makes it visible.
    view.setVisibility(View.INVISIBLE);
    addView(view, index, new LayoutParams(view.getMeasuredWidth(), childHeight));
    // Create a simple fade in animation to hide most laggs while finding a secondary view
    AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
    alphaAnim.setDuration(getFadeInDuration());
    alphaAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
      }
      @Override
      public void onAnimationRepeat(Animation animation) {}
      @Override
      public void onAnimationStart(Animation animation) {
      }
    });
    view.setAnimation(alphaAnim);
    view.layout(posX, 0, posX + view.getMeasuredWidth(), getHeight());
    requestLayout();
    invalidate();
  }

  /**
   * Drops children lying fully outside [scrollX, scrollX + width]. The right end is scanned from
   * the last child inward and the left from the first; each side stops at the first child that
   * overlaps the visible range.
   */
  protected void recycleViews() {
    if (getChildCount() > 1) { // need to have at least one left!
      Debug.print("recycleViews childcount " + getChildCount());
      int rightEnd = getWidth() + getScrollX();
      View child = getChildAt(getChildCount() - 1);
      do {
        if (child.getLeft() >= rightEnd) {
          // completly out of view, remove!
          Debug.print("recycleViews right " + child.getLeft() + " " + rightEnd);
          recycleChild(child);
        } else {
          // first one in visible range, leave
          break;
        }
        Debug.print("recycleViews childcountB " + getChildCount());
        // Past the last child getChildAt returns null, which ends the loop.
        child = getChildAt(getChildCount() - 1);
      } while (child != null);

      int leftStart = getScrollX();
      child = getChildAt(0);
      do {
        if (child.getRight() <= leftStart) {
          // completly out of view, remove!
          Debug.print("recycleViews left " + child.getRight() + " " + leftStart);
          recycleChild(child);
          child = getChildAt(0);
        } else {
          // first left one in visible range, leave
          break;
        }
      } while (child != null);
    }
    Debug.print("recycleViews fin " + getChildCount());
  }
  /**
   * Called when a view is recycled. Removes the view from the slider.
   * @param view
   */
  protected void recycleChild(View view) {
    removeView(view);
    if (mRecycledView == null) {
    }
  }
  public int getMaxHeight(int heightMeasureSpec) {
    // With maxHeight set, the result is the smaller of the spec size and maxHeight, e.g. size 800
    // and maxHeight 600 give 600.
    if (maxHeight >= 0) { // max height set
      if (MeasureSpec.getSize(heightMeasureSpec) < maxHeight) { // smaller than allowed max? i.e. match to parent
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec));
      } else {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
      }
    }
    return heightMeasureSpec;
  }
  class ViewResycler implements Runnable {

    @Override
    public void run() {
      recycleViews();
    }
  }

  private ViewResycler mViewResycler;
  /**
   * View resycling should not be done directly after triggerViewResycling has been called to avoid many
   * up and down re instantiations a few timer sceonds/milliseconds delayed
   * Will delay viewresycling
   */
  private void triggerViewResycling() {
    if (mViewResycler == null) {
      mViewResycler = new ViewResycler();
    } else {
      // remove previous call
      removeCallbacks(mViewResycler);
    }
    // and schedule this call
    postDelayed(mViewResycler, 2000);
  }
  protected void checkPositions() {
    // A pending identification only takes effect while the slider has no children.
    if (mPendingPageIdent != null) { // pending? This will be from savedInstance, so this will be the first child in view
      checkPositions(mPendingPageIdent);
    }

    View primChild = getPrimaryChild();
    if (primChild != null) {
      checkPositions((E) primChild.getTag());
    } else {
      checkPositions(null);
    }
  }

  private boolean mNewPageChecked = false;
  protected abstract E getNextPageIdentification(E basePage);
  protected abstract View getPageView(View recycledView, E pageIdent);
  protected abstract E getPreviousPageIdentification(E basePage);
  protected abstract boolean isDataAvailable();
  /**
   * Checking if new neighbor pages are needed
   *
   * @param pageIdentSuggest suggested starting page, may be null (currently not used)
   */
  protected void checkPositions(E pageIdentSuggest) {
    // mNewPageChecked is set once either end of the data is reached. It blocks all filling until
    // the next ACTION_DOWN, a reversed move direction or a reset clears it.
    if (!isDataAvailable() || mNewPageChecked) {
      Debug.print(this.getClass().getSimpleName() + " checkposition cancel mNewPageChecked" + mNewPageChecked);
      return;
    }

    E pageIdent;

    // The pending identification is consumed here so it seeds the slider only once; without one,
    // an empty slider stays empty.
    if (getChildCount() == 0) {
      pageIdent = mPendingPageIdent;
      mPendingPageIdent = null;
      if (pageIdent == null) {
        return;
      }
      View child = getPageView(pageIdent);
      addView(0, child);
    }

    View child = getChildAt(getChildCount() - 1);
    int rightEnd = getWidth() + getScrollX();
    int end = child.getLeft();
    // Appends pages while the last page ends more than 5 px before the visible right edge. Width
    // 1080, scrollX 0: 1080 + 5 < 1080 fails, nothing added; scrollX 10: 1085 < 1090, next page
    // added.
    while (end + child.getMeasuredWidth() + 5 < rightEnd) {
      end += child.getMeasuredWidth();
      // same trick as for left, right!
      pageIdent = getNextPageIdentification((E) child.getTag());
      if (pageIdent == null) {
        // simply no more pages, stop here
        mNewPageChecked = true;
        break;
      }
      child = getPageView(pageIdent);
      addView(getChildCount(), child);
    }

    child = getChildAt(0);
    int leftStart = getScrollX();
    int start = child.getRight();
    // Mirror of the right side. First page right at 1080, width 1080: scrollX 0 gives 0 > 5,
    // false; scrollX -10 gives 0 > -5, so the previous page is added.
    while (start - child.getMeasuredWidth() > leftStart + 5) { // 5 pixel tolerance, scrolling is not that exact
      start -= child.getMeasuredWidth();
      // left and right scrolling enabled, so to be sure, always fill left out, too (of course, only if exists)
      pageIdent = getPreviousPageIdentification((E) child.getTag());
      if (pageIdent == null) {
        // simply no more pages, stop here
        mNewPageChecked = true;
        break;
      }
      child = getPageView(pageIdent);
      addView(0, child);
    }
  }
  /**
   * The listener fires only when the primary child changes identity.
   */
  protected void setPrimaryChild(View view) {
    if (view == null) {
      recycleChild(view);
      primaryChild = null;
    } else {
      View oldChild = primaryChild;
      primaryChild = view;
      if (primaryChild != oldChild) {
        onPrimaryChildChanged(oldChild, primaryChild);
      }
    }
  }
  protected void onPrimaryChildChanged(View oldChild, View newChild) {
    triggerOnPageChangeListener(newChild);
  }
  protected void scrollStep(int newScrollX) {
    scrollTo(newScrollX, getScrollY());
  }

  protected void setScrollPosition(int newScrollX, int ignoreY) {
    scrollTo(newScrollX, 0);
  }

  /**
   * onTouch also runs here to track the gesture, but ACTION_DOWN is never intercepted so children
   * still get taps. Once a horizontal move starts, onTouch returns true and the gesture is taken
   * over.
   */
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // intercept only if page sliding is not prevented
    boolean recycleIdea = isPreventPageSlide();
    boolean intercept = false;
    if (recycleIdea == false) {
      intercept = onTouch(primaryChild, ev);
      int action = ev.getAction();
      if (action == MotionEvent.ACTION_DOWN) {
        intercept = false;
      }
    }
    return intercept;
  }
  /**
   * Overwrite to prevent page flipping by touch (left-right)
   * Super method will always return false!
   * @return true the slider should NOT listen to touch events (because child has something that requires this, e.g. longpress menu), false normal
   */
  protected boolean isPreventPageSlide() {
    return false;
  }
  public boolean onTouchEvent(MotionEvent ev) {
    // Always consumes, so the following move and up events keep arriving here.
    onTouch(primaryChild, ev);
    return true;
  }

  float touchStartX;
  float touchStartY;
  float touchXOffset;
  private boolean mMoved = false;
  protected boolean mMoveDirectionRight = false;

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    boolean retVal = false;

    // A second pointer cancels move tracking and the event is otherwise ignored.
    if (event.getPointerCount() > 1) { // only single touch device
      mMoved = false;
    } else {
      if (getChildCount() == 0) {
        // no pages, nothing to slide..
        return retVal;
      }
      int action = event.getAction();
      if (action == MotionEvent.ACTION_DOWN) {
        // A new touch allows filling neighbours again after an end of data was hit.
        mNewPageChecked = false;

        // Sometimes no ACTION_UP follows an ACTION_DOWN. Poll the event and finish the move
        // once it is neither pressed nor moving anymore.
        mLostEventHandler.removeCallbacksAndMessages(null);
        Runnable eventLostPoll = new Runnable() {

          @Override
          public void run() {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
              // still pressed or moving
              mLostEventHandler.postDelayed(this, 50);
            } else {
              Debug.printError("PageSlider: lost event workarround!");
              finishMove(event, v);
            }
          }
        };
        mLostEventHandler.postDelayed(eventLostPoll, 100);

        touchStartX = event.getX();
        // touchXOffset follows the last applied x, so each xDiff is only the step since the
        // previous move event.
        touchXOffset = touchStartX;
        touchStartY = event.getY();
        retVal = true;
      } else if (action == MotionEvent.ACTION_MOVE) {
        abortLastScroll();
        float xDiff = (event.getX() - touchXOffset);

        // A move starts after more than 10 dp horizontally with under 30 px vertical drift. After
        // that, or while a scroll still runs, every move event scrolls.
        if (!mScrollFinished // still scrolling
            || mMoved // move already started
            || (Math.abs(xDiff) > MIN_PAGE_MOVE_DETECT_DISTANCE && Math.abs(event.getY() - touchStartY) < 30)) { // touch move outside "scroll tolerance"

          // A finger moving right reveals the previous page; findNewPrimaryChild reads this flag.
          if (mMoveDirectionRight != (xDiff <= 0)) {
            // direction reversed, the other end may need pages again
            mNewPageChecked = false;
          }
          if (xDiff > 0) {
            mMoveDirectionRight = false;
          } else {
            mMoveDirectionRight = true;
          }
          mMoved = true;
          touchXOffset += xDiff;

          mScrollFinished = false;
          // Scrolling is opposite to the finger: scrollX 0 with xDiff 40 gives -40, exposing space
          // on the left that checkPositions then fills.
          setScrollPosition((int) (getScrollX() - xDiff), 0);
          checkPositions();
        }
        retVal = mMoved;
      } else {
        mLostEventHandler.removeCallbacksAndMessages(null);
        if (action == MotionEvent.ACTION_UP) {
          // Counts as a tap only with no move, under 200 ms and under 10 px vertical travel.
          if (mScrollFinished && !mMoved // no scroll happened
              // click event, from android doku: click: a time less than 180ms
              && event.getEventTime() - event.getDownTime() < 200
              // and small vertical pixel range for click
              && Math.abs(touchStartY - event.getY()) < 10) {
            onClick(v);
          } else { // moved
            finishMove(event, v);
          }
        } else if (action == MotionEvent.ACTION_CANCEL) {
          if (mMoved) { // sometimes, ACTION_CANCEL instead of ACTION_UP is sent! Handle also here
            finishMove(event, v);
          }
        }
      }
    }
    return retVal;
  }
  protected abstract void onClick(View v);

  private OverScroller myScroller;

  boolean mScrollFinished = true;
  /**
   * Flips only when the total drag from ACTION_DOWN exceeds minPageFlipDistance (a quarter of the
   * width, 270 px at 1080). Otherwise it snaps back to the child under the finger.
   */
  private void finishMove(MotionEvent event, View v) {
    mLostEventHandler.removeCallbacksAndMessages(null);

    myScroller = new OverScroller(getContext(), new DecelerateInterpolator());

    final View newPrimaryChild;
    if (Math.abs(touchStartX - event.getX()) > minPageFlipDistance) {
      newPrimaryChild = findNewPrimaryChild(event.getX());
    } else {
      newPrimaryChild = null;
    }

    int scrollByX;
    if (newPrimaryChild == null) { // push back
      // find and scroll back to current primary child near this position
      View touchedChild = findChildAt((int) event.getX(), 10);
      if (touchedChild == null) {
        mMoved = false;
        return;
      }
      // A delta, not a target: child left 1080 at scrollX 300 gives 780, which brings the child's
      // left edge to the viewport's left.
      scrollByX = touchedChild.getLeft() - getScrollX();
    } else {
      scrollByX = newPrimaryChild.getLeft() - getScrollX();
    }

    final int scrollDuration = 300;
    // NOTE: startscroll takes dx (delta x) not xoffset as start position!
    myScroller.startScroll(getScrollX(), getScrollY(), scrollByX, getScrollY(), scrollDuration);
    // The scroller is stepped by this handler every SCROLL_INTERVALL ms rather than through
    // computeScroll.
    mAutoScrollHandler.postDelayed(mAutoScroll, SCROLL_INTERVALL);
    mMoved = false;
  }
  protected void abortLastScroll() {
    // Acts only while the scroller still runs, so it is cheap to call on every move event.
    if (myScroller != null && myScroller.isFinished() == false) {
      myScroller.abortAnimation();
      mAutoScrollHandler.removeCallbacks(mAutoScroll);
    }
  }
  private Handler mLostEventHandler = new Handler();
  private Handler mAutoScrollHandler = new Handler();

  protected class AutoScroll implements Runnable {

    public void run() {

      if (myScroller.computeScrollOffset()) {

        int x = myScroller.getCurrX();
        scrollStep(x);
        mAutoScrollHandler.postDelayed(mAutoScroll, SCROLL_INTERVALL);
      } else {
        // When the scroller is done, the child at screen x 10 becomes primary, then the slide is
        // reported and delayed recycling is scheduled.
        final View newPrimaryChild = findChildAt(SCROLL_INTERVALL, SCROLL_INTERVALL);

        setPrimaryChild(newPrimaryChild); // set primary child before actual scroll position is set, cause afterwards, we need to know the new primary child to remove the old one

        setScrollPosition(myScroller.getCurrX(), myScroller.getCurrY());

        mScrollFinished = true;
        onPageSlideFinished(getPrimaryChild());
        triggerViewResycling();
      }
    }
  }

  private BasePageSlider<E>.AutoScroll mAutoScroll = new AutoScroll();
  /**
   * Called when a page slide has finished.
   * It could also have been moved a little but not flipped, then this is called when moving finished.
   * @param primaryChild the new primary view
   */
  abstract void onPageSlideFinished(View primaryChild);
  abstract void resetStates(int newPos);

  /**
   * Finds the child at the given horizontal screen position.
   */
  private View findChildAt(int posXAtScreen, int posYAtScreen) {
    View viewChild = null;
    for (int i=0; i <getChildCount(); ++i) {
      View tempChild = getChildAt(i);
      if (tempChild.getLeft() - getScrollX() < posXAtScreen) {
        viewChild = tempChild;
      }
      if (tempChild.getRight() - getScrollX() > posXAtScreen) {
        break;
      } else {
        viewChild = tempChild;
      }
    }
    return viewChild;
  }
  /**
   * Search a view to be set as new primary child. Should only depend on horizontal scroll position of active child view
   * This method should (only) return a child in list if exists, otherwise do nothing
   * @param lastTouchX the last X touch coordinate of an ended drag event
   * @return the new primary view or null to use current
   */
  protected View findNewPrimaryChild(float lastTouchX) {
    View viewChild;
    // Sliding toward the next page picks the child near the right screen edge; otherwise the child
    // near the left edge.
    if (mMoveDirectionRight) {
      viewChild = findChildAt(getWidth() - SCROLL_INTERVALL, SCROLL_INTERVALL);
    } else {
      viewChild = findChildAt(SCROLL_INTERVALL, SCROLL_INTERVALL);
    }
    return viewChild;
  }
  /**
   * Size or position of window changed, need to reposition lined up elements (if size change, we will layout each item now, otherwise only first'one)
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    // Width is always forced to EXACTLY; every page is as wide as the slider.
    int width = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY); // used detected width with known mode, rest of code works with this values, so prehandle here

    int heightSize = getMaxHeight(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightSize);
    int height;
    if (heightMode == MeasureSpec.AT_MOST) { // height depends on content
      View primChild = getPrimaryChild();
      // if primary child is not yet set, measure the pending page, we need any height, we will layout soon again and remeasure if needed
      if (primChild == null) {
        // This view is only measured to get a height; it is not added as a child.
        primChild = getPageView(mPendingPageIdent);
      }
      if (primChild != null) {
        primChild.measure(width, heightSize);
        height = MeasureSpec.makeMeasureSpec(primChild.getMeasuredHeight(), MeasureSpec.EXACTLY);
      } else {
        // nothing defined, use this?
        height = MeasureSpec.makeMeasureSpec(5, MeasureSpec.EXACTLY);
      }
      width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
    } else {
      width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
      height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSize), MeasureSpec.EXACTLY);
    }

    // and recalc universal pageFlip border to screen width: 1/4 of swipe is enough
    minPageFlipDistance = MeasureSpec.getSize(width) / 4;

    // Measure Child (always take full space for each child)
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.getMeasuredWidth() != width || child.getMeasuredHeight() != height) {
        child.measure(width, height);
      }
    }

    setMeasuredDimension(width, height);
  }
  @Override
  protected Parcelable onSaveInstanceState() {
    //begin boilerplate code that allows parent classes to save state
    Parcelable superState = super.onSaveInstanceState();
    Bundle bundle = new Bundle();

    SavedState state = new BasePageSlider.SavedState(superState, getPrimaryChild());
    bundle.putParcelable(BasePageSlider.SavedState.STATE, state);
    return bundle;
  }
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    //begin boilerplate code so parent classes can restore state
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      bundle.setClassLoader(SavedState.class.getClassLoader());
      state = bundle.getParcelable(BasePageSlider.SavedState.STATE);
    }
    if (state instanceof SavedState) {
      SavedState savedState = (SavedState) state;
      super.onRestoreInstanceState(savedState.getSuperState());
    } else {
      super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
    }
  };
  @SuppressWarnings("rawtypes")
  @Override
  protected void dispatchSaveInstanceState(SparseArray container) {
    super.dispatchFreezeSelfOnly(container);
  }
  @SuppressWarnings("rawtypes")
  @Override
  protected void dispatchRestoreInstanceState(SparseArray container) {
    super.dispatchThawSelfOnly(container);
  }
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // (simplified version, assuming all children has full parent size)

    checkPositions();

    if (getChildCount() > 0) {
      View child = getChildAt(0);
      int start = child.getLeft();
      int end;
      int parentHeight = getHeight();
      // align each child to the bottom of the parent
      for (int i = 0; i < getChildCount(); i++) {
        child = getChildAt(i);
        end = start + child.getMeasuredWidth();
        child.layout(start, parentHeight - child.getMeasuredHeight(), end, parentHeight);
        // Each page starts one pixel after the previous end: 0..1080, then 1081..2161.
        start = end + 1;
      }
    }
    // The child at screen x 10 is taken as primary after every layout.
    View primaryChild = findChildAt(SCROLL_INTERVALL, SCROLL_INTERVALL);
    setPrimaryChild(primaryChild);
  }

  public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
    mPageChangeListener = pageChangeListener;
  }
  protected void triggerOnPageChangeListener(View newPageView) {
    Debug.print("onPageChanged " + newPageView);
    if (mPageChangeListener != null) {
      mPageChangeListener.onPageChanged(this, newPageView);
    }
  }
}
