/*
 * Category meta file with a fixed locale. createBonusItem ignores the class tag and always builds
 * a MetaInfoListCategory from this file and defBibleKey, which is read at that moment, so
 * defBibleKey must be assigned before content is created.
 */
package com.selravel.jwhelper.library

import com.selravel.jwhelper.content.LocaleItem
import java.util.Locale

/**
 * File object for category meta informations (meta data list)
 * contains: MetaInfoListCategory
 */
class MetaFileCategory(fileDesc: String, val mLocale: Locale) : MetaFileBase(fileDesc, null), LocaleItem {
    var defBibleKey: BibleIdKey? = null
    override fun createBonusItem(classId: String?): Any {
        return MetaInfoListCategory(this, defBibleKey)
    }

    override fun getParentIdent(): LibraryRootItemIdent? {
        // The base is constructed with a null parent, so any call here throws.
        throw IllegalStateException("Do not use, no parent possible")
    }

    override fun getLocale(): Locale {
        return mLocale
    }

    override fun getXmlContentDesc(): String {
        return "metaList"
    }
}
