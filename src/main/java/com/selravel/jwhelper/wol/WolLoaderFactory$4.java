/*
 * Result callback shared by two unrelated completions, chosen by classId. Id 0 follows a chapter
 * download and tells the owning factory's library cache that the chapter in chpIdent changed. Any
 * other id handles a fetched list of Bible translations for a StepBibleViewModel. In that case
 * ident holds the requested Locale and chpIdent holds the BibleSetupInfo whose locale is current.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel;
import com.selravel.jwhelper.wol.bible.BibleTranslations;

import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.TextStreamsKt;

public final class WolLoaderFactory$4 extends TextStreamsKt {
    public final int classId;
    public final Object owner;
    public final Object ident;
    public final Object chpIdent;

    public WolLoaderFactory$4(Object owner, Object ident, Object chpIdent, int classId) {
        super(8);
        this.classId = classId;
        this.owner = owner;
        this.ident = ident;
        this.chpIdent = chpIdent;
    }

    @Override
    public final void onComplete(Object fetchedTranslationsObj, Throwable error) {
        switch (classId) {
            case 0: {
                final Boolean writeSuccess = (Boolean) fetchedTranslationsObj;
                // Neither the write result nor the error affects the notification, so the chapter
                // is reported as updated, with flag true, whether or not the write succeeded.
                Objects.toString((LibraryItemIdent) ident);
                Objects.toString(error);
                ((LibraryInfoCacheImpl) ((WolLoaderFactory) owner).lib)
                        .notifyChapterUpdated((ChpKeyIdent) chpIdent, true);
                return;
            }
            default: {
                final BibleTranslations loadedTranslations = (BibleTranslations) fetchedTranslationsObj;
                StepBibleViewModel vm = (StepBibleViewModel) owner;

                // On failure, a new BibleTranslations built from the requested locale is
                // published, and the selection and step state are left unchanged.
                if (error != null) {
                    // on error, publish a new translation list for the requested locale
                    vm.translationListLiveData.setValue(new BibleTranslations((Locale) ident));
                } else if (loadedTranslations.locale.equals(((BibleSetupInfo) chpIdent).mLocaleInfo.getLocale())) {
                    // Only update UI if the fetched data still matches the requested locale
                    vm.translationListLiveData.setValue(loadedTranslations);
                    // This is reached only when the fetched list's locale still equals the setup's
                    // locale, so a result for a locale the user has since left is dropped. The
                    // local default is selected before onStepChange runs.
                    vm.setSelectedLiveData(loadedTranslations.localDefault);
                    vm.onStepChange();
                }
                return;
            }
        }
    }
}
