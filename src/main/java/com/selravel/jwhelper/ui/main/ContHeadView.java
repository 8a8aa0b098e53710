/*
 * A header view for chapter lists that inflates its layout into itself and exposes the label
 * TextView, plus a RecyclerView holder for such headers.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;

public final class ContHeadView extends ConstraintLayout {

    public static float triangleFactor = -1;
    public final TextView mTextView;

    public ContHeadView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root and attach set to true, the layout becomes this view's children
        // and the call returns this view.
        View view = inflater.inflate(R.layout.chp_adp_head_view, this, true);
        mTextView = view.findViewById(R.id.chp_adp_head_view_label);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public static final class ViewHolderHead extends RecyclerView.ViewHolder {
        /**
         * The constructor leaves this null, so the binding code must assign it.
         */
        public TextView mCaption;

        public ViewHolderHead(View view) {
            super(view);
        }
    }
}
