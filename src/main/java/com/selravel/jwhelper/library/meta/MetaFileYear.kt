/*
 * Meta file whose classId picks both the bonus list type and the XML content descriptor, so the
 * two always match.
 */
package com.selravel.jwhelper.library.meta

import com.selravel.jwhelper.library.ident.BookIdentKey
import com.selravel.jwhelper.library.ident.PublicationParentKey

/**
 * classId 0 describes a year list, any other value a publication list.
 */
class MetaFileYear(fileName: String, parentIdent: PublicationParentKey, @JvmField val classId: Byte) : MetaFileBase(fileName, parentIdent) {
    override fun createBonusItem(identStr: String): Any {
        return if (classId.toInt() == 0) {
            // A year list needs mParentIdent to be a BookIdentKey; any other parent fails this
            // cast with ClassCastException.
            MetaInfoListYear(mParentIdent as BookIdentKey)
        } else {
            MetaInfoListCategory(mParentIdent, 1.toByte())
        }
    }

    override fun getXmlContentDesc(): String {
        return when (classId.toInt()) {
            0 -> "yearlist"
            else -> "pubList"
        }
    }
}
