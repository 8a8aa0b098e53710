/*
 * Converts a chapter's legacy paragraph notes file into a ChapterNtsContainer. The file name comes
 * from the chapter print name in ChapterMeta, the file is located through StorageChpNts, parsed
 * with ReadXML and renamed after a full read; parse and IO errors are rethrown as
 * LegacyNotesConverter$ConvertException.
 */
package com.selravel.jwhelper.content.container;

import android.util.Log;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.storage.StorageChpNts;
import com.selravel.xml.ReadXML;
import com.selravel.xml.ReadXML$FileVersionMissmatchException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads legacy user chapter notes data
 *
 */
public final class LegacyChpNtsConverter implements LegacyNotesConverter {
	public final StorageChpNts storage;
	public final ChapterMeta meta;

	public LegacyChpNtsConverter(ChapterMeta meta, StorageChpNts storage) {
		this.meta = meta;
		this.storage = storage;
	}

	@Override
	public final boolean convertLegPubCitates(ChpKeyIdent chpKeyIdent, BaseChpNtsContainer legacyChpNtsContainer)
			throws LegacyNotesConverter$ConvertException {
		// The passed container must be a ChapterNtsContainer, since readLegacy is needed.
		ChapterNtsContainer chapterNoteContainer = (ChapterNtsContainer) legacyChpNtsContainer;
		File legacyNtFile;
		String chapterName = meta.getPrintableName();
		if (chapterName == null) {
			Debug.printError("No legacy notes conversion possible for " + chpKeyIdent + " because we don't know chapter print name.");
			legacyNtFile = null;
		} else {
			// try to find referenced legacy file
			chapterName = chapterName.replaceAll("[_[^\\w\\d\u00E4\u00FC\u00F6\u00C4\u00DC\u00D6\\+\\-]]", "");
			String relPath = (chapterName + "_UserParagraphNotes.xml.gz");
			 ArrayList pathOrder = storage.findLegacyNoteFilePath(relPath, chpKeyIdent);
			 legacyNtFile = pathOrder != null ? (File) pathOrder.get(0) : null; // only the first found file is used
		}
		Objects.toString(legacyNtFile);
		// False means nothing was converted: no print name, no path found, or the file is missing.
		if (legacyNtFile == null || !legacyNtFile.exists()) {
			return false;
		}
		ReadXML reader = null;
		try {
			Log.i("LegacyChpNtsConverter", "LegacyLoad data from " + legacyNtFile);
			reader = new ReadXML(legacyNtFile.getAbsolutePath());
			reader.startXmlParse("userParagraphNotes", 1.0F, 1.0F);
			reader.requireStartTag("content");
			// Moves past the content start tag to the first par element that readLegacy expects.
			reader.nextTag();
			chapterNoteContainer.readLegacy(reader);
			reader.requireEndTag("content");
			reader.closeParser();
			// Renaming happens only after the whole content was read, so a failed parse leaves the
			// file in place.
			LegacyNotesConverter.renameLegacyFile(legacyNtFile);
		} catch (XmlPullParserException | ReadXML$FileVersionMissmatchException | IOException e) {
			throw new LegacyNotesConverter$ConvertException(e);
		} finally {
			if (reader != null) {
				reader.closeParser();
			}
		}
		return true;
	}
}
