/*
 * Describes an XML data file for the parser: its content description, the file version to write,
 * and the file's path, which is resolved from the owning object. Each public constructor fixes a
 * type code and content description for one kind of owner. The byte and char parameters only
 * select between overloads that take the same owner class. getFilePath switches on the type code
 * and casts owner to the matching class to read or build the path.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.content.container.BlFile;
import com.selravel.jwhelper.content.container.BlNtsFile;
import com.selravel.jwhelper.content.container.ChpImageFile;
import com.selravel.jwhelper.content.container.ChpNtsFile;
import com.selravel.jwhelper.data.XmlDataParser$XmlDetails;
import com.selravel.jwhelper.highlight.HlStylesFile;
import com.selravel.jwhelper.settings.SettingsFile;
import com.selravel.jwhelper.storage.StorageUserContent;
import com.selravel.jwhelper.studyprojects.ProjectRegistry$ProjectKeyImpl;

import java.io.File;

import com.selravel.jwhelper.merged.ObservableProperty;

public final class MetaFileBase$1
    implements XmlDataParser$XmlDetails
{
    // kind of owner file, selects how getFilePath() resolves the path
    public int type;
    /**
     * Its class must match the type code; it is null only when built through the
     * description-and-version constructor.
     */
    public final ObservableProperty owner;
    public boolean mReadFlat = false;
    public final String mContentDesc;
    public final float mWritingFileVersion;

    public MetaFileBase$1(ChpNtsFile file)
    {
        this(4, file, "userParagraphNotes", 1.1F);
    }

    public MetaFileBase$1(BlNtsFile file)
    {
        this(2, file, "userLinkedBooksNotes", 1.1F);
    }

    public MetaFileBase$1(MetaFileBase base, String contentDesc)
    {
        this(0, base, contentDesc, 1.0F);
    }

    public MetaFileBase$1(String contentDesc, float writingFileVersion)
    {
        this(0, null, contentDesc, writingFileVersion);
    }

    public MetaFileBase$1(ChpImageFile file, byte b)
    {
        this(5, file, "chapterContent", 1.0F);
    }

    public MetaFileBase$1(HlStylesFile file)
    {
        this(6, file, "userstyles", 1.1F);
    }

    public MetaFileBase$1(SettingsFile file)
    {
        this(8, file, "appconfig", 1.0F);
    }

    public MetaFileBase$1(ChpImageFile file)
    {
        this(3, file, "mediaIndex", 1.0F);
    }

    public MetaFileBase$1(HlStylesFile file, byte b)
    {
        this(7, file, "indexFile", 1.1F);
    }

    public MetaFileBase$1(BlFile file)
    {
        this(1, file, "linkedBooks", 1.1F);
    }

    public MetaFileBase$1(HlStylesFile file, char c)
    {
        this(9, file, "studyProject", 1.0F);
    }

    /**
     * All public constructors lead here; a null description or a version of zero or below throws
     * before any field is set.
     */
    private MetaFileBase$1(int type, ObservableProperty owner, String contentDesc, float writingFileVersion)
    {
        if (contentDesc == null) {
            throw new IllegalStateException("Content description must not be null!");
        }
        if (writingFileVersion <= 0.0F) {
            throw new IllegalStateException("Invalid file version " + writingFileVersion);
        }
        this.type = type;
        this.owner = owner;
        this.mContentDesc = contentDesc;
        this.mWritingFileVersion = writingFileVersion;
    }

    @Override
    public int getAppVersionCode()
    {
        return JWHelperApplication.getAppVersionCode();
    }

    @Override
    public String getContentDesc()
    {
        return mContentDesc;
    }

    /**
     * Computed on every call from the owner's current state; for example, types 3 and 5 both take
     * a ChpImageFile but ask its storage for the media index path and the text content path of the
     * same chapter ident.
     */
    public String getFilePath()
    {
        switch (type) {
            case 0:
                return ((MetaFileBase) owner).mFilePath;
            case 1:
                return ((BlFile) owner).mFilePath;
            case 2:
                return ((BlNtsFile) owner).mFilePath.getNtsFile();
            case 3: {
                ChpImageFile file = (ChpImageFile) owner;
                return file.storage.getMediaIndexFile(file.chpIdent);
            }
            case 4:
                return ((ChpNtsFile) owner).mFilePath.getNtsFile();
            case 5: {
                ChpImageFile file = (ChpImageFile) owner;
                return file.storage.getTextContentPath(file.chpIdent);
            }
            // Types 6 and 7 both return the HlStylesFile's mFilePath as a String, differing only
            // in description and version.
            case 6:
                return (String) ((HlStylesFile) owner).mFilePath;
            case 7:
                return (String) ((HlStylesFile) owner).mFilePath;
            case 8:
                return ((SettingsFile) owner).mFilePath;
            // Type 9, and any code not listed above, treats the HlStylesFile's mFilePath as a
            // StorageUserContent and its mType as a project key, then appends "metaData.xml.gz" to
            // that project's base path.
            default: {
                HlStylesFile file = (HlStylesFile) owner;
                StorageUserContent storage = (StorageUserContent) file.mFilePath;
                ProjectRegistry$ProjectKeyImpl projectKey = (ProjectRegistry$ProjectKeyImpl) file.mType;
                return storage.getProjectBase(projectKey.intName, projectKey.locale) + "metaData.xml.gz";
            }
        }
    }

    @Override
    public float getFileVersion()
    {
        return mWritingFileVersion;
    }

    @Override
    public String toString()
    {
        // The owner check keeps an ownerless instance away from getFilePath, whose casts would
        // dereference null; only the file name part of the path is printed.
        String filePath = owner != null ? getFilePath() : null;
        return (filePath != null ? "XmlFileTarget{" + "('" + new File(filePath).getName() + "')"
                : "XmlFileTarget{") + "}";
    }
}
