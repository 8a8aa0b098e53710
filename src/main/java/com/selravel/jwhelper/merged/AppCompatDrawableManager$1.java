package com.selravel.jwhelper.merged;

/**
 * Holds the views of the bible details part of the content settings: the details layout
 * (COLORFILTER_TINT_COLOR_CONTROL_NORMAL), the detail text (COLORFILTER_COLOR_CONTROL_ACTIVATED),
 * the set-default button (TINT_COLOR_CONTROL_NORMAL), the default bible message
 * (COLORFILTER_COLOR_BACKGROUND_MULTIPLY), the study notes info (TINT_COLOR_CONTROL_STATE_LIST)
 * and the media info (TINT_CHECKABLE_BUTTON_LIST).
 */
public final class AppCompatDrawableManager$1 {
    public Object COLORFILTER_TINT_COLOR_CONTROL_NORMAL;
    public Object COLORFILTER_COLOR_CONTROL_ACTIVATED;
    public Object TINT_COLOR_CONTROL_NORMAL;
    public Object COLORFILTER_COLOR_BACKGROUND_MULTIPLY;
    public Object TINT_COLOR_CONTROL_STATE_LIST;
    public Object TINT_CHECKABLE_BUTTON_LIST;
}
