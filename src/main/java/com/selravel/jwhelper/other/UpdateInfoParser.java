/*
 * Gathers several small roles behind one class, chosen by classId. These are factories for
 * registry handles and for items read from XML lists, encoders that turn a key into text stored on
 * a parser, and a wrapper from chapter keys to UniqueChpKey. Two methods do not depend on classId:
 * the static parseUpdateInfoFile turns an update info XML file into an UpdateInfo, and
 * addIfPossible sorts a candidate storage folder into a path list with a priority. Callers pick
 * the role by the byte given to the constructor, and a value without its own branch falls to each
 * method's default case.
 */
package com.selravel.jwhelper.other;

import androidx.lifecycle.viewmodel.CreationExtras;
import android.util.Log;

import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$KeyWrapper;
import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyEncoder;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.core.search.searchIndex.IndexConsumer;
import com.selravel.jwhelper.core.storage.AvailableStorage$PathList;
import com.selravel.jwhelper.core.storage.PathInfo;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.CatWtSubType;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibIdentKeyWrapper;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.MetaInfoDate;
import com.selravel.jwhelper.library.meta.MetaInfoSpecialDate;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.library.meta.MetaInfoYear;
import com.selravel.jwhelper.library.registry.BlFileRegistrations$BlHandleImpl;
import com.selravel.jwhelper.library.registry.MetaListRegistry$ItemMetaHandleImpl;
import com.selravel.jwhelper.notes.UserNoteBonusBl;
import com.selravel.jwhelper.notes.UserNoteTextHighlight;
import com.selravel.jwhelper.notes.container.BlSingleChpNts;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.projects.registry.ProjectHandleImpl;
import com.selravel.jwhelper.projects.registry.ProjectListRegistry$ProjectListHandleImpl;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.ui.main.PositionDetails;
import com.selravel.jwhelper.wol.tgt.ExpectContentInfo;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.xml.FileVersionMissmatchException;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UpdateInfoParser implements ItemCreator, XmlToListContent$KeyEncoder,
        ConsumerRegistration$HandleCreator, IndexConsumer, PositionDetails, ExpectContentInfo,
        CreationExtras.Key, FileContentRegistry$KeyWrapper {

    /**
     * Expects a root element named updateData, whose children are read until its end tag; a file
     * version mismatch is only printed and reading goes on. An upToDate child sets isUpToDate, an
     * upgradeTo child supplies versionString, message and url, and any other child at either level
     * is skipped. Example: upgradeTo holding versionString "2.1" and upgradeFile "a.apk" gives
     * versionString "2.1", url "a.apk", message null and isUpToDate false.
     */
    public static UpdateInfo parseUpdateInfoFile(ReadXml infoFile) throws IOException, XmlPullParserException {
        try {
            infoFile.startXmlParse("updateData", -1.0F, -1.0F);
        } catch (FileVersionMissmatchException e) {
            e.printStackTrace();
        }

        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.message = null;
        while (((XmlPullParser) infoFile.mParser).nextTag() != XmlPullParser.END_TAG) {
            String tagName = ((XmlPullParser) infoFile.mParser).getName();
            if (tagName.equals("upgradeTo")) {
                while (((XmlPullParser) infoFile.mParser).nextTag() != XmlPullParser.END_TAG) {
                    String childName = ((XmlPullParser) infoFile.mParser).getName();
                    if (childName.equals("versionCode")) {
                        // only validated, the value is not used
                        Integer.parseInt(((XmlPullParser) infoFile.mParser).nextText());
                    } else if (childName.equals("versionString")) {
                        updateInfo.versionString = ((XmlPullParser) infoFile.mParser).nextText();
                    } else if (childName.equals("versionDate")) {
                        // read past the date, it is not used
                        infoFile.nextText();
                    } else if (childName.equals("message")) {
                        updateInfo.message = ((XmlPullParser) infoFile.mParser).nextText();
                    } else if (childName.equals("upgradeFile")) {
                        updateInfo.url = ((XmlPullParser) infoFile.mParser).nextText();
                    } else {
                        infoFile.skip();
                    }
                }
                // The inner nextTag loop stops on the upgradeTo end tag, which this call checks
                // for before the outer loop goes on.
                infoFile.requireEndTag("upgradeTo");
            } else if (tagName.equals("upToDate")) {
                updateInfo.isUpToDate = true;
                infoFile.skip();
            } else {
                infoFile.skip();
            }
        }
        infoFile.finishXmlParse();
        return updateInfo;
    }

    /**
     * Adds at most one entry, for the app folder inside file. If the list already holds an entry
     * whose canonical path equals that folder, nothing is added; when that entry's parent is file
     * itself, the folder's absolute path is appended to the entry's msg. Otherwise the new entry
     * gets PRIO_ACTIVE when the folder already holds global_settings.xml.gz, PRIO_NOT_WRITEABLE
     * when file fails both the permission check and a write probe, and PRIO_EXISTS in every other
     * case.
     */
    public final void addIfPossible(File file, AvailableStorage$PathList storageList) {
        File actDir = new File(file, "JW_Helper");
        PathInfo foundPath = null;
        for (PathInfo pathInfo : storageList) {
            try {
                if (pathInfo.path.getCanonicalPath().equals(actDir.getCanonicalPath())) {
                    foundPath = pathInfo;
                    break;
                }
            } catch (IOException ex) {
                // treat as not found
                break;
            }
        }
        if (foundPath != null) {
            try {
                if (foundPath.path.getParentFile().getCanonicalFile().equals(file.getCanonicalFile())) {
                    if (foundPath.msg == null || !foundPath.msg.contains(actDir.getAbsolutePath())) {

                        // Example: msg "/a/JW_Helper" plus a new path "/b/JW_Helper" gives
                        // "/a/JW_Helper, /b/JW_Helper"; a null msg becomes the path alone, and a
                        // path already contained is not added again.
                        foundPath.msg = (foundPath.msg != null ? foundPath.msg + ", " : "") + actDir.getAbsolutePath();
                    }
                }
            } catch (IOException ex) {
                // ignore
            }
            // A matching entry ends the method even when its parent differs or the parent check
            // throws.
            return;
        }

        PathInfo checkPathInfo = new PathInfo(actDir);
        // actDir already contains app data
        if (actDir.exists() && actDir.isDirectory()) {
            // Only a folder that already has this settings file counts as the active data
            // location; an existing folder without it goes on to the write checks.
            if (new File(actDir, "global_settings.xml.gz").exists()) {
                checkPathInfo.prio = StorageLocation.PRIO_ACTIVE;
                storageList.add(checkPathInfo);
                return;
            }
        }

        // The probe runs when file is unreadable or unwritable. If the probe file can be created,
        // the entry gets PRIO_EXISTS even when canRead was false.
        if (!file.canRead() || !file.canWrite()) {
            // Sometimes canWrite fails but writing is possible. In this case an additional check is done
            File dummy = new File(file.getAbsolutePath() + "/delete.me");
            boolean fail = false;
            try {
                // A leftover probe file is removed first, since createNewFile returns false for a
                // file that already exists.
                if (dummy.exists()) {
                    dummy.delete();
                }
                if (!dummy.createNewFile()) {
                    fail = true;
                } else {
                    Log.i("FileTools", "Path " + file.getAbsolutePath() + " was reported as not writeable, but it is!");
                }
            } catch (IOException e) {
                fail = true;
            } finally {
                // The probe file is removed whether or not creating it worked.
                try {
                    dummy.delete();
                } catch(Exception ex) {
                    // ignore, the dummy file is only a probe
                }
            }
            if (fail) {
                checkPathInfo.prio = StorageLocation.PRIO_NOT_WRITEABLE;
                storageList.add(checkPathInfo);
                return;
            }
        }
        // writable, or the write test passed
        checkPathInfo.prio = StorageLocation.PRIO_EXISTS;
        storageList.add(checkPathInfo);
    }

    @Override
    public Object createHandle(Object key) {
        switch(classId) {
            case 8:
                return new BlFileRegistrations$BlHandleImpl(((UniqueChpKey) key).chpKey);
            case 9:
                return new MetaListRegistry$ItemMetaHandleImpl(((LibIdentKeyWrapper)key).realKey);
            case 21:
                return new ProjectListRegistry$ProjectListHandleImpl();
            default:
                return new ProjectHandleImpl();
        }
    }

    @Override
    public Object createItem(Object context, String elementName) {
        Object item;
        switch(classId) {
            case 2:
                item = new ParagraphMutualData();
                break;
            case 3:
                item = new ContImageInfo();
                break;
            case 6:
                if (elementName.equals("MtTxt")) {
                    item = new MetaInfoText();
                } else if (elementName.equals("MtYr")) {
                    item = new MetaInfoYear();
                } else {
                    // Date entries take their type from the publication's category. A WATCHTOWER
                    // symbol starting with ws gets the SIMPLIFIED subtype and another WATCHTOWER
                    // symbol gets GENERAL; an AWAKE symbol gets its own special date, and any
                    // other symbol a plain MetaInfoDate.
                    if (elementName.equals("MtDt")) {
                        CatWtSubType catWtSubType = null;
                        String bookSym = ((LibraryRootItemIdent)context).getIntName();
                        if (PublicationIdentKey.getCat(bookSym) == CatType.WATCHTOWER) {
                            if (bookSym.startsWith("ws")) {
                                catWtSubType = CatWtSubType.SIMPLIFIED;
                            } else {
                                catWtSubType = CatWtSubType.GENERAL;
                            }
                        }
                        if (catWtSubType != null) {
                            item =  new MetaInfoSpecialDate(catWtSubType);
                        } else if (PublicationIdentKey.getCat(bookSym) == CatType.AWAKE) {
                            item = new MetaInfoSpecialDate(CatType.AWAKE);
                        } else {
                            item = new MetaInfoDate();
                        }
                    } else {
                        item = null;
                    }
                }
                break;
            case 12:
                BlSingleChpNts containerBl = new BlSingleChpNts();
                item = containerBl;
                break;
            case 15:
                item = new ParagraphNtsContainer();
                break;
            default:
                item = null;
                // In the default role, nt and note give a highlight created with -1, ubl gives a
                // bonus entry, and any other name gives null.
                if (elementName.equals("nt") || elementName.equals("note")) {
                    item = new UserNoteTextHighlight(-1);
                } else if (elementName.equals("ubl")) {
                    item = new UserNoteBonusBl();
                }
                break;
        }
        return item;
    }

    @Override
    public void encodeKey(BaseReadXml xmlParser, Object context) {
        switch(classId) {
            case 4:
                BlKey blKey = (BlKey) context;
                xmlParser.mParser = blKey.getTagName() + " " + blKey.getAttr();
                return;
            case 14:
                xmlParser.mParser = "key='" + ((ChpKeyIdent) context).getChapterKey() + "'";
                return;
            default:
                BlKey tmpContext = ((BlKey)context);
                xmlParser.mParser = "key='" + BlKeyFactory.stripChapterKeyOnly(tmpContext.getBookLinkIdentKey()) + "'";
        }
    }

    /**
     * Every role yields the same UniqueChpKey around the chapter key, so classId does not change
     * the result.
     */
    public UniqueChpKey wrap(Object context) {
        switch(classId) {
            case 5:
                return new UniqueChpKey((ChpKeyIdent) context);
            case 7:
                return new UniqueChpKey((ChpKeyIdent) context);
            default:
                return new UniqueChpKey((ChpKeyIdent) context);
        }
    }

    // selects which role this instance serves
    public final byte classId;
    /**
     * Values with their own branch are 2, 3, 6, 12 and 15 in createItem, 4 and 14 in encodeKey, 5
     * and 7 in wrap, and 8, 9 and 21 in createHandle. Any other value gets each method's default.
     */
    public UpdateInfoParser(byte id) {
        classId=id;
    }
}
