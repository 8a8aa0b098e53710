/*
 * Bundles several unrelated callbacks into one class, with the byte classId picking which one an
 * instance performs and the final field experiments holding the object that behaviour works on.
 * Settings changes and LiveData values are copied into view models and views, and spinner picks
 * write the startup locale or Bible key. Other paths route a URL to a coder through an ordered
 * list of patterns, decode publication links and start downloads of linked chapters, and walk
 * library pages to report publications. Both fields are set once in a constructor and never
 * change, so an instance keeps a single behaviour for its whole life.
 */
package com.selravel.jwhelper.merged;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.EmojiCompat$Config;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BlCreator;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.setup.LocaleSetup;
import com.selravel.jwhelper.ui.settings.basic.LocaleSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.MeetingSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel;
import com.selravel.jwhelper.ui.settings.content.BibleSettingsViewModel;
import com.selravel.jwhelper.ui.settings.content.BibleSpinnerAdapter;
import com.selravel.jwhelper.ui.settings.display.TextSettingsViewModel;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.jwhelper.ui.setup.StepLibraryView;
import com.selravel.jwhelper.ui.setup.StepLocaleView;
import com.selravel.jwhelper.ui.setup.StepLocaleViewModel;
import com.selravel.jwhelper.ui.setup.StepStorageView;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner$ExtendedOnItemSelectedListener;
import com.selravel.jwhelper.urlcoder.BibleFinderUrlSplitter;
import com.selravel.jwhelper.urlcoder.BibleLinkUrlSplitter;
import com.selravel.jwhelper.urlcoder.BibleListUrlSplitter;
import com.selravel.jwhelper.urlcoder.BibleStructInfoRegistry;
import com.selravel.jwhelper.urlcoder.ChpKeyUrlSplitter;
import com.selravel.jwhelper.urlcoder.ChpUrlSplitter;
import com.selravel.jwhelper.urlcoder.WolBibleUrlDecoder;
import com.selravel.jwhelper.urlcoder.WolUrlCoderBible;
import com.selravel.jwhelper.urlcoder.WolUrlCoderChapter;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.urlcoder.WolUrlToBlCoder;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.PendingBookLinkKey;
import com.selravel.jwhelper.wol.UrlToBlDecoder$BlReference;
import com.selravel.jwhelper.wol.UrlToBlDecoder$SubPageParserTgt;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.bible.TranslationInfo;
import com.selravel.jwhelper.wol.parser.WolParserItemList$EntryFoundCb;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.CloseableKt;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.ProcessFinisher;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance serves a single behaviour, chosen by classId. Each method casts `experiments`
 * to the type its behaviour expects, so calling a method meant for another id fails with a
 * ClassCastException.
 */
