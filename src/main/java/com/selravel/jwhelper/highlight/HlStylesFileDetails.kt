/*
 * Describes one XML-backed file for ten kinds of owner, and the secondary constructor that is
 * called selects the kind. Each secondary constructor fixes the kind, the content description and
 * the file version, and keeps the owner. getFilePath later casts that owner back and asks it for
 * the path. The description and version are fixed at construction, while the path is computed
 * again on each call.
 */
package com.selravel.jwhelper.highlight

import com.selravel.jwhelper.library.container.BlFile
import com.selravel.jwhelper.library.container.ChpImageFile
import com.selravel.jwhelper.library.meta.MetaFileBase
import com.selravel.jwhelper.notes.container.BlNtsFile
import com.selravel.jwhelper.notes.container.ChpNtsFile
import com.selravel.jwhelper.projects.StorageProjects
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl
import com.selravel.jwhelper.xml.XmlDetails
import java.io.File
import com.selravel.jwhelper.merged.ObservableProperty

class HlStylesFileDetails private constructor(
        private val kind: Int,
        private val owner: ObservableProperty,
        contentDesc: String?,
        private val writingFileVersion: Float)
    : XmlDetails {

    /**
     * This initializer runs before the init block, so a null description fails with
     * IllegalArgumentException before the version is checked.
     */
    private val contentDesc: String = requireNotNull(contentDesc) { "Content description must not be null!" }

    init {
        // Every secondary constructor passes 1.0f or 1.1f.
        if (writingFileVersion <= 0f) {
            throw IllegalStateException("Invalid file version $writingFileVersion")
        }
    }

    /**
     * Defaults to false; the user styles, app config and media index owners set it to true right
     * after construction.
     */
    @JvmField
    var mReadFlat = false

    override fun getContentDesc(): String {
        return contentDesc
    }

    /**
     * Casts owner back to the type its constructor accepted, so kind and owner type must stay
     * paired. The HlStylesFile kinds read mFilePath as a String, except the study project kind.
     */
    fun getFilePath(): String? {
        return when (kind) {
            KIND_USER_STYLES -> (owner as HlStylesFile).mFilePath as String
            KIND_APP_CONFIG -> (owner as HlStylesFile).mFilePath as String
            KIND_LINKED_BOOKS -> (owner as BlFile).mFilePath
            KIND_MEDIA_INDEX -> run {
                val file = owner as ChpImageFile
                file.storage.getMediaIndexFile(file.chpIdent)
            }
            KIND_CHAPTER_CONTENT -> run {
                val file = owner as ChpImageFile
                file.storage.getTextContentPath(file.chpIdent)
            }
            KIND_META -> (owner as MetaFileBase).mFilePath
            KIND_INDEX_FILE -> (owner as HlStylesFile).mFilePath as String
            KIND_BL_NOTES -> (owner as BlNtsFile).mFilePath
            KIND_CHP_NOTES -> (owner as ChpNtsFile).mFilePath
            else -> run {
                val file = owner as HlStylesFile
                val storage = file.mFilePath as StorageProjects
                val key = file.mType as ProjectKeyImpl
                storage.getProjectBase(key.intName, key.locale) + "metaData.xml.gz"
            }
        }
    }

    /**
     * Returns 1.1 for user styles, linked books, the index file and both notes kinds, and 1.0 for
     * the others.
     */
    override fun getFileVersion(): Float {
        return writingFileVersion
    }

    /**
     * Shows only the file name: the path "/a/b/c.xml" gives XmlFileTarget{('c.xml')}, and a null
     * path gives XmlFileTarget{}.
     */
    override fun toString(): String {
        var base = "XmlFileTarget{"
        getFilePath()?.also {
            val file = File(it)
            base += "('${file.name}')"
        }
        base += "}"
        return base
    }

    // the marker arguments only select between overloads taking the same owner type
    constructor(file: BlNtsFile) : this(KIND_BL_NOTES, file, "userLinkedBooksNotes", 1.1f)

    constructor(file: ChpNtsFile) : this(KIND_CHP_NOTES, file, "userParagraphNotes", 1.1f)

    /**
     * The only kind whose description comes from the caller; a null description is rejected by the
     * requireNotNull above.
     */
    constructor(base: MetaFileBase, contentDesc: String?) : this(KIND_META, base, contentDesc, 1.0f)

    /**
     * The Byte marker selects chapter text content, while the one-argument overload below selects
     * the media index for the same owner type.
     */
    constructor(file: ChpImageFile, marker: Byte) : this(KIND_CHAPTER_CONTENT, file, "chapterContent", 1.0f)

    constructor(file: HlStylesFile) : this(KIND_USER_STYLES, file, "userstyles", 1.1f)

    constructor(file: ChpImageFile) : this(KIND_MEDIA_INDEX, file, "mediaIndex", 1.0f)

    constructor(file: HlStylesFile, marker: Byte) : this(KIND_APP_CONFIG, file, "appconfig", 1.0f)

    constructor(file: BlFile) : this(KIND_LINKED_BOOKS, file, "linkedBooks", 1.1f)

    constructor(file: HlStylesFile, marker: Char) : this(KIND_INDEX_FILE, file, "indexFile", 1.1f)

    constructor(file: HlStylesFile, marker: Int) : this(KIND_STUDY_PROJECT, file, "studyProject", 1.0f)

    /**
     * Kind codes that select the getFilePath branch; they are private to this class.
     */
    companion object {
        private const val KIND_USER_STYLES = 0
        private const val KIND_APP_CONFIG = 1
        private const val KIND_LINKED_BOOKS = 2
        private const val KIND_MEDIA_INDEX = 3
        private const val KIND_CHAPTER_CONTENT = 4
        private const val KIND_META = 5
        private const val KIND_INDEX_FILE = 6
        private const val KIND_BL_NOTES = 7
        private const val KIND_CHP_NOTES = 8
        private const val KIND_STUDY_PROJECT = 9
    }
}
