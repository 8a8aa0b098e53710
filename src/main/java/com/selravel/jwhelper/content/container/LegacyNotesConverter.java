/*
 * Contract for plugins that import one kind of legacy notes file into a chapter notes container.
 * Also holds a shared helper that keeps a converted file as a backup by renaming it with the app
 * version as a suffix.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.content.ChpKeyIdent;

import java.io.File;

public interface LegacyNotesConverter {
	static void renameLegacyFile(File legacyFile) {
		// rename legacy file, but do not delete it
		if (legacyFile.renameTo(new File(legacyFile.getAbsolutePath () + ".bak_" + JWHelperApplication.getAppVersionString()))) {
			Debug.printError("Legacy file conversion (4) " + legacyFile);
			MainActivity.showUiMessage("Old notes successfully converted");
		} else {
			String err = "Error on userNotes conversion " + legacyFile;
			MainActivity.showUiMessage(err);
		}
	}
	
	/**
	 * Returns true only if a legacy file was found and loaded into containerToConvert, and false
	 * if there was nothing to convert.
	 */
	boolean convertLegPubCitates(ChpKeyIdent ident, BaseChpNtsContainer containerToConvert) throws LegacyNotesConverter$ConvertException;
}
