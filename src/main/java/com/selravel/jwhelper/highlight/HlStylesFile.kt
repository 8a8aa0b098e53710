/*
 * Wraps one of four XML-backed files in a single ObservableProperty subclass. The constructor's
 * argument types decide classId, what goes into mFilePath (a path string or a StorageProjects) and
 * which owner object goes into mType. Each constructor stores a matching HlStylesFileDetails as
 * value, and that object later reads this instance back to resolve the file path. During loading,
 * createBonusItem turns tag names into child objects and onContentLoadError turns failures into a
 * numeric code. Both branch on classId, and their casts of mType rely on the type pairing each
 * constructor sets up.
 */
package com.selravel.jwhelper.highlight

import android.util.Log
import com.selravel.jwhelper.core.AppEnvInfo
import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl
import com.selravel.jwhelper.core.settings.FileSettings
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent
import com.selravel.jwhelper.library.meta.MetaInfoListChapter
import com.selravel.jwhelper.library.meta.PageConfigInfo
import com.selravel.jwhelper.library.meta.ParentInfo
import com.selravel.jwhelper.notes.UserNoteListType
import com.selravel.jwhelper.projects.ProjectMetaData
import com.selravel.jwhelper.projects.StorageProjects
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl
import com.selravel.jwhelper.shortcut.ShortcutList
import com.selravel.jwhelper.xml.FileVersionMissmatchException
import com.selravel.jwhelper.merged.ObservableProperty

class HlStylesFile : ObservableProperty {

    /**
     * Selects the branch in both overrides: 0 pairs with the userstyles details, 1 with appconfig,
     * 2 with indexFile, 3 with studyProject.
     */
    private val classId: Byte
    val mFilePath: Any
    val mType: Any

    /**
     * The Int marker selects the studyProject details, whose path is built from the storage and
     * the key instead of being read as a string.
     */
    constructor(type: ProjectKeyImpl, filePath: StorageProjects) : super(4.toByte(), false) {
        classId = 3
        this.mFilePath = filePath
        this.mType = type
        value = HlStylesFileDetails(this, 0)
    }

    constructor(filePath: String, type: AppEnvInfo) : super(4.toByte(), false) {
        classId = 1
        this.mFilePath = filePath
        this.mType = type
        value = HlStylesFileDetails(this, 0.toByte()).also { it.mReadFlat = true }
    }

    /**
     * The Char marker selects the indexFile details, with version 1.1.
     */
    constructor(filePath: String, type: LibraryRootItemIdent) : super(4.toByte(), false) {
        classId = 2
        this.mFilePath = filePath
        this.mType = type
        value = HlStylesFileDetails(this, '\u0000')
    }

    constructor(filePath: String, type: UserNoteListType) : super(4.toByte(), false) {
        classId = 0
        this.mFilePath = filePath
        this.mType = type
        value = HlStylesFileDetails(this).also { it.mReadFlat = true }
    }

    /**
     * Returns 2 for every classId except 2, which returns 8; for classId 2 only a failure on the
     * ParentInfo tag goes unlogged.
     */
    override fun onContentLoadError(tagName: String, ex: Exception?): Int {
        when (classId) {
            0.toByte() -> run {
                ex.toString()
                return 2
            }
            1.toByte() -> run {
                // The version-mismatch line is logged in addition to the general error line below,
                // not instead of it.
                if (ex is FileVersionMissmatchException) {
                    Log.e("SettingsFile", "Seems settings file was created with other app version, ${ex.message}")
                }
                Log.e("SettingsFile", "FileStore loading error, ${if (ex != null) ex.message else "unknown reason"}")
                return 2
            }
            2.toByte() -> run {
                if (tagName != "ParentInfo") {
                    Log.e("MetaInfoChpListFile", "Meta loading exception ", ex)
                }
                return 8
            }
            else -> {
                ex.toString()
                return 2
            }
        }
    }

    /**
     * Maps a tag name to the child object to load. classId 0 ignores the tag and always returns a
     * new HlStyleGroup, while classes 2 and 3 return null for unknown tags.
     */
    override fun createBonusItem(tagName: String): Any? {
        when (classId) {
            0.toByte() -> {
                val owner = mType
                return HlStyleGroup(owner as UserNoteListType)
            }
            1.toByte() -> {
                val owner = mType
                // The settings list gets an item creator built from the AppEnvInfo that was passed
                // to the constructor.
                val settings: NotifyKeyValueListImpl = FileSettings()
                settings.mItemCreator = AppEnvInfo.Creator(owner as AppEnvInfo)
                return settings
            }
            2.toByte() -> {
                val owner = mType
                return when (tagName) {
                    "cntLst" -> {
                        MetaInfoListChapter(owner as LibraryRootItemIdent)
                    }
                    "pageLayout" -> {
                        // Only the locale of the library root is passed on, not the ident itself.
                        PageConfigInfo((owner as LibraryRootItemIdent).locale)
                    }
                    "ParentInfo" -> ParentInfo()
                    else -> {
                        null
                    }
                }
            }
            else -> {
                val owner = mType
                when {
                    tagName == "metaData" -> {
                        // After the first cast, owner is smart-cast to ProjectKeyImpl, so reading
                        // locale on the next line needs no second cast.
                        val intName = (owner as ProjectKeyImpl).intName
                        val locale = (owner).locale
                        return ProjectMetaData(intName, locale)
                    }
                    tagName == "shrtcts" -> {
                        // Starts from a new, empty list.
                        return ShortcutList(ArrayList())
                    }
                    else -> return null
                }
            }
        }
    }
}
