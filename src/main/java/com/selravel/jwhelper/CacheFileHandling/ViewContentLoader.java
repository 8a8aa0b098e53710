/*
 * Building an instance starts a background task that asks SingleParagraphView.getInstance for a
 * paragraph view from the chapter and link data. When a view comes back, it is added to the given
 * layout with the touch listener attached.
 */
package com.selravel.jwhelper.CacheFileHandling;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.selravel.jwhelper.ChapterData.BookLinkData;
import com.selravel.jwhelper.bookstyleView.SingleParagraphView;

public class ViewContentLoader {
    public ViewContentLoader(final LinearLayout view, final SingleParagraphView.LinkedChapterData linkedChapterData, final BookLinkData linkData, final View.OnTouchListener onTouchListener) {
        AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // read content:
                String content = null;
                View singleParaView = SingleParagraphView.getInstance(view.getContext(), linkedChapterData, linkData);
                if (singleParaView != null){
                    return content;
                }
                return null;
            }
            @Override
            protected void onPostExecute(String content) {
                SingleParagraphView singleParaView = SingleParagraphView.getInstance(view.getContext(), linkedChapterData, linkData);
                if (singleParaView != null){
                    // This runs in onPostExecute, on the UI thread, because views may only be
                    // added there; if getInstance returns null, the layout stays unchanged.
                    view.addView(singleParaView);
                    singleParaView.setOnTouchListener(onTouchListener);
                }
            }
        };
        // execute returns at once, so the paragraph appears only after the constructor has
        // returned.
        task.execute(0);
    }
}
