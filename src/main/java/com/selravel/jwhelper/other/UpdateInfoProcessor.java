/*
 * Reads the downloaded update info XML on a background task and reports whether a newer app
 * version is offered. The constructor starts the task immediately. doInBackground returns a marker
 * object whose type tells actionOnPostExecute which outcome to dispatch. An update notification
 * goes to onUpdateAvailable and Boolean.TRUE to onUpToDate, while Boolean.FALSE, an exception or
 * null trigger no callback. Subclasses supply the two abstract handlers.
 */
package com.selravel.jwhelper.other;

import android.widget.Toast;

import com.selravel.jwhelper.CustomBaseAsyncTask;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.ui.start.InformationView;
import com.selravel.xml.ReadXML;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Task to process update info file
 */
public abstract class UpdateInfoProcessor extends CustomBaseAsyncTask<Integer, Object> {

    public UpdateInfoProcessor() {
        executeWithPrio(2, (Integer[])null);
    }

    @Override
    public Object doInBackground(Integer... params) {
        ReadXML xmlParser = null;

        try {
            File file = new File(StorageLocation.getUpdateInfoFilePath());
            // A missing file yields Boolean.FALSE, which the post-execute step ignores without
            // logging.
            if (!file.exists()) {
                return Boolean.FALSE;
            }
            // parse the update info xml

            xmlParser = new ReadXML(file.getAbsolutePath());
            xmlParser.startXmlParse("updateData");
            // The first upgradeTo or upToDate child decides the result and returns at once.
            // finishXmlParse is then skipped, but the finally block still closes the parser.
            while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
                String tagName = xmlParser.getTagName();
                if (tagName.equals("upgradeTo")) {
                    // These defaults apply when a child is absent: version code -1, version string
                    // unknown, an empty date, and a null message and upgrade file.
                    int versionCode = -1;
                    String versionString = "unknown";
                    String versionDate = "";
                    String htmlText = null;
                    String updateFile = null;

                    while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
                        tagName = xmlParser.getTagName();
                        if (tagName.equals("versionCode")) {
                            versionCode = Integer.parseInt(xmlParser.nextText());
                        } else if (tagName.equals("versionString")) {
                            versionString = xmlParser.nextText();
                        } else if (tagName.equals("versionDate")) {
                            versionDate = xmlParser.nextText();
                        } else if (tagName.equals("message")) {
                            htmlText = xmlParser.nextText();
                        } else if (tagName.equals("upgradeFile")) {
                            updateFile = xmlParser.nextText();
                        } else {
                            xmlParser.skip();
                        }
                    }
                    xmlParser.requireEndTag("upgradeTo");
                    // Any upgradeTo entry is reported as an available update; its version code is
                    // not compared with the installed one here.
                    return new InformationView.NotificationAppUpdate(versionCode, versionString, versionDate, htmlText, updateFile);

                } else if (tagName.equals("upToDate")) {
                    return Boolean.TRUE;
                } else {
                    xmlParser.skip();
                }
            }
            xmlParser.finishXmlParse();
        } catch (IOException | XmlPullParserException e) {
            // IO and parse errors pass a message to MainActivity.showUiMessage with a long toast
            // duration and return the exception, which post-execute only logs as an error.
            MainActivity.showUiMessage("Update check error " + e.getClass().getSimpleName(), Toast.LENGTH_LONG);
            Debug.printException(e);
            return e;
        } finally {
            if (xmlParser != null) {
                xmlParser.closeParser();
            }
        }
        // Reached only if the root has neither upgradeTo nor upToDate; this null is logged as an
        // error after execution.
        return null;
    }



    @Override
    public void actionOnPostExecute(Object result) { // This is executed in UI thread
        // The identity checks against Boolean.TRUE and Boolean.FALSE below work because
        // doInBackground returns those shared constants.
        if (result instanceof InformationView.NotificationAppUpdate) {

            onUpdateAvailable((InformationView.NotificationAppUpdate) result);

        } else if (result == Boolean.TRUE) {

            onUpToDate();

        } else if (result == Boolean.FALSE) {
            // nothing to do, no update info file

        } else {
            Debug.printError("Something went wrong during update info file processing");
        }
    }


    public abstract void onUpdateAvailable(InformationView.NotificationAppUpdate appUpdate);

    public abstract void onUpToDate();
}
