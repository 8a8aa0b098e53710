/*
 * Holds the style and background resource ids that subclasses apply in bind before they set their
 * own text.
 */
package com.selravel.jwhelper.ui.projects;

import android.widget.TextView;

public abstract class ProjectActionsAdapter$Option {
    public final int styleId;
    public final int bgColorResId;

    public ProjectActionsAdapter$Option(int styleId, int bgColorResId) {
        this.styleId = styleId;
        this.bgColorResId = bgColorResId;
    }

    public abstract void bind(TextView textView);
}
