/*
 * Represents one chapter's stored file, whose kind mFileType selects the storage target, the
 * containers created and the error handling. Type 0 reads ImageDataContainer content, and other
 * types read chapter text and meta. In each type, unknown class tags throw
 * UnimplementedTagException.
 */
package com.selravel.jwhelper.content.container

import com.selravel.jwhelper.Debug
import com.selravel.jwhelper.content.ChpKeyIdent
import com.selravel.jwhelper.content.image.ImageDataContainer
import com.selravel.jwhelper.data.UnimplementedTagException
import com.selravel.jwhelper.library.MetaFileBase1
import com.selravel.jwhelper.storage.StorageInfoChapterContent
import java.io.FileNotFoundException
import com.selravel.jwhelper.merged.ObservableProperty

/**
 * File type 0 holds image data, any other type holds chapter text and meta.
 */
class ChpImageFile(val chpIdent: ChpKeyIdent, val storage: StorageInfoChapterContent, val mFileType: Int) : ObservableProperty(3, false) {

    init {
        // Type 1 gets a target built with an extra zero byte argument. Every other type, including
        // the image type 0, gets a flat-read target.
        when (mFileType) {
            1 -> value = MetaFileBase1(this, 0.toByte())
            else -> {
                val storageTarget = MetaFileBase1(this)
                storageTarget.mReadFlat = true
                value = storageTarget
            }
        }
    }

    override fun createBonusItem(classId: String): Any {
        return when (mFileType) {
            0 -> when (classId) {
                "content" -> ImageDataContainer()
                else -> throw UnimplementedTagException(classId)
            }
            else -> when (classId) {
                "chapTxt" -> ChapterTextContainer(chpIdent)
                "meta" -> ChapterMeta(chpIdent.locale)
                else -> throw UnimplementedTagException(classId)
            }
        }
    }

    override fun onContentLoadError(classId: String?, ex: Exception?): Int {
        return when (mFileType) {
            // An image file returns 2 with nothing logged.
            0 -> {
                return 2
            }
            else -> {
                // A missing file logs only its message, while any other failure logs the whole
                // exception; both paths return 6.
                if (ex is FileNotFoundException) {
                    Debug.printError(ex.message)
                } else {
                    Debug.printException(ex)
                }
                return 6
            }
        }
    }
}
