/*
 * Reads the downloaded in-app info XML on a background task and turns its changelog and usage-hint
 * blocks into notification messages. Those messages are appended to an information view's adapter.
 * The constructor starts the task at once, so creating an instance is all a caller does.
 * doInBackground builds the list from the file, and actionOnPostExecute hands it to the display
 * reached through the InformationView.DeveloperInfoTask subclass. The context is held weakly and
 * is used only for string resources while parsing.
 */
package com.selravel.jwhelper.other;

import android.content.Context;

import com.selravel.jwhelper.CustomBaseAsyncTask;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.ui.start.InformationView;
import com.selravel.jwhelper.ui.start.InformationViewAdapter;
import com.selravel.xml.ReadXML;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Processor for dev info xml file
 */
public abstract class DeveloperInfoProcessor extends CustomBaseAsyncTask<Integer, Object> {

    /**
     * Held weakly so a pending task does not keep the context alive; if it has been cleared when
     * work starts, the task cancels itself.
     */
    public final WeakReference<Context> mContextRef;

    public DeveloperInfoProcessor(Context context) {
        mContextRef = new WeakReference<>(context);
        // Execution starts inside the constructor, so mContextRef is assigned first because the
        // background work reads it.
        executeWithPrio(2, (Integer[])null);
    }

    @Override
    public Object doInBackground(Integer... params) {
        // The result is null when the context is gone or parsing fails, and Boolean.FALSE when no
        // file exists. Otherwise it is this list, possibly empty, in file order.
        ArrayList<InformationView.NotificationInfo> resultList = new ArrayList<>();
        ReadXML xmlParser = null;
        try {
            Context context = mContextRef.get();
            if (context == null) {
                cancel(true);
                return null;
            }
            File file = new File(StorageLocation.getOnlineUserInfoFilePath());
            if (!file.exists()) {
                return Boolean.FALSE;
            }
            xmlParser = new ReadXML(file.getAbsolutePath());
            xmlParser.startXmlParse("extraInfo");
            // Walks the direct children of the extraInfo root until its end tag. Each branch must
            // consume its whole child so the next nextTag lands on a sibling or on the root's end.
            while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
                String tagName = xmlParser.getTagName();
                if (tagName.equals("chglognext")) {
                    String htmlText = null;
                    // If a block holds several htmltext elements, the last one wins; any other
                    // children are skipped.
                    while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
                        if ("htmltext".equals(xmlParser.getTagName())) {
                            htmlText = xmlParser.nextText();
                            xmlParser.requireEndTag("htmltext");
                        } else {
                            xmlParser.skip();
                        }
                    }
                    xmlParser.requireEndTag("chglognext");
                    // A block without htmltext adds no entry.
                    if (htmlText != null) {
                        String title = context.getResources().getString(R.string.label_next_updates_changelog);
                        resultList.add(new InformationView.NotificationMessage(title, htmlText));
                    }
                } else if ("tips".equals(tagName)) {
                    String htmlText = null;
                    while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
                        if ("htmltext".equals(xmlParser.getTagName())) {
                            htmlText = xmlParser.nextText();
                            xmlParser.requireEndTag("htmltext");
                        } else {
                            xmlParser.skip();
                        }
                    }
                    xmlParser.requireEndTag("tips");
                    if (htmlText != null) {
                        String title = context.getResources().getString(R.string.label_usage_hints);
                        resultList.add(new InformationView.NotificationMessage(title, htmlText));
                    }
                } else {
                    xmlParser.skip();
                }
            }
            xmlParser.finishXmlParse();
        } catch (IOException | XmlPullParserException e) {
            Debug.printException(e);
            return null;
        } finally {
            if (xmlParser != null) {
                xmlParser.closeParser();
            }
        }
        return resultList;
    }

    @Override
    public void actionOnPostExecute(Object result) { // This is executed in UI thread
        // Only a list result is shown; Boolean.FALSE and null end here silently, as does an empty
        // list.
        if (result instanceof ArrayList) {
            ArrayList<InformationView.NotificationInfo> resultList = (ArrayList<InformationView.NotificationInfo>) result;
            if (resultList.size() > 0) {
                // Relies on this task being an InformationView.DeveloperInfoTask. Its weakly held
                // display may already be gone, in which case the entries are dropped.
                InformationView notificationDisplay = ((InformationView.DeveloperInfoTask) this).mNotificationDisplay.get();
                if (notificationDisplay != null) {
                    for (InformationView.NotificationInfo notificationInfo : resultList) {
                        InformationViewAdapter adapter = notificationDisplay.getAdapter();
                        adapter.mNotifications.add(notificationInfo);
                        // Each entry is appended and announced at its new last index; for example,
                        // with two existing notifications the next one is inserted at index 2.
                        adapter.notifyItemInserted(adapter.mNotifications.size() - 1);
                    }
                }
            }
        }
    }
}
