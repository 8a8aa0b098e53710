/*
 * Attaches a floating context button to each head item shown in the paragraph list and removes it
 * when that item leaves. When a child attaches, a button is built and added to the
 * CoordinatorLayout held in repo.mEmojiCharArray. It is anchored to the item view's id and
 * recorded under that id in the SparseArray held in repo.mMetadataList. When a child detaches, the
 * button is removed from both places once no other attached child has that id. Both callbacks
 * share that map and that layout, and the map is what stops two buttons being made for one id.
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

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.Toolbar$2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewUtilsApi19;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.ContSecParListView;

import com.selravel.jwhelper.merged.ConfigUtils;

/**
 * Adds a floating context button anchored to each attached head item and removes it when the item is gone
 */
public final class AttachStateListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final MetadataRepo repo;
    public final ContSecParListView parListView;

    public AttachStateListener(MetadataRepo repo, ContSecParListView parListView) {
        this.repo = repo;
        this.parListView = parListView;
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Maps item view id to button, and the detach callback reads the same instance, so entries
        // added here are what it later removes.
        SparseArray btnsMap = (SparseArray) repo.mMetadataList;
        RecyclerView.ViewHolder holder = parListView.getChildViewHolder(view);
        final int itemId = holder.itemView.getId();
        // The id is needed because the button is anchored by id, only head holders get a button,
        // and an id already in the map means a button exists, so a second view with the same id
        // adds none.
        if (itemId != View.NO_ID && holder instanceof ContHeadView.ViewHolderHead && btnsMap.indexOfKey(itemId) < 0) {
            final int itemPosition = holder.getAdapterPosition();
            // The cast requires the adapter's positionCtrl to be a BlAdapterPositionCtrl; the
            // BlKey found for this position goes to the click listener.
            final BlAdapterPositionCtrl.BlPositionInfo blPosInfo = (BlAdapterPositionCtrl.BlPositionInfo) ((BlAdapterPositionCtrl)parListView.getAdapter().positionCtrl).getPositionDetail(itemPosition, BlAdapterPositionCtrl.BL_INFO);
            final BlKey blKey = blPosInfo.blKey;
            holder.getAdapterPosition();
            Integer.toHexString(itemId);

            // Buttons go into this CoordinatorLayout so that anchoring and the behavior set below
            // apply to them.
            CoordinatorLayout parentLayout = (CoordinatorLayout) repo.mEmojiCharArray;
            Context context = parentLayout.getContext();
            ItemFloatingButton newButton = new ItemFloatingButton(context, null);
            // Resolves the theme's selectableItemBackground for the button's background, recycling
            // the TypedArray once the drawable is read.
            int[] attrs = new int[]{R.attr.selectableItemBackground};
            TypedArray typedArray = context.obtainStyledAttributes(attrs);
            Drawable bg = typedArray.getDrawable(0);
            newButton.setBackgroundDrawable(bg);
            typedArray.recycle();

            float txtSizePx;
            int paddingVert;
            int paddingHorz;
            int gravity = Gravity.CENTER;
            int btnMinWidthDp;
            int btnMinHeightDp;
            int btnMinWidthPx;
            int btnMinHeightPx;
            int marginStart, marginEnd;

            // Defaults for normal screens; on a small screen the branch below lowers them, e.g.
            // min width 60 to 40 dp and min height 40 to 30 dp.
            paddingHorz = 10;
            paddingVert = 5;
            marginEnd = 10;
            btnMinWidthDp = 60;
            btnMinHeightDp = 40;
            marginStart = 5;

            newButton.setTextColor(context.getColor(R.color.actionitem_bg_heavy));
            txtSizePx = context.getResources().getDimension(R.dimen.textsize_ui_small);
            newButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSizePx);
            newButton.setAlpha(0.6f);
            newButton.setGravity(gravity);
            newButton.setMaxLines(2);
            newButton.setEllipsize(TextUtils.TruncateAt.END);
            if (ViewUtilsApi19.isSmallScreenDevice(context)) {
                btnMinWidthDp = 40;
                btnMinHeightDp = 30;
                paddingHorz = 5;
                paddingVert = 2;
            }
            // Min sizes and margins are given in dp and converted to pixels here, so they scale
            // with screen density.
            btnMinWidthPx = ConfigUtils.convertDpInPx(btnMinWidthDp);
            btnMinHeightPx = ConfigUtils.convertDpInPx(btnMinHeightDp);
            newButton.setMinWidth(btnMinWidthPx);
            newButton.setMinHeight(btnMinHeightPx);
            LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childLayoutParams.setMargins(ConfigUtils.convertDpInPx(marginStart), 0, ConfigUtils.convertDpInPx(marginEnd), 0);
            newButton.setPadding(paddingHorz, paddingVert, paddingHorz, paddingVert);
            newButton.setLayoutParams(childLayoutParams);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams();
            newButton.setText(R.string.contextLabel);
            // With no anchor view or direct child set, CoordinatorLayout has to find the anchor
            // from mAnchorId, which is the head item's view id.
            params.mAnchorDirectChild = null;
            params.mAnchorView = null;
            params.mAnchorId = itemId;
            Integer.toHexString(itemId);
            // The behavior comes from repo.mRootNode and depends on the list view, so the button's
            // visibility is rechecked whenever the list changes.
            params.setBehavior((FloatingButtonBehavior) repo.mRootNode);
            newButton.setTranslationY(ConfigUtils.convertDpInPx(15));
            // Places the button at the top end corner of its head item; the translation above
            // moves it 15 dp down from there.
            params.anchorGravity = Gravity.TOP | Gravity.END;
            // Recorded before being added to the layout, so a repeat attach for this id fails the
            // map check above.
            btnsMap.put(itemId, newButton);

            // Added as GONE; the posted Toolbar$2 task receives the button and 15 after 700 ms, or
            // at once when animations are off.
            newButton.setVisibility(View.GONE);
            parentLayout.addView(newButton, params);
            int delay = ViewUtilsApi19.isAnimationsEnabled(context) ? 700 : 0;
            parentLayout.postDelayed(new Toolbar$2(newButton, 15), delay);

            // The listener keeps this id and BlKey so that a click selects this head's block.
            ButtonClickListener chpMenuListener = new ButtonClickListener(itemId, repo, blKey);
            newButton.setOnClickListener(chpMenuListener);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        ContSecParListView parListView1 = parListView;
        final RecyclerView.ViewHolder holder = parListView1.getChildViewHolder(view);
        final int itemId = holder.itemView.getId();
        int cnt = 0;
        // Counts children whose item view has the same id, including the detaching view if it is
        // still a child; e.g. two views with id X and one detaching gives 2, so the button stays.
        for (int i = 0; i < parListView1.getChildCount(); i++) {
            View curView = parListView1.getChildAt(i);
            RecyclerView.ViewHolder curHolder = parListView1.getChildViewHolder(curView);
            if (curHolder.itemView.getId() == itemId) {
                cnt++;
            }
        }
        // only if there is no more view with this id
        if (itemId != View.NO_ID && cnt <= 1) {
            holder.getAdapterPosition();
            Integer.toHexString(itemId);

            // The button leaves the map and the layout together, so the next attach of this id
            // builds a new one.
            SparseArray btnsMap = (SparseArray) repo.mMetadataList;

            View button = (View) btnsMap.get(itemId);
            if (button != null) {
                btnsMap.remove(itemId);
                ((CoordinatorLayout) repo.mEmojiCharArray).removeView(button);
            }
        }
    }
}
