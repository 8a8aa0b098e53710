/*
 * Empty LinearLayout subclass, built from a Context alone, adding no behavior beyond its parent.
 */
package com.selravel.jwhelper.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

@SuppressLint("ViewConstructor")
public final class ParagraphDualView extends LinearLayout {

    public ParagraphDualView(Context context) {
        super(context);
    }
}
