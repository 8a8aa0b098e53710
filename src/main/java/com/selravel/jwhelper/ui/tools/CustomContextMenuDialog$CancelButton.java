/*
 * Text view that adds nothing to AppCompatTextView, so layouts can declare it with XML attributes.
 */
package com.selravel.jwhelper.ui.tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class CustomContextMenuDialog$CancelButton extends AppCompatTextView {
    public CustomContextMenuDialog$CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
