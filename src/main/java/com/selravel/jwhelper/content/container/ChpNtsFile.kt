package com.selravel.jwhelper.content.container

import com.selravel.jwhelper.library.MetaFileBase1
import com.selravel.jwhelper.storage.StorageChpNts
import java.util.Locale

/**
 * NTS FileDesc for chapter user notes, creates container on demand
 */
class ChpNtsFile(nts: StorageChpNts, locale: Locale) : NtsXmlFileDesc(nts, locale) {
    /**
     * Only the "nts" tag builds a container. It takes defBibleKey's mBibleKey, or null. Other tags
     * throw IllegalStateException.
     */
    override fun createNtsContainer(classId: String): BaseChpNtsContainer {
        return when (classId) {
            "nts" -> {
                val ntsContainer = ChapterNtsContainer()
                ntsContainer.mDefaultBibleKey = defBibleKey?.mBibleKey // set default bible info also for this newly created container
                ntsContainer
            }
            else -> throw IllegalStateException("Not implemented for $classId")
        }
    }

    /**
     * Each call returns a new MetaFileBase1 bound to this file.
     */
    override fun createStorageTarget1(): MetaFileBase1 {
        return MetaFileBase1(this)
    }
}
