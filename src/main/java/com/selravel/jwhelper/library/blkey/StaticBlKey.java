/*
 * Represents a key that is compared and shown only by its full text: its key, book-and-chapter and
 * publication-suffix strings are all that text. The same class also handles an emoji callback that
 * flags a span equal to the key, an HTTP response handler that returns the key or a redirect
 * target, and a lookup of legacy note files that uses the key text as a base directory path.
 */
package com.selravel.jwhelper.library.blkey;

import android.text.TextUtils;
import android.util.Log;

import androidx.emoji2.text.EmojiProcessor$EmojiProcessCallback;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.CatType.PubNameSuffix;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.notes.storage.LegacyCatPathNames;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.ProtocolException;
import org.apache.hc.core5.http.io.HttpClientResponseHandler;
import com.selravel.jwhelper.Debug;

public final class StaticBlKey implements EmojiProcessor$EmojiProcessCallback, HttpClientResponseHandler, BlKeySplitter,
        PubNameSuffix {

    public final String keyString;

    public StaticBlKey(String remainKeyString) {
        keyString = remainKeyString;
    }

    @Override
    public String getKeyString() {
        return keyString;
    }

    @Override
    public String getCmpBkChpString() {
        return keyString;
    }

    @Override
    public BlKeySplitter cloneForChpOnly() {
        return new StaticBlKey(keyString);
    }

    /**
     * Looks for the legacy note file with the given name below keyString as base directory.
     * Stale temp, backup, html and empty files found there are deleted.
     */
    public ArrayList<File> findLegacyNoteFilePath(String fileName, ChpKeyIdent ident) {
        // A null ident, or a file name made only of the ".xml.gz" suffix, is logged and gives
        // null.
        if (ident == null || fileName.equals(".xml.gz")) {
            Debug.printError("Invalid chapterPrintName");
            return null;
        }
        Locale locale = ident.getLocale();
        // The key text is joined directly with "user_annotations/", so it must already end with a
        // path separator.
        File langDir = new File(keyString + "user_annotations/" + locale.getLanguage() + "/");
        if (!langDir.exists()) {
            return null;
        }
        String subPath;
        try {
            LibraryRootItemIdent bookParent = ConfigUtils.getBookParent(ident);
            if (bookParent != null) {
                CatType type = CatType.forAppIntName(bookParent.getIntName());
                Locale identLocale = ident.getLocale();
                String catPathName = null;
                // Uses the first entry whose category matches. Only exact English or German
                // locales give a name; Locale.equals also compares country, so "en_US" leaves it
                // null.
                for (LegacyCatPathNames names : LegacyCatPathNames.values()) {
                    if (names.cat != type) {
                        continue;
                    }
                    if (Locale.ENGLISH.equals(identLocale)) {
                        catPathName = names.en;
                    } else if (Locale.GERMAN.equals(identLocale)) {
                        catPathName = names.de;
                    }
                    break;
                }
                LibraryRootItemIdent parentPublicationIdent = ConfigUtils.getParentPublicationIdent(ident);
                if (parentPublicationIdent != null) {
                    subPath = catPathName + "/" + parentPublicationIdent.getIntName();
                } else {
                    subPath = null;
                }
            } else {
                subPath = null;
            }
        } catch (LibraryException e) {
            Log.e("LegacyNtsFileByPrintStorage", "Unexpected error", e);
            subPath = null;
        }
        // subPath stays null when there is no book parent, no parent publication, or a
        // LibraryException, and the lookup then goes on with that path.
        File pubDir = new File(langDir + "/" + subPath);
        if (pubDir.exists()) {
            for (File file : pubDir.listFiles()) {
                if (!file.isFile()) {
                    continue;
                }
                String name = file.getName();
                // A file with the requested name is returned in a one-element list before any
                // cleanup check, so even an empty file with that name is kept.
                if (name.equals(fileName)) {
                    ArrayList<File> result = new ArrayList<>(1);
                    result.add(file);
                    return result;
                }
                // Cleanup happens only for files listed before the match, since the loop returns
                // as soon as it finds the file. Temp files, ".bak_0.3." backups other than
                // ".bak_0.3.5.", HTML files and empty files are deleted.
                if (name.endsWith(".temp") || (name.contains(".bak_0.3.") && !name.contains(".bak_0.3.5."))) {
                    file.delete();
                } else if (name.endsWith(".html") || file.length() == 0L) {
                    file.delete();
                }
            }
        }
        return null;
    }

    @Override
    public Object getResult() {
        return this;
    }

    @Override
    public boolean handleEmoji(CharSequence sequence, int start, int end, TypefaceEmojiRasterizer rasterizer) {
        if (TextUtils.equals(sequence.subSequence(start, end), keyString)) {
            // & binds tighter than |, so the low two bits are kept and bit value 4 is set. For
            // example 9 becomes 1 | 4 = 5, and 7 stays 7.
            rasterizer.mCache = rasterizer.mCache & 3 | 4;
            // Returning false on a match stops further processing, while any other span returns
            // true.
            return false;
        }
        return true;
    }

    /**
     * Returns this key string on success, the redirect target on redirects, otherwise null
     */
    @Override
    public Object handleResponse(ClassicHttpResponse response) throws ProtocolException {
        int code = response.getCode();
        if (code == 200) {
            return keyString;
        }
        // Only 301, 302, 307 and 308 count as redirects. Other codes, 303 among them, are logged
        // and give null.
        if (code != 301 && code != 302 && code != 307 && code != 308) {
            Debug.printError("Unexpected http code " + code);
            return null;
        }
        return response.getHeader("Location").getValue();
    }

    @Override
    public String pubNameSuffix() {
        return keyString;
    }
}
