/*
 * Callback that receives a loading result together with the exception, if any.
 */
package com.selravel.jwhelper.wol;

public interface WolLoaderFactory$LoadingFinishedListener {
    void onLoadingFinished(Object result, Exception exception);
}
