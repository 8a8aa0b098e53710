/*
 * Looks up the default Bible string for the ident's locale and stores it in the factory's settings
 * under SET_DEFAULT_BIBLE_WOL. A WolException from the lookup is only logged, and the setting is
 * left as it was. The cause argument is ignored.
 */
package com.selravel.jwhelper.wol.tasks;

import android.util.Log;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.tasks.SimpleTask;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.settings.AppSettingsImpl;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.merged.Option$1;

public final class SetDefaultBibleTask implements SimpleTask {
    private final WolLoaderFactory factory;
    private final LibraryItemIdent ident;

    public SetDefaultBibleTask(WolLoaderFactory factory, LibraryItemIdent ident) {
        this.factory = factory;
        this.ident = ident;
    }

    @Override
    public void run(Throwable cause) {
        try {
            String defaultBibleIndex = Option$1.loadWolDefaultBibleString(ident.getLocale());
            // A null string fails with an unchecked exception that the WolException catch below
            // does not handle, so null is never written to the settings.
            if (defaultBibleIndex == null) {
                throw new IllegalStateException("Biblestring must not be null!");
            }
            ((AppSettingsImpl) factory.settings).set(AppSettings.SET_DEFAULT_BIBLE_WOL, defaultBibleIndex);
        } catch (WolException e) {
            Log.e("WolLoaderFactory", "Problem setting default wol bible", e);
        }
    }
}
