package com.selravel.jwhelper.content.container

import com.selravel.jwhelper.merged.`CardView$1` as CardView1
import com.selravel.jwhelper.content.chapter.notes.ChpIdentNtsTypeKey
import com.selravel.jwhelper.library.MetaFileBase1
import com.selravel.jwhelper.storage.StorageChpNts

/**
 * Nts file for given BookLink note context.
 * Newly created containers get the default Bible key set.
 */
class BlNtsFile(val ntContext: CardView1, nts: StorageChpNts) : NtsXmlFileDesc(nts, (ntContext.mCardBackground as ChpIdentNtsTypeKey).chpIdent.locale) {
    /**
     * Only the "nts" tag is supported; other tags throw IllegalStateException. A null defBibleKey
     * leaves mDefaultBibleKey null.
     */
    override fun createNtsContainer(classId: String): BaseChpNtsContainer {
        return when (classId) {
            "nts" -> {
                val ntsContainer = ChapterBlNtsContainer(ntContext)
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
