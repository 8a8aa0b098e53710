/*
 * Full-screen horizontal image slider. It forces every item to the slider's mWidth and mHeight and
 * centres shorter items vertically. A tap without movement becomes a click with position -1 and no
 * view, while swipes still scroll.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.MyLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.HelperRoutines;

public class ContImageFullscreenSlider extends ContImageBaseSlider {
  public ContImageAdapter.ImageClickListener mClickListener;
  /**
   * Accepts any layout params after overwriting them with mWidth and mHeight, so every item gets
   * the same size whatever the adapter's item layout asks for.
   */
  public final LinearLayoutManager mLayoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
    @Override
    public boolean checkLayoutParams(LayoutParams lp) {
      lp.height = mHeight;
      lp.width = mWidth;
      return true;
    }
  };

  public boolean mIsTouchClick = false;
  private float mDownX;
  private float mDownY;
  /**
   * Tap tolerance of 2 dp in pixels; a move farther than this on either axis cancels the tap.
   */
  public final int MIN_MOVE_DISTANCE = HelperRoutines.convertDpInPx(2);

  public ContImageFullscreenSlider(Context context) {
    super(context);
    setLayoutManager(mLayoutManager);

    addItemDecoration(new MyItemDecoration());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    // A tap is a down then an up with no move beyond MIN_MOVE_DISTANCE from the down position.
    // Every event still reaches super, so swiping keeps working.
    if (e.getAction() == MotionEvent.ACTION_DOWN) {
      mIsTouchClick = true;
      mDownX = e.getX();
      mDownY = e.getY();
    } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
      if (Math.abs(e.getX()-mDownX) > MIN_MOVE_DISTANCE || Math.abs(e.getY()-mDownY) > MIN_MOVE_DISTANCE) {
        mIsTouchClick = false;
      }
    } else if (e.getAction() == MotionEvent.ACTION_UP && mIsTouchClick && mClickListener != null) {
      mClickListener.onClick(-1, null);
    }
    return super.dispatchTouchEvent(e);
  }

  /**
   * Returns the last completely visible item, or RecyclerView.NO_POSITION when no item is fully
   * visible.
   */
  public int getVisiblePosition() {
    return mLayoutManager.findLastCompletelyVisibleItemPosition();
  }

  public void setImageClickListener(ContImageAdapter.ImageClickListener clickListener) {
    mClickListener = clickListener;
  }

  public static class MyItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Centres a shorter item vertically: in a 1000 px slider, a 600 px item gets a top offset of
      // 200. Items not yet measured (height 0), or at least as tall as the slider, get no offset.
      int height = parent.getHeight();
      int viewHeight = view.getHeight();
      if (viewHeight>0 && viewHeight<height) {
        outRect.top = (height-viewHeight)/2;
      }
    }
  }


}
