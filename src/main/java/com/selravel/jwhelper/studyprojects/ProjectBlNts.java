/*
 * Stores chapter notes per study project rather than in the general user notes. The file path is
 * built from the project's internal name, the chapter's locale and its chapter key, under the
 * user-content project base. It requires the parent to be an EditableChapter.ChapterNtParent whose
 * chapter is identified by key.
 */
package com.selravel.jwhelper.studyprojects;

import com.selravel.jwhelper.chapterData.ChapterBlNotes;
import com.selravel.jwhelper.chapterData.ChapterStructure$ChpNtsContainerParent;
import com.selravel.jwhelper.chapterData.EditableChapter;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.datatypes.MetaData;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageUserContent;

/**
 * Notes for one chapter
 * <p>
 * One instance of this class represents one instance for one certain chapter.
 */
public class ProjectBlNts extends ChapterBlNotes {
    /**
     * Project metadata; its internal name selects the project's storage folder.
     */
    public final MetaData myStudyProjectData;

    public ProjectBlNts(MetaData editData, ChapterStructure$ChpNtsContainerParent parentChapterIdent) {
        super(parentChapterIdent, StorageInfoFactory.getStorageUserContent());
        myStudyProjectData = editData;
    }

    @Override
    public String getFilePath() {
        String projectPath = myStudyProjectData.getInternalNameString();
        // The cast requires the parent to be an EditableChapter.ChapterNtParent; this$0 reaches
        // the enclosing chapter to read how it is identified.
        ChapterIdentHelper$ChapterIdentificationBase chapterIdentificationBase = ((EditableChapter.ChapterNtParent) mParentChapterIdent).this$0.mChapterIdentification;
        // Only key-based identification supplies both the locale and the chapter key the path
        // needs, so any other kind throws.
        if (!(chapterIdentificationBase instanceof ChapterIdentificationByKey)) {
            throw new IllegalStateException("ChapterIdentificationBase is invalid " + chapterIdentificationBase);
        }
        ChapterIdentificationByKey chapterIdentBase = (ChapterIdentificationByKey) chapterIdentificationBase;
        StorageInfoFactory.StorageUser storage = StorageInfoFactory.getStorageUserContent();
        // The result has the form <project
        // base>usernotes/<chapterKey>_UserLinkedBooksNotes.xml.gz, giving each chapter of each
        // project its own gzip XML file.
        return ((StorageUserContent)storage).getProjectBase(projectPath, chapterIdentBase.getLocale()) + "usernotes/" + chapterIdentBase.getChapterKey() + "_UserLinkedBooksNotes.xml.gz";
    }

    @Override
    public String getLegacyPubCitateNotesFile(ChapterStructure$ChpNtsContainerParent chpStructure) {
        // no legacy support for projects
        return "Not possible";
    }
}
