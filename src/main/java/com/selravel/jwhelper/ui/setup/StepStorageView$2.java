/*
 * Holds one shared callback whose behaviour is chosen by classId, with owner and target carrying
 * the objects each case needs. Ids 0 to 9 cover committing the setup storage path, forwarding a
 * search suggestion, emitting library click events, opening a chapter, loading a project, opening
 * the project-create dialog, checking versions while loading a changelog page, and showing a
 * locale picker. Any other id forwards the click to a wrapped listener and dismisses a dialog.
 * onLanguageSelected stores a picked locale into one of two locale settings and refuses a locale
 * the other setting already holds.
 */
package com.selravel.jwhelper.ui.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsException;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.search.SearchResult;
import com.selravel.jwhelper.setup.LocaleAdapter;
import com.selravel.jwhelper.ui.LanguageChooser$1;
import com.selravel.jwhelper.ui.LanguageChooser$DismissButtonListener;
import com.selravel.jwhelper.ui.LanguageChooser$OnLanguageSelectedListener;
import com.selravel.jwhelper.ui.controls.search.SearchResultsAdapter;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestsWidget$ResultsListener;
import com.selravel.jwhelper.ui.library.LibEvent$CatClickEvent;
import com.selravel.jwhelper.ui.library.LibEvent$ChpClickEvent;
import com.selravel.jwhelper.ui.library.LibEvent$PubClickEvent;
import com.selravel.jwhelper.ui.library.LibraryAdapter;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.ShowContentRequest;
import com.selravel.jwhelper.ui.menu.ChapterChooser;
import com.selravel.jwhelper.ui.menu.ChapterChooserAdapter;
import com.selravel.jwhelper.ui.projects.ProjectCreateDialog;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter$ProjectMetaVh;
import com.selravel.jwhelper.ui.projects.ProjectsChooser;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.about.UpdateCheckResult;
import com.selravel.jwhelper.ui.settings.basic.LocaleSettingsViewModel;
import com.selravel.jwhelper.ui.tools.VhBindingRegistration;
import com.selravel.jwhelper.wol.bible.BibleDownloader;

import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.TextStreamsKt;

import com.selravel.jwhelper.merged.ConverterManager;

/**
 * Shared listener, the behaviour is selected by classId.
 */
public final class StepStorageView$2 implements View.OnClickListener, LanguageChooser$OnLanguageSelectedListener {
    public final byte classId;
    /**
     * The types of owner and target depend on classId and are only cast when a callback runs. Case
     * 0 needs a StepStorageView owner and a StepStorageViewModel target, and onLanguageSelected
     * needs a BibleDownloader owner and an AppSettings target. A mismatched pair fails with
     * ClassCastException at click time, not at construction.
     */
    public final Object owner;
    public final Object target;

