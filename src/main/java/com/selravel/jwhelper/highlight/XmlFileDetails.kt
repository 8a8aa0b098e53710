/*
 * Describes one XML file to the XML layer: a content description, the file version it writes, and
 * a path resolved on demand from the object that created it. Each secondary constructor fixes the
 * owner type, a class id, the description and the version. filePath then switches on the class id
 * to cast the owner back and ask it for the path. The owner and id must therefore come from the
 * matching constructor. toString reads filePath, so it depends on that pairing too.
 */
package com.selravel.jwhelper.highlight

import com.selravel.jwhelper.merged.ZipUtil
import com.selravel.jwhelper.xml.XmlDetails
import com.selravel.jwhelper.core.settings.SettingsFile
import com.selravel.jwhelper.library.container.BlFile
import com.selravel.jwhelper.library.container.ChpImageFile
import com.selravel.jwhelper.library.meta.MetaFileBase
import com.selravel.jwhelper.notes.container.BlNtsFile
import com.selravel.jwhelper.notes.container.ChpNtsFile
import com.selravel.jwhelper.projects.StorageProjects
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl
import java.io.File
import com.selravel.jwhelper.merged.ObservableProperty

class XmlFileDetails private constructor(
        val owner: ObservableProperty?,
        // selects how the file path is resolved from the owner
        val classId: Int,
        contentDesc: String?,
        writingFileVersion: Float) : XmlDetails {
    /**
     * It starts false, and SettingsFile switches it on right after construction.
     */
    var mReadFlat = false
    val mContentDesc: String
    val mWritingFileVersion: Float

    init {
        // A null description fails with IllegalArgumentException, and a version of zero or below
        // fails with IllegalStateException, so every built instance holds both.
        val desc = requireNotNull(contentDesc) { "Content description must not be null!" }
        if (writingFileVersion <= 0f) {
            throw IllegalStateException("Invalid file version $writingFileVersion")
        }
        mContentDesc = desc
        mWritingFileVersion = writingFileVersion
    }

    val filePath: String?
        get() {
            // Ids 1 to 8 map one-to-one onto the constructors below. Id 0 yields null when there
            // is no owner, which is always the case for the owner-less constructor.
            return when (classId) {
                0 -> if (owner == null) null else (owner as HlStylesFile).mFilePath as String
                1 -> (owner as SettingsFile).mFilePath
                2 -> (owner as BlFile).mFilePath
                // Ids 3 and 4 share the ChpImageFile owner. They differ only in asking its storage
                // for the media index or the text content path of chpIdent.
                3 -> {
                    val file = owner as ChpImageFile
                    file.storage.getMediaIndexFile(file.chpIdent)
                }
                4 -> {
                    val file = owner as ChpImageFile
                    file.storage.getTextContentPath(file.chpIdent)
                }
                5 -> (owner as MetaFileBase).mFilePath
                6 -> (owner as HlStylesFile).mFilePath as String
                7 -> (owner as BlNtsFile).mFilePath
                8 -> (owner as ChpNtsFile).mFilePath
                else -> {
                    val file = owner as HlStylesFile
                    val storage = file.mFilePath as StorageProjects
                    val key = file.mType as ProjectKeyImpl
                    storage.getProjectBase(key.intName, key.locale) + "metaData.xml.gz"
                }
            }
        }

    /**
     * Owner-less form: with class id 0 and no owner, filePath is null and toString prints only
     * "XmlFileTarget{}".
     */
    constructor(mContentDesc: String?, mWritingFileVersion: Float) : this(null, 0, mContentDesc, mWritingFileVersion)

    constructor(owner: HlStylesFile) : this(owner, 0, "userstyles", 1.1f)

    /**
     * The Byte and Char marker parameters only select the overload; their values are ignored.
     */
    constructor(owner: HlStylesFile, marker: Byte) : this(owner, 6, "indexFile", 1.1f)

    constructor(owner: HlStylesFile, marker: Char) : this(owner, 9, "studyProject", 1f)

    constructor(owner: SettingsFile) : this(owner, 1, "appconfig", 1f)

    constructor(owner: BlFile) : this(owner, 2, "linkedBooks", 1.1f)

    constructor(owner: ChpImageFile) : this(owner, 3, "mediaIndex", 1f)

    constructor(owner: ChpImageFile, createBl: Byte) : this(owner, 4, "chapterContent", 1f)

    /**
     * This is the only constructor where the caller supplies the description; the version is fixed
     * at 1.
     */
    constructor(owner: MetaFileBase, bodyTag: String) : this(owner, 5, bodyTag, 1f)

    constructor(owner: BlNtsFile) : this(owner, 7, "userLinkedBooksNotes", 1.1f)

    constructor(owner: ChpNtsFile) : this(owner, 8, "userParagraphNotes", 1.1f)

    override fun getFileVersion(): Float {
        return mWritingFileVersion
    }

    fun getAppVersionCode(): Int {
        return ZipUtil.getEnvInfo().appVersion
    }

    override fun getContentDesc(): String {
        return mContentDesc
    }

    override fun toString(): String {
        var result = "XmlFileTarget{"
        val path = filePath
        if (path != null) {
            // Only the file name is shown. For example, a path ending in "/a/b/settings.xml" gives
            // "XmlFileTarget{('settings.xml')}".
            result += "('" + File(path).name + "')"
        }
        result += "}"
        return result
    }
}
