/*
 * Holds the state of the Bible step: the translation list for one locale, the selected
 * translation, and a state derived from that selection. update, called with a context, compares
 * the locale stored with the loaded list against the locale in the setup info. When they differ,
 * it clears the list and the selection, then reloads if the step's requirements are complete.
 * reloadBibleList runs a task chain whose last step runs on the main thread. The base update then
 * refreshes the completion flag.
 */
package com.selravel.jwhelper.ui.setup;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.setup.BaseContentStoreSetupInfo;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.wol.TranslationsLoadingTask;
import com.selravel.jwhelper.wol.WolLoaderFactoryImpl$2;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.wol.bible.TranslationInfo;

import java.util.Locale;
import java.util.Objects;

public final class StepBibleViewModel extends StepBaseViewModel {
    public MutableLiveData translationListLiveData = new MutableLiveData();
    public final MutableLiveData stateLiveData = new MutableLiveData();
    public final MutableLiveData selectedTranslation = new MutableLiveData();


    public StepBibleViewModel(BibleSetupInfo setupInfo) {
        super(setupInfo);
    }

    /**
     * Without a locale, both the list and the selection are cleared. Otherwise translations load
     * asynchronously: the loading task runs first, then a worker-thread step, then a main-thread
     * step.
     */
    public final void reloadBibleList() {
        // The info is cast to BibleSetupInfo and held as its base type; only mLocaleInfo is used
        // here.
        BaseContentStoreSetupInfo setupInfo = (BibleSetupInfo) this.setupInfo;
        PrimeToolsImpl tools = this.tools;
        Locale locale = setupInfo.mLocaleInfo.getLocale();
        if (locale == null) {
            translationListLiveData.setValue(null);
            setSelectedLiveData(null);
        } else {
            // The loader comes from the tools held in mWolFactory, not directly from this.tools.
            PrimeToolsImpl wolFactory = (PrimeToolsImpl) tools.mWolFactory;
            TranslationsLoadingTask translationsLoadingTask = new TranslationsLoadingTask(locale, (byte) 0);
            ((DetailedLoader) wolFactory.mAsyncTaskHandler).addTask(translationsLoadingTask)
                    .thenOnWorkerThread(new PubDeleteTask$1((LibraryInfoCacheImpl) tools.lib, (byte) 3))
                    .thenOnMainThread(new WolLoaderFactoryImpl$2(this, locale, setupInfo, (byte) 1));
        }
    }

    /**
     * The selection is set before the state, so observers of selectedTranslation already see the
     * new translation when the state changes. Null clears both. A complete translation gives
     * COMPLETE. An incomplete one with a URL gives NEEDS_DOWNLOAD. An incomplete one without a URL
     * leaves the state at its previous value.
     */
    public final void setSelectedLiveData(TranslationInfo translationInfo) {
        this.selectedTranslation.setValue(translationInfo);
        MutableLiveData mutableLiveData = this.stateLiveData;
        if (translationInfo == null) {
            mutableLiveData.setValue(null);
            return;
        }
        if (translationInfo.mIsComplete) {
            mutableLiveData.setValue(StepBibleViewModel$State.COMPLETE);
        } else if (translationInfo.mUrl != null) {
            mutableLiveData.setValue(StepBibleViewModel$State.NEEDS_DOWNLOAD);
        }
    }

    @Override
    public final boolean update(Context context) {
        BibleTranslations value = (BibleTranslations) this.translationListLiveData.getValue();
        BaseContentStoreSetupInfo setupInfo = (BibleSetupInfo) this.setupInfo;
        boolean localeChanged = true;
        // localeChanged is true only when a list is loaded and its locale differs from the setup
        // locale. Example: a list loaded for ENGLISH while the setup locale is GERMAN gives true,
        // so the list and selection are cleared. A null list gives false, but it still leads to a
        // reload below.
        if (value == null || Objects.equals(setupInfo.mLocaleInfo.getLocale(), value.locale)) {
            localeChanged = false;
        }
        if (localeChanged) {
            this.translationListLiveData.setValue(null);
            setSelectedLiveData(null);
        }
        if (value == null || localeChanged) {
            // Reloading waits until the setup info reports its requirements complete. Until then
            // the list stays empty.
            if (setupInfo.isRequirementsComplete(context)) {
                reloadBibleList();
            }
        }
        // The return value is the base completion check, not the state of the translation list.
        return super.update(context);
    }
}
