/*
 * Reads the default wol bible string for the locale of the given library item and stores it,
 * paired with that same locale, as a bible key under the default-wol-bible setting. Both fields
 * are held as Object and cast only when run executes, so a wrong argument type surfaces there as a
 * ClassCastException. A WolException is logged and swallowed, leaving the setting unchanged, while
 * a null bible string raises IllegalStateException instead of writing anything.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.merged.Option$1;

import java.util.regex.Pattern;

/**
 * Stores the default wol bible for the locale of an ident in the settings.
 */
public final class TaskBibleDwnl$SaveDefaultWolBibleTask implements SimpleTask {
    public final Object primeTools;
    public final Object ident;

    /**
     * The classId argument is not stored; only the tools and ident objects are kept for run.
     */
    public TaskBibleDwnl$SaveDefaultWolBibleTask(Object primeTools, Object ident, byte classId) {
        this.primeTools = primeTools;
        this.ident = ident;
    }

    @Override
    public final void run(Throwable error) {
        final PrimeToolsImpl tools = (PrimeToolsImpl) primeTools;
        final LibraryItemIdent itemIdent = (LibraryItemIdent) ident;
        try {
            // The locale from the ident is used both to look up the string and to build the stored
            // key, so the key always matches the lookup locale.
            final String bibleString = Option$1.loadWolDefaultBibleString(itemIdent.getLocale());
            Pattern pattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
            if (bibleString == null) {
                throw new IllegalStateException("Biblestring must not be null!");
            }
            ((AppSettingsImpl) tools.settings).set(AppSettings.SET_DEFAULT_BIBLE_WOL, new IdentFactoryBible$BibleIdKeyImpl(bibleString, itemIdent.getLocale()));
        } catch (WolException e) {
            Log.e("WolLoaderFactory", "Problem setting default wol bible", e);
        }
    }
}
