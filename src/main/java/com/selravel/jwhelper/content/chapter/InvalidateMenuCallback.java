package com.selravel.jwhelper.content.chapter;

/**
 * Callback handed to the menu host helper of a {@link BlCtrl}.
 */
public final class InvalidateMenuCallback {

    public final BlCtrl blCtrl;

    /**
     * Keeps a back-reference to the controller that created it.
     */
    public InvalidateMenuCallback(BlCtrl blCtrl) {
        this.blCtrl = blCtrl;
    }
}
