package com.selravel.jwhelper;

import android.widget.AbsSpinner;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Test-side stand-in for the device's spinner behaviour, which Robolectric lacks: its own AbsSpinner shadow
 * calls the item-selected listener inside setSelection, even for the position already selected, where a
 * device reports a selection change once, in the next layout pass. The project actions spinner resets
 * itself to its caption from its listener (ContMainView$3 kind 24), which under that shadow calls itself
 * without end. This shadow replaces Robolectric's and implements nothing, so AbsSpinner's own code runs.
 */
@Implements(AbsSpinner.class)
public class RealSpinner extends ShadowAdapterView {
}
