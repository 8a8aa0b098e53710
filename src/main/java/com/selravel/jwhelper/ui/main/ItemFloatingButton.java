package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A ui element for small actions for chapter head view items
 */
public final class ItemFloatingButton extends AppCompatTextView {

    /**
     * AttachStateListener creates this in code with null attributes.
     */
    public ItemFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
