/*
 * Shows a ContImageFullscreenSlider filling a translucent, untitled dialog window over a dark
 * backdrop. Tapping the window's root view dismisses the dialog, and image clicks go to a listener
 * built from this dialog. The slider's layout manager state is saved under the key fsImageDialog
 * and restored from it, so the layout manager can resume its earlier state after recreation.
 */
package com.selravel.jwhelper.ui.main.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

public final class FullScreenImageDialog extends Dialog {
    public final ContImageFullscreenSlider mSlider;

    public FullScreenImageDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        ContImageFullscreenSlider slider = new ContImageFullscreenSlider(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        slider.setItemAnimator(null);

        this.mSlider = slider;
        this.setContentView(this.mSlider, params);
        // dark, slightly transparent backdrop
        this.getWindow().setBackgroundDrawable(new ColorDrawable(-771751936));
        this.mSlider.setImageClickListener(new StringsKt__StringsKt$$ExternalSyntheticLambda0(this, (byte) 11));
        this.getWindow().getDecorView().getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                FullScreenImageDialog.this.dismiss();
            }
        });
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Parcelable parcelableFsIm = savedInstanceState.getParcelable("fsImageDialog");
        // A bundle without that key yields null, and the layout manager then keeps its current
        // state.
        if (parcelableFsIm != null) {
            mSlider.getLayoutManager().onRestoreInstanceState(parcelableFsIm);
        }
    }

    @Override
    public final Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The key must match the one read in onRestoreInstanceState.
        state.putParcelable("fsImageDialog", mSlider.getLayoutManager().onSaveInstanceState());
        return state;
    }
}