    public StepStorageView$2(final Object owner, final Object target, final byte classId) {
        this.classId = classId;
        this.owner = owner;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View v) {
        switch (this.classId) {
            case 0: {
                // The warning view is read before commitPath so both catch blocks can write to it.
                // A StorageException shows the path-problem text, and any other exception shows
                // the path-not-possible text, as in the commit-button lambda of StepStorageView.
                final TextView warnView = ((StepStorageView) this.owner).mStorageWarnMsg;
                try {
                    ((StepStorageViewModel) this.target).commitPath();
                } catch (StorageException ex) {
                    Log.e("StepStorageView", "Error setting path", ex);
                    warnView.setText(R.string.setup_storage_path_problem);
                } catch (Exception ex2) {
                    Log.e("StepStorageView", "Path not possible", ex2);
                    warnView.setText(R.string.setup_storage_msg_path_not_possible);
                }
                return;
            }
            case 1: {
                // The listener may be unset, in which case a click on a suggestion does nothing.
                final SearchSuggestsWidget$ResultsListener listener = ((SearchResultsAdapter) this.owner).mListener;
                if (listener != null) {
                    listener.onSuggestClick((SearchResult) this.target);
                }
                return;
            }
            case 2: {
                final VhBindingRegistration vhBindingRegistration = new LibEvent$CatClickEvent((BookIdentKey) this.target);
                // Category and publication clicks (cases 2 and 3) set registeredItemViewTag to 1,
                // while chapter clicks (case 4) set it to 2, before LibraryAdapter.emitEvent
                // receives the event.
                vhBindingRegistration.registeredItemViewTag = 1;
                ((LibraryAdapter) this.owner).emitEvent(vhBindingRegistration);
                return;
            }
            case 3: {
                final VhBindingRegistration vhBindingRegistration = new LibEvent$PubClickEvent((IdentFactoryBible$BookPubIdentKeyImpl) this.target);
                vhBindingRegistration.registeredItemViewTag = 1;
                ((LibraryAdapter) this.owner).emitEvent(vhBindingRegistration);
                return;
            }
            case 4: {
                final VhBindingRegistration vhBindingRegistration = new LibEvent$ChpClickEvent((BibleChapterIdent) this.target);
                vhBindingRegistration.registeredItemViewTag = 2;
                ((LibraryAdapter) this.owner).emitEvent(vhBindingRegistration);
                return;
            }
            case 5: {
                // The position is read from the view holder at click time, so it reflects the
                // current binding, and it selects the chapter ident from the adapter's data.
                final int bindingAdapterPosition = ((RecyclerView.ViewHolder) this.target).getBindingAdapterPosition();
                final ChapterChooserAdapter chapterChooserAdapter = (ChapterChooserAdapter) this.owner;
                final ContMainView$3 chapterSelectedListener = chapterChooserAdapter.mOnChapterSelectedListener;
                final ChpKeyIdent chapterIdent = chapterChooserAdapter.mData.chpIdentAt(bindingAdapterPosition);
                final PublicationIdentKey pubIdent = chapterChooserAdapter.mData.mRegistryHelper.pubIdent;
                // The chapter listener's target is cast to MenuHostHelper, whose mMenuProviders
                // holds the MainActivity and whose mOnInvalidateMenuCallback holds the
                // ChapterChooser. A null activity skips showing content, but the chooser window is
                // still dismissed.
                final MenuHostHelper menuHostHelper = (MenuHostHelper) chapterSelectedListener.target;
                final MainActivity mainActivity = (MainActivity) menuHostHelper.mMenuProviders;
                if (mainActivity != null) {
                    mainActivity.mActivityViewModel.showContent(new ShowContentRequest(chapterIdent, ContentLoadTarget.CONT_MAIN));
                }
                ((ChapterChooser) menuHostHelper.mOnInvalidateMenuCallback).mWindow.dismiss();
                return;
            }
            case 6: {
                // One binding position indexes both getItem, for the read-only flag, and
                // mProjectsList, for the project key, so the two must stay in the same order. The
                // chooser dialog is dismissed after loadProject is called.
                final int bindingAdapterPosition = ((ProjectsAdapter$ProjectMetaVh) this.target).getBindingAdapterPosition();
                final ProjectsAdapter projectsAdapter = (ProjectsAdapter) this.owner;
                final ProjectMetaData item = projectsAdapter.getItem(bindingAdapterPosition);
                final ConverterManager studyItemActions = projectsAdapter.mStudyItemActions;
                final ProjectKeyImpl projectKeyImpl = (ProjectKeyImpl) projectsAdapter.mProjectsList.get(bindingAdapterPosition);
                ((ProjectsViewModel) studyItemActions.iInstantConverters).loadProject(projectKeyImpl, item.readOnly);
                ((ProjectsChooser) studyItemActions.iIntervalConverters).mDialog.dismiss();
                return;
            }
            case 7:
                // The create dialog gets a ContMainView$3 wrapping this listener with id 26 as its
                // callback.
                new ProjectCreateDialog(v.getContext(), new ContMainView$3(this, (byte) 26));
                return;
            case 8: {
                final VersionViewModel versionViewModel = (VersionViewModel) this.target;
                // Without a network, the result becomes NO_NETWORK and no task is queued.
                // Otherwise LOADING is published first, then an AutoPubDownloader is queued on the
                // async handler. Its completion is handled on the main thread by a PubDeleteTask$1
                // built for the view model with id 8.
                final boolean networkConnected = TextStreamsKt.isNetworkConnected(JWHelperApplication.getContext(), -1);
                if (!networkConnected) {
                    versionViewModel.availableVersionLiveData.setValue(UpdateCheckResult.NO_NETWORK);
                } else {
                    versionViewModel.availableVersionLiveData.setValue(UpdateCheckResult.LOADING);
                    final PrimeToolsImpl tools = versionViewModel.tools;
                    final AutoPubDownloader downloader = new AutoPubDownloader(((CardView$1) tools.appEnvInfo).getStorageLocation(),
                            tools.getSettings(), (CardView$1) tools.appEnvInfo);
                    ((DetailedLoader) tools.mAsyncTaskHandler).addTask(downloader)
                            .thenOnMainThread(new PubDeleteTask$1(versionViewModel, (byte) 8));
                }
                // The changelog web view is refreshed in both network branches. It is cleared to
                // about:blank, shows a centred processing message, is made visible, and is then
                // pointed at the changelog page.
                final ConverterManager converterManager = (ConverterManager) this.owner;
                final WebView webView = (WebView) converterManager.iInstantConverters;
                final Context context = webView.getContext();
                final String text = "<html><body><div align='center' >"
                        + context.getResources().getString(R.string.label_processing) + "</div></body>";
                webView.loadUrl("about:blank");
                ((WebView) converterManager.iInstantConverters).loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
                webView.setVisibility(View.VISIBLE);
                // The query passes the app version, the language of the first configured locale,
                // the SDK level, and 1 or 0 for a small screen. For example, an API 33 device that
                // is not a small screen sends av=33 and ct=0.
                final String smallScreen = TextStreamsKt.isSmallScreenDevice(context) ? "1" : "0";
                webView.loadUrl(ConfigUtils.serverUrl("https://changelog.example/app_data/changelog.php")
                        .concat("?app_vers="
                        + ((JWHelperApplication) ((SettingsActivity) converterManager.iIntervalConverters).getApplication()).envInfo
                        .getAppVersion() + "&loc=" + JWHelperApplication.getContext().getResources()
                        .getConfiguration().getLocales().get(0).getLanguage() + "&av=" + Build.VERSION.SDK_INT
                        + "&ct=" + smallScreen));
                return;
            }
            case 9: {
                final Context context = v.getContext();
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.setup_locale_label_select);
                // The same locale list goes to the adapter for display and to the
                // LanguageChooser$1 click handler, so an index picked in the dialog refers to that
                // list. The handler is built with this listener, which then receives
                // onLanguageSelected.
                final ArrayList availablePublicationLocales = MetadataRepo.getAllAvailablePublicationLocales();
                final LocaleAdapter localeAdapter = new LocaleAdapter();
                localeAdapter.mData = availablePublicationLocales;
                // mData is assigned directly, so notifyDataSetChanged tells any attached view to
                // redraw.
                localeAdapter.notifyDataSetChanged();
                builder.setAdapter(localeAdapter, new LanguageChooser$1(this, availablePublicationLocales, (byte) 0));
                builder.setNegativeButton(R.string.dialogbutton_cancel, new LanguageChooser$DismissButtonListener((byte) 0));
                builder.show();
                return;
            }
            default: {
                // The wrapped listener is optional, but the dialog held in HlPreview's removeSpan
                // is dismissed either way, after the wrapped click has run.
                final View.OnClickListener onClickListener = (View.OnClickListener) this.target;
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                ((Dialog) ((HlPreview) this.owner).removeSpan).dismiss();
                return;
            }
        }
    }

    /**
     * position indexes locales; the choice is stored only if the other locale setting does not hold the same
     * locale.
     */
    @Override
    public final void onLanguageSelected(final ArrayList locales, final int position) {
        // Here owner's urlToBlDecoderTools field is the error TextView, its blKeyFactory is the
        // LocaleSettingsViewModel, and target is the setting to write.
        final BibleDownloader bibleDownloader = (BibleDownloader) this.owner;
        final TextView textView = (TextView) bibleDownloader.urlToBlDecoderTools;
        // A position outside the list makes get throw IndexOutOfBoundsException, which is not
        // caught here.
        final Locale locale = (Locale) locales.get(position);
        try {
            final LocaleSettingsViewModel localeSettingsViewModel = (LocaleSettingsViewModel) bibleDownloader.blKeyFactory;
            final AppSettings appSettings = (AppSettings) this.target;
            final AppSettingsImpl settings = localeSettingsViewModel.tools.getSettings();
            // the other locale setting must not hold the same locale
            final AppSettings otherLocaleSetting = appSettings == AppSettings.SET_STARTUP_LOCALE
                    ? AppSettings.SET_SECOND_LOCALE : AppSettings.SET_STARTUP_LOCALE;
            // Any setting other than SET_STARTUP_LOCALE is compared against SET_STARTUP_LOCALE.
            // Picking for SET_SECOND_LOCALE the locale already in SET_STARTUP_LOCALE throws, so
            // nothing is saved and the invalid-input message is shown. A null locale skips the
            // check and goes to set as is.
            if (locale != null && locale.equals(settings.getLocale(otherLocaleSetting))) {
                throw new AppSettingsException("Invalid value");
            }
            settings.set(appSettings, locale);
            // On success any earlier error text is cleared and hidden.
            textView.setText(null);
            textView.setVisibility(View.GONE);
        } catch (AppSettingsException ex) {
            // The message text is looked up through the context of mBibleStructureData, but it is
            // shown in the error TextView. The null check only decides that view's visibility.
            final String message = ((TextView) bibleDownloader.mBibleStructureData).getContext().getResources()
                    .getString(R.string.msg_invalid_input);
            textView.setText(message);
            textView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        }
    }
}
