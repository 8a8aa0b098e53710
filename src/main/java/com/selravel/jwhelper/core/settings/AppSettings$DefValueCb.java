package com.selravel.jwhelper.core.settings;

import androidx.cardview.widget.CardView$1;

/**
 * Implementations may ignore the delegate, as AppSettings$1 does.
 */
public interface AppSettings$DefValueCb {
    Object getDefaultValue(CardView$1 delegate);
}
