package com.selravel.jwhelper.core.settings;

import com.selravel.jwhelper.merged.CardView$1;

/**
 * Implementations may ignore the delegate, as AppSettings$FixedDefValue does.
 */
public interface AppSettings$DefValueCb {
    Object getDefaultValue(CardView$1 delegate);
}
