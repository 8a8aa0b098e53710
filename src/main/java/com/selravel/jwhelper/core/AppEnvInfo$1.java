/*
 * Reads and writes XML data files and reacts to application settings. read checks the file's
 * content description and version against expectedDetails, then hands each root child tag to
 * readXmlRootTag. readXmlRootTag creates an item, reads it, and reports success or failure to the
 * DataLoadingTask. writeToXml writes a header and then each item of a DataItemContainer. As a
 * listener, the instance holds envInfo: it resolves setting defaults in createItem and commits
 * base-path changes in onChanged.
 */
package com.selravel.jwhelper.core;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.core.data.DataItemContainer;
import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.core.lists.PositionedKeyValueList;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettings$DefValueCb;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.settings.MeetingInfoXmlSetting;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.highlight.HlStylesFileDetails;
import com.selravel.jwhelper.xml.FileTargetImpl;
import com.selravel.jwhelper.xml.FileVersionMissmatchException;
import com.selravel.jwhelper.xml.LoadedXmlDetails;
import com.selravel.jwhelper.xml.ReadFromXml;
import com.selravel.jwhelper.xml.ReadXml;
import com.selravel.jwhelper.xml.WriteToXml;
import com.selravel.jwhelper.xml.XmlDetails;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppEnvInfo$1 implements AppSettingsCtrl$SettingChangeListener, ItemCreator {
    public final CardView$1 envInfo;

    public AppEnvInfo$1(CardView$1 envInfo) {
        this.envInfo = envInfo;
    }

    public static LoadedXmlDetails read(
            final ReadXml xmlReader,
            final DataLoadingTask dataLoader, final ObservableProperty expectedDetails)
            throws IOException, XmlPullParserException {

        final HlStylesFileDetails expected = (HlStylesFileDetails) expectedDetails.value;

        final LoadedXmlDetails loadedDetails = xmlReader.startXmlParse();

        // A content description that differs from the expected one stops parsing before any
        // content is read.
        if (!expected.getContentDesc().equals(loadedDetails.contentDesc)) {
            throw new XmlPullParserException("Expected contentDesc " + expected.getContentDesc() + " but was "
                    + loadedDetails.contentDesc);
        }

        final float minFileVersion = 0;
        final float maxFileVersion = expected.getFileVersion();
        // The version must lie between 0 and the expected file version, inclusive. For example, if
        // the expected version is 2.0, a file at 1.0 or 2.0 passes and a file at 2.5 throws.
        if (loadedDetails.fileVersion < minFileVersion || loadedDetails.fileVersion > maxFileVersion) {
            throw new FileVersionMissmatchException(loadedDetails.fileVersion, minFileVersion, maxFileVersion);
        }

        xmlReader.requireStartTag("content");
        // In flat mode, the content tag itself becomes the single root item. Otherwise each child
        // element of content is read as its own item until the parser reaches the closing tag.
        if (expected.mReadFlat) {
            xmlReader.nextTagOrText();
            readXmlRootTag(xmlReader, "content", dataLoader, expectedDetails);
        } else { // all kinds of data items children
            while (((XmlPullParser) xmlReader.mParser).nextTag() != XmlPullParser.END_TAG) {
                final String name = ((XmlPullParser) xmlReader.mParser).getName();
                readXmlRootTag(xmlReader, name, dataLoader, expectedDetails);
                xmlReader.requireEndTag(name);
            }
        }
        xmlReader.requireEndTag("content");

        xmlReader.finishXmlParse();

        return loadedDetails;
    }

    public static void readXmlRootTag(
            final ReadXml xmlReader,
            final String tagName, final DataLoadingTask dataLoader,
                                       final ObservableProperty expectedDetails)
            throws IOException, XmlPullParserException {
        // The content tag is always processed. Any other tag is read only if onTagFound accepts
        // it; otherwise it is skipped.
        if (!tagName.equals("content")
                && !dataLoader.onTagFound(tagName)) {
            xmlReader.skip();
            return;
        }

        final ReadFromXml curDataItem;
        try {
            // Both an UnimplementedTagException and a null item are reported to onItemError and
            // then skipped. Parsing therefore continues with the next tag instead of failing.
            curDataItem = (ReadFromXml)expectedDetails.createBonusItem(tagName);
        } catch (UnimplementedTagException e) {
            dataLoader.onItemError(tagName, null, e);
            xmlReader.skip();
            return;
        }
        if (curDataItem == null) { // item not processed by handler
            dataLoader.onItemError(tagName, null, new UnimplementedTagException(tagName));
            xmlReader.skip();
            return;
        }
        // Only XmlPullParserException is caught here. An IOException from reading the item
        // propagates to the caller of read.
        try {
            curDataItem.read(xmlReader);
            dataLoader.onItemComplete(tagName, curDataItem);
        } catch (XmlPullParserException e) {
            Log.e("XmlDataParser", "Exception in reading", e);
            dataLoader.onItemError(tagName, curDataItem, e);
        }
    }

    public static boolean writeToXml(FileTargetImpl storage, final PositionedKeyValueList dataItems, final XmlDetails xmlDataInfo, final int appVersion) throws UnsupportedEncodingException {
        final String tagContentType = xmlDataInfo.getContentDesc();
        final String tagFileVersion = String.valueOf(xmlDataInfo.getFileVersion());

        // The header is written in a fixed order: root, file_content, file_version, app_version,
        // then cdate formatted as yyyy-MM-dd. Each of these tags is followed by a newline.
        storage.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        storage.appendStartTag("root");
        storage.appendTag("file_content", tagContentType);
        storage.writeToTarget("\n");
        storage.appendTag("file_version", tagFileVersion);
        storage.writeToTarget("\n");
        storage.appendTag("app_version", String.valueOf(appVersion));
        storage.writeToTarget("\n");
        org.joda.time.format.DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        storage.appendTag("cdate", formatter.print((DateTime) storage.mFileReader));
        storage.writeToTarget("\n");

        storage.appendStartTag("content");
        boolean needsExport = false;
        // Only a DataItemContainer is exported. For any other list, false is returned after the
        // header has already been appended to storage.
        if (dataItems instanceof DataItemContainer) {
            final NotifyKeyValueListImpl content = (NotifyKeyValueListImpl)dataItems;
            for (int i = 0; i < content.size(); i++) {
                final String key = (String) content.keyAt(i);
                final Object value = content.getValue(key);
                // needsExport becomes true once any item's writeToXml returns true. It decides
                // both whether the closing tags are written and the return value. Hitting a value
                // that is not WriteToXml returns false, and the items already written stay in
                // storage.
                if (value instanceof WriteToXml) {
                    if (((WriteToXml)value).writeToXml(storage)) {
                        needsExport = true;
                    }
                } else {
                    DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState("item not exportable! (", key, ": ",
                            value, ")");
                    return false;
                }
            }
        } else {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(dataItems, "Don't know how to export content ");
            return false;
        }
        if (needsExport) {
            storage.appendEndTag("content");
            storage.appendEndTag("root");
        }
        return needsExport;
    }

    @Override
    public final Object createItem(final Object itemKey, String tag) {
        // the key is the setting's name (lists create their items with createItem(key, tag))
        final String key = (String) itemKey;
        // find the setting belonging to this key
        AppSettings setting = null;
        // Finds the setting whose mKey matches the key. The variable stays null if none matches.
        for (AppSettings setting1 : AppSettings.values()) {
            if (setting1.mKey.equals(key)) {
                setting = setting1;
                break;
            }
        }
        // meetingDays is checked before the lookup result is used, so it yields a
        // MeetingInfoXmlSetting even though no setting needs to match that key.
        if ("meetingDays".equals(key)) {
            // virtual value!
            final MeetingInfoXmlSetting virtualSetting = new MeetingInfoXmlSetting();
            // Each default is a callback resolved against envInfo. A null default stays null, so
            // midweekDay or weekendDay can end up null.
            Object defValue = AppSettings.SET_MEETING_MIDWEEK.mDefaultVal;
            // A default is a callback resolved against envInfo; a null default stays null.
            if (defValue != null) {
                defValue = ((AppSettings$DefValueCb) defValue).getDefaultValue(envInfo);
            }
            virtualSetting.midweekDay = (Integer) defValue;
            defValue = AppSettings.SET_MEETING_WEEKEND.mDefaultVal;
            if (defValue != null) {
                defValue = ((AppSettings$DefValueCb) defValue).getDefaultValue(envInfo);
            }
            virtualSetting.weekendDay = (Integer) defValue;
            return virtualSetting;
        }
        // A setting that was not found, or whose mStore is not 1, is logged as deprecated and
        // answered with -2 instead of a new item.
        if (setting == null || setting.mStore != 1) { // unknown or not file-stored setting, ignore and continue...
            Log.e("FileSettings", "Deprecated setting '" + key + "' skipped.");
            return -2;
        }
        return new Object();
    }

    @Override
    public final void onChanged(
            final AppSettings setting, final AppSettingsImpl appSettings) {
        // Only a base-path change acts here. The new path string is committed to the storage
        // location from envInfo. A StorageException is logged and not rethrown, so the listener
        // returns normally.
        if (setting == AppSettings.SET_BASEPATH) {
            final MetadataRepo storage = envInfo.getStorageLocation();
            try {
                storage.commitBasePath(appSettings.getString(AppSettings.SET_BASEPATH));
            } catch (StorageException e) {
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
            }
        }
    }
}
