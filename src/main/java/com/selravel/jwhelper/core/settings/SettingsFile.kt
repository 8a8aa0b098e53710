/*
 * Ties the app settings file to the XML loading machinery. On construction it attaches an
 * XmlFileDetails that resolves its path through this instance's mFilePath and reads flat. It also
 * supplies the list object that receives loaded items, and logs load failures.
 */
package com.selravel.jwhelper.core.settings

import android.util.Log
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl
import com.selravel.jwhelper.highlight.XmlFileDetails
import com.selravel.jwhelper.other.UpdateInfoParser
import com.selravel.jwhelper.xml.FileVersionMissmatchException
import com.selravel.jwhelper.merged.ObservableProperty

/**
 * This class is responsible for loading the xml file holding the app settings.
 */
class SettingsFile (
        val mFilePath: String) : ObservableProperty(3, false) {

    init {
        // This goes through the SettingsFile constructor of XmlFileDetails, which gives class id
        // 1, description "appconfig" and version 1.
        value = XmlFileDetails(this).apply { mReadFlat = true }
    }

    override fun createBonusItem(itemTag: String): Any {
        // Each call builds a fresh FileSettings list with an UpdateInfoParser as its item creator;
        // itemTag is not used.
        val impl: NotifyKeyValueListImpl = FileSettings()
        impl.mItemCreator = UpdateInfoParser(1)
        return impl
    }

    override fun onContentLoadError(itemTag: String, cause: Exception?): Int {
        // A version mismatch gets an extra log line before the generic one. Every failure,
        // including a null cause, is logged and returns 2.
        if (cause is FileVersionMissmatchException) {
            Log.e("SettingsFile", "Seems settings file was created with other app version, " + cause.message)
        }
        Log.e("SettingsFile", "FileStore loading error, " + (if (cause != null) cause.message else "unknown reason"))
        return 2
    }

}
