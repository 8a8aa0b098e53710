/*
 * AppCompatTextView subclass adding no behavior; its (Context, AttributeSet) constructor allows
 * inflation from layout XML.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ParagraphTextView extends AppCompatTextView {

    public ParagraphTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
