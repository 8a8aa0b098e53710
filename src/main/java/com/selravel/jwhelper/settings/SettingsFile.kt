/*
 * Holds the settings file path as an observable property backed by a flat-read MetaFileBase1
 * target. Content of any class tag becomes a FileSettings item, and load errors are logged and
 * reported as a fixed result code.
 */
package com.selravel.jwhelper.settings

import android.util.Log
import com.selravel.jwhelper.data.DataContentXmlPrimItem
import com.selravel.jwhelper.data.XmlDataParser
import com.selravel.jwhelper.library.MetaFileBase1
import com.selravel.xml.ReadXML.FileVersionMissmatchException
import com.selravel.jwhelper.merged.ObservableProperty

class SettingsFile(val mFilePath: String) : ObservableProperty(3, false) {

    init {
        val storage = MetaFileBase1(this)
        storage.mReadFlat = true
        value = storage
    }

    override fun createBonusItem(classId: String?): Any {
        val bonusItem: DataContentXmlPrimItem = FileSettings()
        // The item creator must be attached before the item is returned, because parsing of the
        // settings content uses it.
        bonusItem.setItemCreator(XmlDataParser(23))
        return bonusItem
    }

    override fun onContentLoadError(classId: String?, ex: Exception?): Int {
        // A version mismatch adds a log line ahead of the general one. Every error, including a
        // null exception, is then logged and returns 2.
        if (ex is FileVersionMissmatchException) {
            Log.e(TAG, "Seems settings file was created with other app version, ${ex.message}")
        }
        Log.e(TAG, "FileStore loading error, ${if (ex != null) ex.message else "unknown reason"}")
        return 2
    }

    companion object {
        const val TAG = "SettingsFile"
    }
}