public final class GlideExperiments implements AppSettingsCtrl$SettingChangeListener,
        ExtendedSpinner$ExtendedOnItemSelectedListener, Observer, ActivityResultCallback, ChpUrlSplitter,
        WolParserItemList$EntryFoundCb {

    // Selects which of the merged behaviours this instance implements.
    public final byte classId;
    /**
     * Target of the selected behaviour; its runtime type depends on classId, e.g. a Matcher for id
     * 16, a WolBibleUrlDecoder for id 17 and a ChapterTextContainer for id 23.
     */
    public final Object experiments;

    /**
     * Id 16. The matcher must come from the finder pattern and must match from the start of the
     * input (up to the docid digits). Otherwise this throws, and a successful check leaves groups 1 and 2 readable by the getters
     * below.
     */
    public GlideExperiments(Matcher matcher) throws WolUrlNotHandleableException {
        // The id is assigned before the check, but a throw leaves no instance behind.
        this.classId = 16;
        // The pattern's source text is compared, so a matcher built from an equivalent regex
        // written differently is rejected; lookingAt then runs the match itself, which is what
        // makes group() usable afterwards even if the caller only reset the matcher.
        if (!matcher.pattern().pattern().equals("^.*/finder\\\\?.*wtlocale=([A-Z]{1,3}).*docid=([0-9]{5,14})")
                || !matcher.lookingAt()) {
            throw new WolUrlNotHandleableException("Matcher must fit Splitter pattern");
        }
        this.experiments = matcher;
    }

    /**
     * Only the language part of the locale is compared, so en_GB and en_US both give "r1", and any
     * language other than en, de or tl throws.
     */
    public static String getWolRCode(Locale locale) throws WolUrlNotHandleableException {
        String language = locale.getLanguage();
        if (language.equals("en")) {
            return "r1";
        }
        if (language.equals("de")) {
            return "r10";
        }
        // The negated test lets tl fall through to the last return while every other language
        // throws here.
        if (!language.equals("tl")) {
            throw new WolUrlNotHandleableException("Not implemented for " + locale);
        }
        return "r27";
    }

    private final void onNothingSelected$com$selravel$jwhelper$ui$settings$content$BibleSettingsView$2() {}

    /**
     * Each case re-reads the changed key from appSettingsImpl and pushes it into the matching
     * LiveData; keys a view model does not track are ignored, and any id other than 1, 2 or 3 is
     * treated as a text settings view model.
     */
    @Override
    public final void onChanged(AppSettings appSettings, AppSettingsImpl appSettingsImpl) {
        Object obj = this.experiments;
        switch (classId) {
            case 1:
                LocaleSettingsViewModel localeSettingsViewModel = (LocaleSettingsViewModel) obj;
                if (appSettings == AppSettings.SET_STARTUP_LOCALE) {
                    localeSettingsViewModel.primeLocaleLiveData.setValue(appSettingsImpl.getLocale(appSettings));
                } else if (appSettings == AppSettings.SET_SECOND_LOCALE) {
                    localeSettingsViewModel.secLocaleLiveData.setValue(appSettingsImpl.getLocale(appSettings));
                } else {
                    // The simplified preference is a boolean setting, unlike the two locale keys
                    // above, so it is read with getBoolean.
                    AppSettings simplifiedSetting = AppSettings.SET_SIMPLIFIED_PREFERED;
                    if (appSettings == simplifiedSetting) {
                        localeSettingsViewModel.preferSimplifiedLiveData.setValue(appSettingsImpl.getBoolean(simplifiedSetting));
                    }
                }
                return;
            case 2:
                MeetingSettingsViewModel meetingSettingsViewModel = (MeetingSettingsViewModel) obj;
                if (appSettings == AppSettings.SET_MEETING_MIDWEEK) {
                    meetingSettingsViewModel.midweekDayLiveData.setValue(appSettingsImpl.getInt(appSettings));
                } else if (appSettings == AppSettings.SET_MEETING_WEEKEND) {
                    meetingSettingsViewModel.weekendDayLiveData.setValue(appSettingsImpl.getInt(appSettings));
                }
                return;
            case 3:
                if (appSettings == AppSettings.SET_BASEPATH) {
                    ((StorageSettingsViewModel) obj).basePathLiveData.setValue(appSettingsImpl.getString(appSettings));
                }
                return;
            default:
                TextSettingsViewModel textSettingsViewModel = (TextSettingsViewModel) obj;
                if (appSettings == AppSettings.SET_TEXT_SIZE_CONTENT) {
                    textSettingsViewModel.txtSizeLiveData.setValue(appSettingsImpl.getInt(appSettings));
                } else if (appSettings == AppSettings.SET_PREVIEW_PARAGRAPH_CNT) {
                    textSettingsViewModel.previewCntLiveData.setValue(appSettingsImpl.getInt(appSettings));
                } else if (appSettings == AppSettings.SET_TEXT_SIZE_CONTENT_REMEMBER) {
                    textSettingsViewModel.txtSizeRememberLiveData.setValue(appSettingsImpl.getBoolean(appSettings));
                }
                return;
        }
    }

    /**
     * Id 4 ignores an empty selection; every other id clears the startup locale, the reverse of
     * the user-selection branch in onItemSelected.
     */
    @Override
    public final void onNothingSelected() {
        Object obj = this.experiments;
        switch (this.classId) {
            case 4:
                return;
            default:
                StepLocaleViewModel stepLocaleViewModel = (StepLocaleViewModel) ((StepLocaleView) obj).getViewModel();
                AppSettings appSettings = AppSettings.SET_STARTUP_LOCALE;
                LocaleSetup localeSetup = (LocaleSetup) stepLocaleViewModel.setupInfo;
                AppSettingsImpl settings = stepLocaleViewModel.tools.getSettings();
                // Dereferencing setupInfo throws a NullPointerException if it is null, before any
                // setting is written.
                localeSetup.getClass();
                settings.set(appSettings, null);
                stepLocaleViewModel.selectedLocaleLiveData.setValue(null);
                // Runs last, after both the stored setting and the LiveData hold null.
                stepLocaleViewModel.onStepChange();
                return;
        }
    }

    /**
     * Group 2 of the finder pattern is the docid, 5 to 14 digits.
     */
    @Override
    public final String getChpKey() {
        return ((Matcher) this.experiments).group(2);
    }

    /**
     * Group 1 is the wtlocale code, one to three uppercase letters, turned into a Locale by
     * BibleIdKey.
     */
    @Override
    public final Locale getLocale() {
        return BibleIdKey.getLocaleForWolKey(((Matcher) this.experiments).group(1));
    }

    /**
     * Value types follow the id: Integer for 5, Boolean for 6, 12 and the default, while id 11
     * ignores the value; a null Integer or Boolean throws on unboxing.
     */
    @Override
    public final void onChanged(Object obj) {
        String str = null;
        Object obj2 = this.experiments;
        switch (this.classId) {
            case 5:
                ((TextView) obj2).setText(String.valueOf((Integer) obj));
                return;
            case 6:
                ((CheckedTextView) obj2).setChecked(((Boolean) obj).booleanValue());
                return;
            case 11:
                ((SetupFragment) obj2).updateSteps();
                return;
            case 12:
                Boolean libraryComplete = (Boolean) obj;
                StepLibraryView stepLibraryView = (StepLibraryView) obj2;
                // The download button is shown only while the library is incomplete; INVISIBLE
                // keeps its layout space when it is hidden.
                stepLibraryView.libDownloadBtn.setVisibility(!libraryComplete.booleanValue() ? View.VISIBLE : View.INVISIBLE);
                if (libraryComplete.booleanValue()) {
                    str = stepLibraryView.getContext().getString(R.string.setup_publist_msg_complete);
                }
                // str stays null when the library is incomplete, so the message is cleared in that
                // case.
                stepLibraryView.libWarnMsg.setText(str);
                return;
            default:
                boolean storageOk = ((Boolean) obj).booleanValue();
                StepStorageView stepStorageView = (StepStorageView) obj2;
                TextView textView = stepStorageView.mStorageWarnMsg;
                if (storageOk) {
                    // On success the commit button is hidden; on failure only the message is
                    // cleared and the button keeps whatever visibility it had.
                    textView.setText(R.string.setup_storage_msg_ok);
                    stepStorageView.mStorageCommitBtn.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    textView.setText(null);
                    return;
                }
        }
    }

    /**
     * Selections are acted on only when triggerAction is 1 (a user selection), and any other
     * value is ignored.
     */
    public final void onItemSelected(AdapterView adapterView, int position, long id, int triggerAction) {
        switch (this.classId) {
            case 4:
                if (triggerAction == 1) {
                    // The adapter must be a BibleSpinnerAdapter, or the cast throws.
                    TranslationInfo translationInfo = ((BibleSpinnerAdapter) adapterView.getAdapter()).getItem(position);
                    BibleSettingsViewModel bibleSettingsViewModel = (BibleSettingsViewModel) this.experiments;
                    String bibleKey = translationInfo.mBibleKey;
                    // The key is stored before updateBibleInfo, so that call sees the new
                    // selection.
                    bibleSettingsViewModel.selectedBibleKeyLiveData.setValue(bibleKey);
                    bibleSettingsViewModel.updateBibleInfo();
                }
                break;
            default:
                if (triggerAction == 1) {
                    StepLocaleViewModel stepLocaleViewModel = (StepLocaleViewModel) ((StepLocaleView) this.experiments).getViewModel();
                    // Items of this adapter must be Locale objects; the chosen one is saved as the
                    // startup locale and mirrored into the LiveData before the step is
                    // re-evaluated.
                    Locale locale = (Locale) adapterView.getItemAtPosition(position);
                    LocaleSetup localeSetup = (LocaleSetup) stepLocaleViewModel.setupInfo;
                    AppSettings appSettings = AppSettings.SET_STARTUP_LOCALE;
                    AppSettingsImpl settings = stepLocaleViewModel.tools.getSettings();
                    localeSetup.getClass();
                    settings.set(appSettings, locale);
                    stepLocaleViewModel.selectedLocaleLiveData.setValue(locale);
                    stepLocaleViewModel.onStepChange();
                    break;
                }
                break;
        }
    }

    /**
     * Returns false without reporting anything while the config's mMetadataLoadStrategy flag is
     * set; otherwise reports one publication and returns true.
     */
    @Override
    public final boolean onEntryFound(String url, String title, String description, String thumbnailUrl) {
        EmojiCompat$Config config = (EmojiCompat$Config) this.experiments;
        if (config.mMetadataLoadStrategy) {
            return false;
        }
        // Publication symbol is either in trailing parentheses or the whole title.
        String pubSymbolRaw = title.endsWith(")") ? title.substring(title.lastIndexOf('(') + 1, title.lastIndexOf(')')).replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]", "") : title.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]", "");
        // The parenthesised symbol is cut from the shown title, e.g. "Sample Book (sb-E)" becomes
        // "Sample Book".
        if (title.endsWith(")")) {
            title = title.substring(0, title.lastIndexOf('(')).trim();
        }
        String pubSymbolTrimmed = pubSymbolRaw.trim();
        // Lowercasing with Locale.ENGLISH keeps the symbol independent of the device locale, so
        // "sb-E" is always "sb-e".
        String pubSymbol = pubSymbolTrimmed.toLowerCase(Locale.ENGLISH);
        config.onPubFound(ConfigUtils.createPubIdent(pubSymbol, Locale.ENGLISH), title, url, thumbnailUrl);
        return true;
    }

    /**
     * The result maps each requested permission to its grant result; every entry is only logged,
     * and the LiveData is then set to null whatever was granted, including when the map is empty.
     */
    @Override
    public final void onActivityResult(Object result) {
        Map map = (Map) result;
        for (String permission : (Set<String>) map.keySet()) {
            Log.i("StepPermissionViewModel",
                    DataSource$IntEnumAndStringHelpers.builderOf("Result for ", permission, ": ").append(map.get(permission)).toString());
        }
        ((MutableLiveData) this.experiments).setValue(null);
    }

    /**
     * Same docid group as getChpKey.
     */
    @Override
    public final String extractChapterKeyLink() {
        return ((Matcher) this.experiments).group(2);
    }

    public final void parseLib(Locale locale, EmojiCompat$Config importCallback) throws WolException {
        try {
            if (false) {
                throw (IOException) null;
            }
            // A null URL means no publication page exists for the locale, and is reported as a
            // WolException naming that locale.
            String itemUrl = CloseableKt.findItemUrl(2, locale);
            if (itemUrl == null) {
                throw new WolException("no publication url found for locale " + locale);
            }
            // The desktop variant of the page is requested; a ProcessFinisher built with this
            // instance, the callback and the locale receives the parsed content.
            Option$1.extractContentData(itemUrl.concat("?site=desktop"), true, new ProcessFinisher(this, importCallback, locale, (byte) 1));
        } catch (IOException e) {
            throw new WolException(e);
        }
    }

    @Override
    public final String extractParagraphData() {
        return "";
    }

    /**
     * Patterns are tried in a fixed order and the first that finds a match picks the coder, so
     * reordering changes the result for a URL that fits several patterns.
     */
    public final WolUrlToBlCoder getCoder(String url) throws WolUrlNotHandleableException {
        if (url == null) {
            throw new WolUrlNotHandleableException("null");
        }
        Pattern patternCompile = Pattern.compile("^.*/finder\\\\?.*wtlocale=([A-Z]{1,3}).*docid=([0-9]{5,14})");
        Matcher matcher = patternCompile.matcher(url);
        // Text after the docid digits (the share link's "&par=N") is not read.
        if (matcher.find()) {
            // The constructor checks the same pattern again with lookingAt, which can succeed here
            // because the pattern is anchored with ^.
            return new WolUrlCoderChapter(new GlideExperiments(matcher));
        }
        Matcher matcher1 = BibleFinderUrlSplitter.URL_PATTERN_FINDER_BIBLE.matcher(url);
        if (matcher1.find()) {
            return new WolUrlCoderBible(new BibleFinderUrlSplitter(matcher1));
        }
        Matcher matcher2 = ChpKeyUrlSplitter.URL_PATTERN_DECODED.matcher(url);
        if (matcher2.find()) {
            return new WolUrlCoderChapter(new ChpKeyUrlSplitter(matcher2));
        }
        // The cast happens only after the first three patterns have failed, so an instance whose
        // id is not 17 still resolves those URLs and fails with ClassCastException only on later
        // ones.
        WolBibleUrlDecoder wolBibleUrlDecoder = (WolBibleUrlDecoder) this.experiments;
        Matcher matcher3 = BibleLinkUrlSplitter.URL_PATTERN_WOL_BIBLE.matcher(url);
        BibleLinkUrlSplitter bibleLinkUrlSplitter = null;
        if (matcher3.find()) {
            BlBibleCreator blBibleCreator = new BlBibleCreator(0);
            // The URL's book number is 1-based and is stored 0-based, e.g. "40" becomes 39; the
            // chapter in group 4 is stored unchanged.
            blBibleCreator.mBibleBook = WolBibleUrlDecoder.parseIntOrException(matcher3.group(3)) - 1;
            try {
                Locale localeForWolKey = BibleIdKey.getLocaleForWolKey(matcher3.group(1));
                blBibleCreator.setBibleKey(BibleIdKey.createAppBibleKey(matcher3.group(2), localeForWolKey));
                blBibleCreator.mLocale = localeForWolKey;
                blBibleCreator.setStartChp(WolBibleUrlDecoder.parseIntOrException(matcher3.group(4)));
                // The verse part in group 6 is decoded straight into the creator.
                wolBibleUrlDecoder.decodeVerse(matcher3.group(6), blBibleCreator);
            } catch (LibraryException e) {
                // Lookup failures for the locale or Bible key are rethrown as not-handleable.
                throw new WolUrlNotHandleableException(e);
            }
            bibleLinkUrlSplitter = new BibleLinkUrlSplitter(matcher3, blBibleCreator);
        }
        // Non-null only when the Wol Bible pattern matched and its decoding succeeded.
        if (bibleLinkUrlSplitter != null) {
            return new WolUrlCoderBible(bibleLinkUrlSplitter);
        }
        Matcher matcher4 = BibleListUrlSplitter.PATTERN_FINDER.matcher(url);
        if (matcher4.find()) {
            return new WolUrlCoderBible(new BibleListUrlSplitter(matcher4));
        }
        // No pattern fits; the message is the URL itself.
        throw new WolUrlNotHandleableException(url);
    }

    /**
     * Resolves the link URL into the reference's pending creator, then, for citations, decides
     * whether to queue a download of the linked chapter. The reference is marked complete only
     * when no exception escapes.
     */
    public final void decodeUrlToPubLink(String url, UrlToBlDecoder$BlReference blReference, BlDecodeTarget blDecodeTarget) throws WolException {
        BlCreator blCreator;
        try {
            MenuHostHelper menuHostHelper = (MenuHostHelper) this.experiments;
            PendingBookLinkKey pendingBookLinkKey = blReference.pendingBlKey;
            blCreator = blReference.pendingBookLink;
            // The coder comes from the GlideExperiments held in mMenuProviders, so Wol Bible links
            // need that instance to be id 17.
            WolUrlToBlCoder coder = ((GlideExperiments) menuHostHelper.mMenuProviders).getCoder(url);
            String chapterKey = coder.extractChapterKeyLink();
            // A key shorter than six characters is rejected, e.g. a 5-digit docid that the finder
            // pattern itself accepts.
            if (chapterKey.length() < 6) {
                throw new WolUrlNotHandleableException("Link skipped, we don't know how to handle yet, chpKey seems too short!");
            }
            // Key and flag are set before decodeTo, so they stay set if decoding then throws.
            pendingBookLinkKey.mKey = chapterKey;
            pendingBookLinkKey.mKeySet = true;
            coder.decodeTo(blCreator);
            if (!blCreator.isComplete()) {
                throw new WolException("BibleUrlDecode failed, for" + url + ", was " + blCreator);
            }
        } catch (WolUrlNotHandleableException e) {
            // Not-handleable errors are wrapped; the incomplete-creator WolException above passes
            // through unchanged.
            throw new WolException(e);
        }
        PendingBookLinkKey pendingBookLinkKey = blReference.pendingBlKey;
        // The target's callback must be a GlideExperiments whose experiments is a
        // ChapterParsingTarget.
        ChapterParsingTarget chapterParsingTarget = (ChapterParsingTarget) ((GlideExperiments) blDecodeTarget.mCallback).experiments;
        ChpKeyIdent chpIdent = chapterParsingTarget.chpIdent;
        BlKeyFactory blKeyFactory = BlKeyFactory.instance;
        int i = 0;
        // Only citation creators go through link-target and download handling; other creators are
        // just marked complete.
        if (blCreator instanceof BlCitateCreator) {
            BlCitateCreator blCitateCreator = (BlCitateCreator) blCreator;
            // The scan runs only while mLinkTarget is 0 and stops at the first matching internal
            // chapter.
            if (blCitateCreator.mLinkTarget == 0 && chapterParsingTarget.mInternalPubLinks != null) {
                for (; i < chapterParsingTarget.mInternalPubLinks.size(); i++) {
                    ChpKeyIdent internalIdent = chapterParsingTarget.mInternalPubLinks.get(i);
                    // a link to a chapter of the publication being loaded is a chapter link, loaded with it
                    if (ConfigUtils.isChapterIdentEqual(internalIdent, blCitateCreator)) {
                        blCitateCreator.mLinkTarget = 6;
                        break;
                    }
                }
            }
            // Without a results listener nothing is downloaded. Otherwise Bible content, chapters
            // whose parent book is missing or in the MWB category, and chapters already in the
            // cache are skipped.
            MenuHostHelper resultsListener = chapterParsingTarget.mOnParsingResultsListener;
            if (resultsListener != null) {
                if (blCitateCreator.mLinkTarget != 6) {
                    Log.i("LinkedContentAutoLoadingFilter", "Download linked chapter " + blCitateCreator);
                    ChpKeyIdent parentChpIdent = chapterParsingTarget.chpIdent;
                    if (IdentFactoryBible.isBibleContent(blCitateCreator)) {
                        Log.i("LinkedContentAutoLoadingFilter", "Skipping bible content loading. " + blCitateCreator);
                    } else {
                        LibraryRootItemIdent bookParent = ConfigUtils.getBookParent(parentChpIdent);
                        if (bookParent != null && !bookParent.getIntName().equals(CatType.MWB.appIntName)) {
                            if (((LibraryInfoCacheImpl) resultsListener.mOnInvalidateMenuCallback).isInCache(blCitateCreator)) {
                                Log.i("LinkedContentAutoLoadingFilter",
                                        "No need to download " + blCitateCreator + ", already in cache.");
                            } else {
                                Log.i("LinkedContentAutoLoadingFilter", "New chapter download job " + blCitateCreator);
                                // A failed load is only logged, so one bad linked chapter does not
                                // stop decoding of the current link.
                                try {
                                    ((PrimeToolsImpl) resultsListener.mMenuProviders).load(blCitateCreator);
                                } catch (WolException e) {
                                    Log.e("LinkedContentAutoLoadingFilter", blCitateCreator + " could not be loaded");
                                }
                            }
                        }
                    }
                } else {
                    Log.i("LinkedContentAutoLoadingFilter",
                            "No download for linked " + blCitateCreator + " " + blCitateCreator.mLinkTarget);
                }
            }
        }
        // Reached only when no exception escaped; processSubPage checks this flag on every found
        // reference.
        blReference.isComplete = true;
    }

    /**
     * Annual items are parsed into year entries through a MetadataRepo with id 23, others through
     * a new instance wrapping importCallback whose onEntryFound reports each publication. The
     * matching completion callback runs only after extraction returns normally.
     */
    public final void processBook(String url, CatType catType, Locale locale, EmojiCompat$Config importCallback) throws WolException {
        if (catType.isAnnualItem) {
            Option$1.extractContentData(url, true, new MetadataRepo(this, importCallback, catType, locale, (byte) 23));
            importCallback.onYearListComplete();
        } else {
            Option$1.extractContentData(url, true, new GlideExperiments(importCallback, (byte) 21));
            importCallback.onPublicationListComplete();
        }
    }

    public final void processSubPage(String url, UrlToBlDecoder$BlReference blReference, BlDecodeTarget blDecodeTarget) throws WolException {
        UrlToBlDecoder$SubPageParserTgt subPageTarget = new UrlToBlDecoder$SubPageParserTgt(this, blReference, blDecodeTarget);
        try {
            // The relative URL is made absolute before fetching, and the sub-page target collects
            // the references found on the page.
            Option$1.parse(new HttpHtmlParser(ConfigUtils.toAbsWolUrl(url)), subPageTarget);
        } catch (IOException | XmlPullParserException e) {
            // Only the message of the parse or I/O error is kept in the new WolException.
            throw new WolException(e.getMessage());
        }
        // Any reference left incomplete aborts with an exception; an empty list passes without
        // error.
        for (UrlToBlDecoder$BlReference foundReference : (ArrayList<UrlToBlDecoder$BlReference>) subPageTarget.found) {
            if (!foundReference.isComplete) {
                throw new WolException("Problem parsing sub-page " + foundReference);
            }
        }
    }

    public GlideExperiments(Object obj, Object obj2, byte classId) {
        this.classId = classId;
        this.experiments = obj2;
    }

    /**
     * Id 17 builds its own WolBibleUrlDecoder, which getCoder needs to decode Wol Bible links.
     */
    public GlideExperiments(BibleStructInfoRegistry bibleStructInfoRegistry) {
        this.classId = 17;
        this.experiments = new WolBibleUrlDecoder(bibleStructInfoRegistry);
    }

    /**
     * General constructor; the caller must pair the id with an object of the type that behaviour
     * casts to.
     */
    public GlideExperiments(Object obj, byte classId) {
        this.classId = classId;
        this.experiments = obj;
    }

    /**
     * Id 23 holds a new ChapterTextContainer for the given chapter ident.
     */
    public GlideExperiments(ChpKeyIdent chpKeyIdent) {
        this.classId = 23;
        this.experiments = new ChapterTextContainer(chpKeyIdent);
    }

}
