/*
 * Four outcomes of the bible step, which StepBibleViewObserver turns into messages.
 */
package com.selravel.jwhelper.ui.setup;

public enum StepBibleViewModel$State {
    COMPLETE,
    NEEDS_DOWNLOAD,
    UNKNOWN_ERROR,
    LOADING_FAILED
}
