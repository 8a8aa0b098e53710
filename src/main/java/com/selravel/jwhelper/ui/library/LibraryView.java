/*
 * A panel that inflates library_chooser_view into itself and hosts its RecyclerView, with a linear
 * layout and LibItemDecoration; callers supply the adapter through setAdapter. The panel is GONE
 * at runtime until showLibrary(true). When animations are enabled, showLibrary fades and slides it
 * in or out. A touch-down outside every row asks the activity view model to hide the library. A
 * Toolbar$4 listener is also installed on bc_background. On window detach the adapter is told it
 * left the list.
 */
package com.selravel.jwhelper.ui.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.selravel.jwhelper.merged.Toolbar$4;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.MainActivity$Callbacks;
import com.selravel.jwhelper.R;

import com.selravel.jwhelper.merged.TextStreamsKt;

public class LibraryView extends ConstraintLayout {
    public LibraryView$OutsideClickListener outsideClickListener;
    public final RecyclerView listView;

    public LibraryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // this panel's own children.
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.library_chooser_view, this, true);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.library_list_view);
        this.listView = recyclerView;
        getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LibItemDecoration(getContext()));
        // Tells RecyclerView that item changes never alter its own size, so it can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        inflate.findViewById(R.id.bc_background).setOnClickListener(new Toolbar$4(this, (byte) 7));
        // Starts GONE at runtime. The editor preview keeps it visible.
        if (!isInEditMode()) {
            setVisibility(View.GONE);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A touch-down on no list row closes the library. The event is still dispatched
        // afterwards. A listener that is not MainActivity$Callbacks fails with ClassCastException.
        if (this.outsideClickListener != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN && this.listView.findChildViewUnder(motionEvent.getX(), motionEvent.getY()) == null) {
            ((MainActivity$Callbacks) this.outsideClickListener).activity.mActivityViewModel.showLibrary(false);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Returns null before setAdapter is called. Throws ClassCastException if the list holds
     * another adapter type.
     */
    public LibraryAdapter getLibAdapter() {
        return (LibraryAdapter) this.listView.getAdapter();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // RecyclerView itself calls onDetachedFromRecyclerView only when its adapter is replaced.
        // This call also reports detach from the window, and the adapter stays set.
        RecyclerView.Adapter adapter = this.listView.getAdapter();
        if (adapter != null) {
            adapter.onDetachedFromRecyclerView(this.listView);
        }
    }

    public void setAdapter(LibraryAdapter libraryAdapter) {
        this.listView.setAdapter(libraryAdapter);
    }

    /**
     * Used only by dispatchTouchEvent. Null turns off closing on an outside touch.
     */
    public void setOutsideClickListener(LibraryView$OutsideClickListener listener) {
        this.outsideClickListener = listener;
    }

    public final void showLibrary(boolean show) {
        // Does nothing when already in the requested state.
        if ((getVisibility() == View.VISIBLE) == show) {
            return;
        }
        // With animations disabled, only the visibility changes below.
        if (TextStreamsKt.isAnimationsEnabled(getContext())) {
            // true makes both animations share one interpolator.
            AnimationSet animationSet = new AnimationSet(true);
            Animation alphaAnimation;
            Animation translateAnimation;
            if (show) {
                // Showing slides the panel down from 1000 px above while fading it in, both over
                // 200 ms.
                alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(200L);
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, -1000.0f, 0.0f);
                translateAnimation.setDuration(200L);
            } else {
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                // Hiding slides up over 400 ms. The fade waits 100 ms and then runs for 300 ms, so
                // both end together at 400 ms.
                alphaAnimation.setStartOffset(100L);
                alphaAnimation.setDuration(300L);
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -1000.0f);
                translateAnimation.setDuration(400L);
            }
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            // The animation is attached before the visibility change, so the parent can still draw
            // the hide animation after the panel becomes GONE.
            setAnimation(animationSet);
        }
        setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
