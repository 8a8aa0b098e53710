/*
 * Shows the highlight buttons as a RecyclerView with a custom layout manager and a
 * TouchBtnDecoration. The touch handler mItemTouch is registered only in setAdapter, so touches on
 * items are handled only after an adapter is set. mState is NORMAL or DISABLED and only changes
 * the view's alpha. The event listener is stored here for other code to read and call.
 */
package com.selravel.jwhelper.ui.controls.highlight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.ui.TouchBtnDecoration;
import com.selravel.jwhelper.ui.main.MainFragment$25;

public class HighlightBtnView extends RecyclerView {
    private final static int NORMAL = 1;
    private final static int DISABLED = 2;
    public int mState = NORMAL;
    public HighlightBtnView$OnHlBtnEventListener mOnHlBtnEventListener;
    public final MainFragment$25 mItemTouch = new MainFragment$25(this, (byte) 1);

    public HighlightBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getContext();
        HighlightBtnView$LayoutManager llm = new HighlightBtnView$LayoutManager(getContext(), 1, false);
        setLayoutManager(llm);
        addItemDecoration(new TouchBtnDecoration(getContext()));
    }

    public void setOnHlBtnEventListener(HighlightBtnView$OnHlBtnEventListener listener) {
        mOnHlBtnEventListener = listener;
    }

    @Override
    public HighlightBtnAdapter getAdapter() {
        return (HighlightBtnAdapter) super.getAdapter();
    }

    public void setAdapter(HighlightBtnAdapter adapter) {
        super.setAdapter(adapter);
        addOnItemTouchListener(mItemTouch);
    }

    public int getState() {
        return mState;
    }

    /**
     * DISABLED dims the whole bar to 30% opacity. Any other value, including ones that are not
     * NORMAL, gives full opacity, and the value is stored without a check.
     */
    public void setState(int state) {
        mState = state;
        if (state == DISABLED) {
            setAlpha(0.3f);
        } else {
            setAlpha(1f);
        }
    }
}
