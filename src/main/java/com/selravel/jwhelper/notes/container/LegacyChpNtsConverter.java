/*
 * Converts one chapter's legacy paragraph note file into a ChapterNtsContainer. It builds the
 * legacy file name from the chapter's printable name and asks the storage for matching paths. It
 * then parses the first path and renames that file to a versioned backup once the read succeeds.
 */
package com.selravel.jwhelper.notes.container;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.library.blkey.StaticBlKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.ChapterMeta;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public final class LegacyChpNtsConverter implements LegacyNotesConverter {

    public final ChapterMeta meta;
    public final StaticBlKey storage;
    public LegacyChpNtsConverter(ChapterMeta meta, StaticBlKey storage) {
        this.meta = meta;
        this.storage = storage;
    }

    @Override
    public boolean convertLegPubCitates(ChpKeyIdent chapter, CardView$1 appEnv, BaseChpNtsContainer item) throws ConvertException {
        ChapterNtsContainer chpNts = (ChapterNtsContainer) item;
        String oldName = meta.getPrintableName();
        File file = null;
        if(oldName == null) {
            Log.e("LegacyChpNtsConverter", "No legacy notes conversion possible for " + chapter + " because we don't know chapter print name.");
        } else {
            // This drops underscores and every character other than word characters, digits,
            // German umlauts, plus and minus, and then appends a fixed suffix. For example, "1.
            // Mose 3" becomes "1Mose3_UserParagraphNotes.xml.gz".
            oldName = oldName.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]", "");
            oldName += "_UserParagraphNotes.xml.gz";
            ArrayList<File> files = storage.findLegacyNoteFilePath(oldName, chapter);
            if (files != null) {
                file = files.get(0);
            }
        }
        // False means nothing was converted: no printable name, no path found, or a file that does
        // not exist.
        if(file == null || !file.exists()) {
            return false;
        }
        ReadXml reader = null;
        try {
            Log.i("LegacyChpNtsConverter", "LegacyLoad data from " + file);

            reader = new ReadXml(file.getAbsolutePath());
            // The document must open with userParagraphNotes and contain a content element, and
            // readLegacy starts at its first child tag.
            reader.startXmlParse("userParagraphNotes", 1, 1);
            reader.requireStartTag("content");
            reader.nextTag();

            chpNts.readLegacy(reader);

            reader.requireEndTag("content");

            // The parser is closed before the rename in createFileBackup.
            reader.closeParser();

            // mark file as converted
            LegacyNotesConverter.createFileBackup(file, appEnv.getAppVersion());
        } catch (XmlPullParserException | IOException e) {
            // Parse and IO failures come out as one checked type, and the file is not renamed
            // because the backup step comes after parsing.
            throw new ConvertException(e);
        } finally {
            if(reader != null) {
                reader.closeParser();
            }
        }
        return true;
    }
}
