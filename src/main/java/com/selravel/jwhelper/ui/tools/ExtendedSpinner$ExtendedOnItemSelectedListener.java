package com.selravel.jwhelper.ui.tools;

import android.widget.AdapterView;

/**
 * Item selection listener that also reports whether the position changed.
 */
public interface ExtendedSpinner$ExtendedOnItemSelectedListener {
    /** @param triggerAction 1 = position changed from the last known one, 2 = same position or none known before*/
    void onItemSelected(AdapterView<?> parent, int position, long id, int triggerAction);
    void onNothingSelected();
}
