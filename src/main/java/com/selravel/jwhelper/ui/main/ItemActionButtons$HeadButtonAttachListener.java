/*
 * Adds a floating text button over each list head view while it is attached, and removes it when
 * the head detaches. On attach, a child whose holder is a ContHeadView.ViewHolderHead, whose item
 * view has an id, and which has no button yet gets a new ItemFloatingButton. The button is stored
 * in the owner's SparseArray under that view id, added hidden to the owner's CoordinatorLayout
 * anchored to the same id, and given a delayed runnable and a click listener. On detach, the
 * button is removed from both the map and the layout. The shared SparseArray keeps one button per
 * view id.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selravel.jwhelper.merged.Toolbar$2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl$BlPositionInfo;
import com.selravel.jwhelper.ui.main.sec.ContSecParListView;

import com.selravel.jwhelper.merged.TextStreamsKt;

/**
 * Watches for {@link ContHeadView.ViewHolderHead} attaching and adds a floating button
 * anchored to it, which is removed again once the head is detached
 */
public final class ItemActionButtons$HeadButtonAttachListener implements RecyclerView.OnChildAttachStateChangeListener {

    public final MetadataRepo owner;
    public final ContSecParListView parListView;

    public ItemActionButtons$HeadButtonAttachListener(MetadataRepo owner, ContSecParListView parListView) {
        this.owner = owner;
        this.parListView = parListView;
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        SparseArray switchButtons = (SparseArray) owner.mMetadataList;
        RecyclerView.ViewHolder holder = parListView.getChildViewHolder(view);
        final int viewId = holder.itemView.getId();
        // The button is anchored through the view id, so a view without an id cannot carry one.
        // The indexOfKey check stops a second button being made when a view with an id that
        // already has one attaches again.
        if (viewId != View.NO_ID && holder instanceof ContHeadView.ViewHolderHead && switchButtons.indexOfKey(viewId) < 0) {
            final int position = holder.getBindingAdapterPosition();
            // The holder's binding position is looked up in the adapter's BlAdapterPositionCtrl to
            // get the BlKey of the item, which is handed to the click listener at the end.
            final BlKey blKey = ((BlAdapterPositionCtrl$BlPositionInfo) ((BlAdapterPositionCtrl) (parListView.getAdapter().positionCtrl)).getPositionDetail(position, BlAdapterPositionCtrl.BL_INFO)).blKey;


            // button size depends on the screen, so set it here


            // button starts hidden and is shown delayed
            CoordinatorLayout container = (CoordinatorLayout) owner.mEmojiCharArray;


            Context context = container.getContext();

            ItemFloatingButton button  = new ItemFloatingButton(context, null);
            // Resolves the theme's selectableItemBackground as the button background; the
            // TypedArray must be recycled once the drawable has been read.
            TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
            Drawable drawable = ta.getDrawable(0);
            button.setBackgroundDrawable(drawable);
            ta.recycle();

            button.setTextColor(context.getColor(R.color.actionitem_bg_heavy));

            // getDimension already returns pixels, so the size is set as COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_ui_small));
            button.setAlpha(0.6f);
            button.setGravity(Gravity.CENTER);
            button.setMaxLines(2);
            button.setEllipsize(TextUtils.TruncateAt.END);
            // Width and height are dp values, converted to px for setMinWidth and setMinHeight
            // below, for example 60 x 40 dp normally or 40 x 30 dp on a small screen.
            int width = 60;
            int height = 40;
            // padding values are used as px
            int paddingVertical = 5;
            int paddingHorizontal = 10;
            if (TextStreamsKt.isSmallScreenDevice(context)) {
                width = 40;
                height = 30;
                paddingVertical = 2;
                paddingHorizontal = 5;
            }
            // Margins are converted from dp: 5 dp on the left and 10 dp on the right, applied
            // through the LinearLayout params.
            int rightMargin = Trace.convertDpInPx(10);
            int leftMargin = Trace.convertDpInPx(5);
            int minWidth = Trace.convertDpInPx(width);
            int minHeight = Trace.convertDpInPx(height);
            button.setMinWidth(minWidth);
            button.setMinHeight(minHeight);

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(leftMargin, 0, rightMargin, 0);

            button.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            button.setLayoutParams(linearParams);

            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setText(R.string.contextLabel);

            // The anchor is given only by id. setAnchorId clears the cached anchor views so the
            // layout resolves it from the id.
            params.setAnchorId(viewId);
            // The owner's FloatingButtonBehavior is set on every button, so all head buttons share
            // one behavior instance.
            params.setBehavior((FloatingButtonBehavior) owner.mRootNode);

            // Moves the drawn button 15 dp down from its anchored position without changing its
            // layout position.
            button.setTranslationY(Trace.convertDpInPx(15));


            // TODO: check rtl
            params.anchorGravity = Gravity.TOP | Gravity.END;

            // The button is registered in the map before it is added to the container, so the
            // detach handler can find it under the same view id.
            switchButtons.put(viewId, button);

            button.setVisibility(View.GONE);
            container.addView(button, params);


            // With animations enabled the runnable is posted 700 ms later; otherwise the delay is
            // 0 and it runs on the next pass of the message queue.
            final int delay = TextStreamsKt.isAnimationsEnabled(context) ? 700 : 0;
            container.postDelayed(new Toolbar$2(button, (byte)15), delay);

            button.setOnClickListener(new ButtonClickListener(viewId, owner, blKey));
        }
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
        ContSecParListView pl = parListView;
        RecyclerView.ViewHolder holder = pl.getChildViewHolder(view);
        int viewId = holder.itemView.getId();
        // Counts the current list children whose item view has the same id. The button is removed
        // only when at most one such child is found, so another view still showing that id keeps
        // the button.
        int amountViews = 0;
        for (int i = 0; i < pl.getChildCount(); i++) {
            RecyclerView.ViewHolder h = pl.getChildViewHolder(pl.getChildAt(i));
            if (h.itemView.getId() == viewId) {
                amountViews++;
            }
        }
        if (viewId != View.NO_ID && amountViews <= 1) {
            holder.getBindingAdapterPosition();


            SparseArray switchButtons = (SparseArray) owner.mMetadataList;
            View button = (View) switchButtons.get(viewId);
            // get returns null when no button was made for this id, for example when the detached
            // view was not a head holder.
            if (button != null) {
                switchButtons.remove(viewId);
                ((CoordinatorLayout) owner.mEmojiCharArray).removeView(button);
            }
        }
    }
}
