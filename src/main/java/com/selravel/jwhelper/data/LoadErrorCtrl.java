/*
 * Declares a content load error callback that returns an int.
 */
package com.selravel.jwhelper.data;

public interface LoadErrorCtrl {
    int onContentLoadError();
}
