package com.selravel.jwhelper.ui.controls.highlight;

/**
 * Holds the adapter it was created for; each adapter creates exactly one.
 */
public final class HighlightBtnChangesListener  {

    /**
     * Adapter this listener belongs to; style group changes are sent to it as range updates
     */
    public final HighlightBtnAdapter adapter;

    public HighlightBtnChangesListener(HighlightBtnAdapter adapter) {
        this.adapter = adapter;
    }

}
