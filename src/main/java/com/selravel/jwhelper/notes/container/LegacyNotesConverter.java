/*
 * The contract for plugins that merge legacy note data into a chapter container and return true
 * when they converted something. It also has a shared helper that renames a converted file.
 */
package com.selravel.jwhelper.notes.container;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.library.ident.ChpKeyIdent;

import java.io.File;

public interface LegacyNotesConverter {
    boolean convertLegPubCitates(ChpKeyIdent chapter, CardView$1 appEnv, BaseChpNtsContainer item) throws ConvertException;

    static void createFileBackup(File file, int version) {
        // For example, notes.xml.gz with version 120 becomes notes.xml.gz.bak_120. A failed rename
        // is only logged and leaves the file where it is.
        File backup = new File(file.getAbsolutePath() + ".bak_" + version);
        if(!file.renameTo(backup)) {
            Log.e("StorageNts", "Legacy file conversion (4) " + file);
        }
    }
}
