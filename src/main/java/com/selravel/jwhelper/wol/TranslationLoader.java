/*
 * Builds a `BibleTranslations` list for one locale by merging the online translation list with
 * what local storage and the library cache know. Online entries fill in print text and URL, and
 * locally stored keys are marked as loaded. Keys found in the library cache are marked complete,
 * and both the online and the local default translations are resolved. The merged list is stored
 * in `result`, and the returned future carries no value.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.merged.FullyDrawnReporter;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.DetailedTask;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.setup.BibleTranslations;
import com.selravel.jwhelper.setup.BibleTranslations$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.setup.BibleTranslations$$ExternalSyntheticLambda1;
import com.selravel.jwhelper.setup.TranslationInfo;
import com.selravel.jwhelper.storage.StorageBibleBase;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.merged.Option$1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

/**
 * Loads available bible translations from the online list and the local storage
 */
public final class TranslationLoader extends DetailedTask {

    public final Locale locale;
    public final LibraryInfoCache lib;
    public final WolLoaderFactory wolFactory;
    /**
     * Stays null until `runTask` finishes; callers read the outcome here, not from the returned
     * future.
     */
    public BibleTranslations result;

    public TranslationLoader(final Locale locale, final LibraryInfoCache lib, final WolLoaderFactory wolFactory) {
        this.locale = locale;
        this.lib = lib;
        this.wolFactory = wolFactory;
    }

    @Override
    public CompletableFuture runTask(final BackgroundRunnable downloadTaskHandler) throws WolException {
        final BibleTranslations translations = new BibleTranslations(this.locale);
        wolFactory.getClass();
        final FullyDrawnReporter linkList = new FullyDrawnReporter(5);
        Locale parseLocale = translations.locale;
        Option$1.parseBibleList(linkList, parseLocale);
        // Each online entry is looked up by internal name in `combined` and created if absent,
        // then its print text and URL are overwritten. A later duplicate name therefore wins.
        for (final WebContentData webData : (ArrayList<WebContentData>) linkList.onReportCallbacks) {
            TranslationInfo info = (TranslationInfo) translations.combined.get(webData.mIntName);
            if (info == null) {
                info = new TranslationInfo(webData.mIntName);
                translations.combined.put(webData.mIntName, info);
            }
            info.mPrint = webData.mPrint;
            info.mUrl = webData.mUrl;
        }
        // The online default is resolved from the default bible string of the same parse locale.
        translations.wolDefault = translations.getInfoForBibleString(Option$1.loadWolDefaultBibleString(parseLocale));

        final LibraryInfoCache lib = this.lib;
        final MenuHostHelper librarySavedKeys = lib.storageFactory.getBibleStorage();
        // The storage object is created lazily and cached back into `librarySavedKeys`, so later
        // calls reuse the same instance.
        if ((StorageBibleBase) librarySavedKeys.mMenuProviders == null) {
            librarySavedKeys.mMenuProviders = new StorageBibleBase((StorageLocation) librarySavedKeys.mOnInvalidateMenuCallback);
        }
        final ArrayList<String> foundLibraryList = ((StorageBibleBase) librarySavedKeys.mMenuProviders).getAvailableBibleKeys(this.locale);
        // Locally stored keys are merged into the same map: a key K present both online and
        // locally ends up as one entry with URL, print text and `mIsLoaded` true, while a key
        // stored only locally gets an entry with just `mIsLoaded`.
        for (int i = 0; i < foundLibraryList.size(); i++) {
            TranslationInfo tlInfo = (TranslationInfo) translations.combined.get(foundLibraryList.get(i));
            if (tlInfo == null) {
                tlInfo = new TranslationInfo(foundLibraryList.get(i));
                translations.combined.put(foundLibraryList.get(i), tlInfo);
            }
            tlInfo.mIsLoaded = true;
        }

        // This runs after both merges, so online-only and local-only keys alike are checked
        // against the library cache.
        for (final String key : (Set<String>) translations.combined.keySet()) {
            TranslationInfo tInfo = (TranslationInfo) translations.combined.get(key);
            Pattern pattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE;
            if (lib.isInCache(new IdentFactoryBible$BibleIdKeyImpl(key, parseLocale))) {
                tInfo.mIsComplete = true;
            }
        }

        // The local default is looked up under the "local_default" setting. If no key is stored,
        // `localDefault` keeps its previous value.
        final IdentFactoryBible$BibleIdKeyImpl matchingKey = lib.storageFactory.getBibleStorage().getDefaultBibleKey("local_default", this.locale);
        if (matchingKey != null) {
            final String defaultLocalKey = matchingKey.mBibleKey;
            translations.localDefault = (defaultLocalKey != null) ? translations.getInfoForBibleString(defaultLocalKey) : null;
        }

        BibleTranslations unzippedTranslations = translations;
        // The map's entries are streamed in ascending key order and collected into a new map that
        // replaces `combined`.
        unzippedTranslations.combined = (HashMap) unzippedTranslations.combined.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(new BibleTranslations$$ExternalSyntheticLambda0(), new BibleTranslations$$ExternalSyntheticLambda1(0), new BibleTranslations$$ExternalSyntheticLambda1(1));

        this.result = unzippedTranslations;
        return CompletableFuture.completedFuture(null);
    }

}
