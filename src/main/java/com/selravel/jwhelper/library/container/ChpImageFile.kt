/*
 * Represents one chapter's file in StorageChpContent, holding either its text content or its media
 * index as chosen by classId. The init block picks the matching HlStylesFileDetails, whose path
 * the storage derives from chpIdent. Both overrides branch on the same classId, one to create
 * children during loading and the other to turn errors into a code.
 */
package com.selravel.jwhelper.library.container

import android.util.Log
import com.selravel.jwhelper.core.data.UnimplementedTagException
import com.selravel.jwhelper.highlight.HlStylesFileDetails
import com.selravel.jwhelper.library.ident.ChpKeyIdent
import com.selravel.jwhelper.library.meta.ChapterMeta
import com.selravel.jwhelper.storage.StorageChpContent
import com.selravel.jwhelper.merged.ObservableProperty

class ChpImageFile(
        val chpIdent: ChpKeyIdent,
        val storage: StorageChpContent,
        private val classId: Byte
) : ObservableProperty(4.toByte(), false) {

    init {
        // Only 1 selects the chapter text details; every other value, including 0, gets the media
        // index details.
        if (classId == 1.toByte()) { // chapter text content
            value = HlStylesFileDetails(this, 0.toByte())
        } else { // media index
            value = HlStylesFileDetails(this).also { it.mReadFlat = true }
        }
    }

    override fun createBonusItem(tagName: String): Any? {
        // Only 0 takes the image content tag; every other value, including 1, takes the chapter
        // text and meta tags.
        return when (classId) {
            0.toByte() -> {
                when (tagName) {
                    "content" -> ImageDataContainer()
                    else -> throw UnimplementedTagException(tagName)
                }
            }
            else -> {
                when (tagName) {
                    "chapTxt" -> ChapterTextContainer(chpIdent)
                    "meta" -> ChapterMeta()
                    else -> throw UnimplementedTagException(tagName)
                }
            }
        }
    }

    /**
     * classId 0 fails quietly with 2, while any other classId logs the exception and returns 6.
     */
    override fun onContentLoadError(tagName: String, ex: Exception?): Int {
        when (classId) {
            0.toByte() -> {
                return 2
            }
            else -> {
                Log.e("ChpPrimeContentFile", "Exception in content loading ", ex)
                return 6
            }
        }
    }
}
