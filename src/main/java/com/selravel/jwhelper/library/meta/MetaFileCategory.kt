/*
 * Meta file for the category list. It is built with no parent ident, so getParentIdent throws, and
 * its bonus item takes its parent from the locale.
 */
package com.selravel.jwhelper.library.meta

import com.selravel.jwhelper.library.ident.LibraryRootItemIdent
import java.util.Locale
import com.selravel.jwhelper.merged.ConfigUtils

class MetaFileCategory(fileName: String, @JvmField val mLocale: Locale) : MetaFileBase(fileName, null) {
    override fun createBonusItem(identStr: String): Any {
        return MetaInfoListCategory(ConfigUtils.createCatParentIdent(mLocale), 0.toByte())
    }

    override fun getParentIdent(): LibraryRootItemIdent {
        throw IllegalStateException("Do not use, no parent possible")
    }
}
