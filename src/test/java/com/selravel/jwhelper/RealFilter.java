package com.selravel.jwhelper;

import android.widget.Filter;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own Filter shadow runs performFiltering on the calling (main) thread; a device runs it on
 * the Filter's worker thread and publishes on the main thread. The search filters wait there for library
 * lists that the main thread delivers, so the search tests take the device's way: this shadow replaces
 * Robolectric's and implements nothing, so Filter's real code runs.
 */
@Implements(Filter.class)
public class RealFilter {
}
