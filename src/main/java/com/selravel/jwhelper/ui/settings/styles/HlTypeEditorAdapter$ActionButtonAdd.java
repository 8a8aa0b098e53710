/*
 * A rounded card that fills its parent's width and holds one centred text label, at least 50 dp
 * tall and coloured with the main medium colour. The corner radius comes from the action button
 * radius dimension.
 */
package com.selravel.jwhelper.ui.settings.styles;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;

public final class HlTypeEditorAdapter$ActionButtonAdd extends CardView {
    /**
     * Public so the adapter can set the label text after it builds the button; the card itself has
     * no text.
     */
    public final TextView mLabel;

    public HlTypeEditorAdapter$ActionButtonAdd(Context context) {
        super(context, null);
        Resources res = context.getResources();
        int radius = res.getDimensionPixelSize(R.dimen.action_btn_radius);
        float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        setRadius((float) radius);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        this.mLabel = new TextView(context);
        // The 50 dp minimum is turned into pixels, so the label keeps the same physical height on
        // any screen density.
        this.mLabel.setMinHeight(Trace.convertDpInPx(50));
        this.mLabel.setGravity(Gravity.CENTER);
        addView(this.mLabel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.mLabel.setTextColor(res.getColor(R.color.main_medium_color, context.getTheme()));
    }
}
