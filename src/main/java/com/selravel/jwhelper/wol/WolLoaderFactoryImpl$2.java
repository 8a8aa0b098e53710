/*
 * A result callback whose behavior is chosen by classId, with owner and both arguments cast
 * differently per case. For 0, it tells the library cache that the chapter in secondArg was
 * updated. It does so whatever the result or error. For any other value, it updates the bible
 * setup view model with the loaded translation list. A list whose locale no longer matches the
 * setup's current locale is ignored.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.worker.tasks.TaskOnResult;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.ui.setup.StepBibleViewModel;
import com.selravel.jwhelper.wol.bible.BibleTranslations;

import java.util.Locale;
import java.util.Objects;

/**
 * Result handler shared by two callers, selected by {@code classId}:
 * 0 notifies the library about an updated chapter, otherwise a loaded bible translation list is applied.
 */
public final class WolLoaderFactoryImpl$2 implements TaskOnResult
{
    /**
     * 0 selects the chapter notification; every other value selects the translation list handling.
     */
    public final byte classId;
    public final Object owner;
    public final Object firstArg;
    public final Object secondArg;

    public WolLoaderFactoryImpl$2(Object owner, Object firstArg, Object secondArg, byte classId) {
        this.classId = classId;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onComplete(Object result, Throwable throwable) {
        switch (classId) {
            case 0: {
                Boolean hasNewImages = (Boolean) result;
                Objects.toString((LibraryItemIdent) firstArg);
                Objects.toString(throwable);
                ((LibraryInfoCacheImpl) ((PrimeToolsImpl) owner).lib).notifyChapterUpdated((ChpKeyIdent) secondArg, true);
                return;
            }
            default: {
                BibleTranslations translations = (BibleTranslations) result;
                StepBibleViewModel model = (StepBibleViewModel) owner;
                // On failure the result is not read; the model gets a translation set built only
                // from the locale in firstArg.
                if (throwable != null) {
                    model.translationListLiveData.setValue(new BibleTranslations((Locale) firstArg));
                } else if (translations.locale.equals(((BibleSetupInfo) secondArg).mLocaleInfo.getLocale())) {
                    model.translationListLiveData.setValue(translations);
                    model.setSelectedLiveData(translations.localDefault);
                    // Called only after the list and its default selection are both set.
                    model.onStepChange();
                }
                return;
            }
        }
    }
}
