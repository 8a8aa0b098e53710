package com.selravel.jwhelper.search;

/**
 * A child filter the user can switch on and off in the pre-filter list; its label is shown there.
 */
public interface BaseChildFilter$SelectableFilter {
    int getFilterNameLabel();
}
