/*
 * Holds a book-link file path as an observable property whose value is a MetaFileBase1 storage
 * target bound to this object. When stored content is read, createBonusItem builds the container
 * for each class tag, and onContentLoadError turns load failures into an integer result.
 */
package com.selravel.jwhelper.content.container

import com.selravel.jwhelper.Debug
import com.selravel.jwhelper.MainActivity
import com.selravel.jwhelper.R
import com.selravel.jwhelper.content.booklink.blkey.BlKeyCreator
import com.selravel.jwhelper.data.UnimplementedTagException
import com.selravel.jwhelper.library.BibleIdKey
import com.selravel.jwhelper.library.MetaFileBase1
import java.io.FileNotFoundException
import com.selravel.jwhelper.merged.ObservableProperty

class BlFile(val mFilePath: String, val blKeyCreator: BlKeyCreator, val defaultBibleKey: BibleIdKey?) : ObservableProperty(3, false) {
    init {
        value = MetaFileBase1(this)
    }

    override fun createBonusItem(classId: String): Any {
        // Only the "blLst" tag is supported, and every container gets this file's key creator and
        // default Bible key; any other tag throws.
        return when(classId) {
            "blLst" -> BlContainer(blKeyCreator, defaultBibleKey)
            else -> throw UnimplementedTagException(classId)
        }
    }

    override fun onContentLoadError(classId: String?, ex: Exception?): Int {
        // A missing file returns 8 with no message or log, while any other failure shows a UI
        // message and logs the exception before returning 6.
        return if (ex is FileNotFoundException) {
            8
        } else {
            MainActivity.showUiMessage(R.string.message_error_reload_issue, null)
            Debug.printException(ex)
            6
        }
    }
}
