package com.selravel.jwhelper;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test-side stand-in for the device's WebView engine, which Robolectric lacks: a page handed to a WebView
 * loads and its client hears onPageFinished (Robolectric's WebView reports nothing unless told to, which
 * this does as soon as a client is set). The last WebView that got a page is kept for the test.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    static ShadowWebView lastLoaded;

    @Implementation
    @Override
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        performSuccessfulPageLoadClientCallbacks();
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        lastLoaded = this;
    }
}
