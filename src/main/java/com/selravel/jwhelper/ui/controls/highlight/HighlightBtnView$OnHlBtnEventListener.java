/*
 * Listener type for highlight button events that declares no methods.
 */
package com.selravel.jwhelper.ui.controls.highlight;

public interface HighlightBtnView$OnHlBtnEventListener {
}
