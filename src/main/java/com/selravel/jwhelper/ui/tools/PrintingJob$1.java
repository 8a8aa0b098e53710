/*
 * WebView client shared by two owners, picked by classId. Case 0 hands a fully loaded page to the
 * print service. Case 1 opens clicked links outside the WebView and replaces a failed load with a
 * local error message. Callbacks not handled for the given classId fall back to WebViewClient's
 * default behaviour.
 */
package com.selravel.jwhelper.ui.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravel.jwhelper.MainActivity$Callbacks;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.settings.SettingsActivity;

public final class PrintingJob$1 extends WebViewClient {
    public final Object owner;
    public final int classId;
    @Override
    public void onPageFinished(WebView webView, String url) {
        switch ( classId ){  case 0:
        Log.i("PrintingJob", "Pages prepared for printing " + url);
            // The outer activity of MainActivity$Callbacks serves as the Context.
            Context context = ((MainActivity$Callbacks) owner).activity;
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

            // The app name plus " Export" names both the print job and the adapter's document.
            String jobName = context.getString(R.string.app_name) + " Export";

            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
            // No attributes are set, so the print system's defaults and the user's choices in the
            // print dialog apply.
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
            // printing has started, the activity need not keep the WebView any longer
            ((MainActivity$Callbacks) owner).activity.mPrintWebView = null;
            break;
      default:
        super.onPageFinished(webView,url);
    }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch ( classId ){  case 1:
        // Open links in an external app
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
              ((SettingsActivity) owner).startActivity(intent);
              // Returning true keeps the WebView from loading the URL itself.
              return true;
      default:
        return super.shouldOverrideUrlLoading(webView, url);
    }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String errorUrl) {
        switch ( classId ){  case 1:
        // Show local fallback message
              webView.loadUrl("about:blank");
              webView.loadDataWithBaseURL(null, "<html><body><div align='center' style='color:red; font-size:10pt'>" +
                      "Changelog could not be loaded. You may check yourself" + " at <br><a href='https://app-news.example/en/news.php' target='_blank'>https://app-news.example/en/news.php</a></div></body>", "text/html", "UTF-8", null);
            break;
      default:
        super.onReceivedError(webView,errorCode,description,errorUrl);
    }
    }

    /**
     * owner must be a MainActivity$Callbacks for classId 0 or a SettingsActivity for classId 1,
     * matching the casts.
     */
    public PrintingJob$1(Object owner,int classId) {
super();
this. classId=classId;
this. owner=owner;
}
}
