package com.selravel.jwhelper.library

/**
 * File object for Year meta informations (meta data list)
 * contains: MetaInfoListYear
 */
class MetaFileYear(fileDesc: String, parentIdent: LibraryRootItemIdent?, val mYearType: Int) : MetaFileBase(fileDesc, parentIdent) {
    // the base constructor reads getXmlContentDesc before mYearType is set
    init { value = `MetaFileBase$1`(this, xmlContentDesc) }

    override fun createBonusItem(classId: String?): Any {
        // Both branches cast mParentIdent to PublicationParentKey, so a null or other parent
        // throws. Downloaded lists pass 0, all others 1.
        return when (mYearType) {
            YEAR_TYPE_DOWNLOADED -> MetaInfoListYear(mParentIdent as LibraryInfoCache.PublicationParentKey, 0)
            else -> MetaInfoListYear(mParentIdent as LibraryInfoCache.PublicationParentKey, 1)
        }
    }

    override fun getXmlContentDesc(): String {
        // Every type except YEAR_TYPE_DOWNLOADED, including YEAR_TYPE_AVAILABLE, uses "pubList".
        return when (mYearType) {
            YEAR_TYPE_DOWNLOADED -> "yearlist"
            else -> "pubList"
        }
    }

    companion object {
        const val YEAR_TYPE_DOWNLOADED = 0
        const val YEAR_TYPE_AVAILABLE = 1
    }
}
