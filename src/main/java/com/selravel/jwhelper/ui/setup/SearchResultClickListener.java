/*
 * One click listener class serves many screens. The constructor stores an int selector, an
 * enclosing object and a payload, and onClick switches on the selector, casting those two objects
 * to the types that branch expects. The branches open a publication-locale picker, check for an
 * update and load a changelog page, create or open a project, pick a chapter, emit library click
 * events, forward a search suggestion, and commit a setup storage path; a fallback runs a wrapped
 * listener and then dismisses a dialog. The same instance also takes the language chooser
 * callback, reading the outer object as a holder of views and the payload as a settings key. The
 * casts depend on the selector, so a mismatched outer object or payload fails only when the click
 * or callback runs.
 */
package com.selravel.jwhelper.ui.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.MutableLiveData;
import com.selravel.jwhelper.merged.ZipUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.TextStreamsKt;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsException;
import com.selravel.jwhelper.core.storage.StorageException;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.search.SearchResult;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.other.AutoPubDownloader;
import com.selravel.jwhelper.setup.LocaleAdapter;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;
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
import com.selravel.jwhelper.ui.main.ShowContentRequest;
import com.selravel.jwhelper.ui.menu.ChapterChooser;
import com.selravel.jwhelper.ui.menu.ChapterChooserAdapter;
import com.selravel.jwhelper.ui.projects.ProjectCreateDialog;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter;
import com.selravel.jwhelper.ui.projects.ProjectsAdapter$ProjectMetaVh;
import com.selravel.jwhelper.ui.projects.ProjectsChooser;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.about.UpdateCheckResult;
import com.selravel.jwhelper.ui.settings.basic.LocaleSettingsViewModel;
import com.selravel.jwhelper.ui.tools.VhBindingRegistration;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.wol.bible.BibleDownloader;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConverterManager;

public final class SearchResultClickListener implements View.OnClickListener, LanguageChooser$OnLanguageSelectedListener
{
	@Override
	public void onLanguageSelected(ArrayList locales, int position) {
		BibleDownloader downloader = (BibleDownloader) this.outer;
		TextView label = (TextView) downloader.urlToBlDecoderTools;
		Locale locale = (Locale) locales.get(position);
		try {
			LocaleSettingsViewModel localeSettingsViewModel = (LocaleSettingsViewModel) downloader.blKeyFactory;
			AppSettings key = (AppSettings) this.viewModel;
			AppSettings otherSetting;
			PrimeToolsImpl tools = localeSettingsViewModel.tools;
			AppSettingsImpl settings = tools.getSettings();

			// Any key other than the startup locale is treated as the second locale, so the
			// comparison is always against the other slot.
			if (key == AppSettings.SET_STARTUP_LOCALE) {
				otherSetting = AppSettings.SET_SECOND_LOCALE;
			} else {
				otherSetting = AppSettings.SET_STARTUP_LOCALE;
			}
			// A null locale skips the duplicate check and goes straight to settings.set. For
			// example, choosing the startup language again for the second slot throws here, and
			// the catch below shows the invalid-input message. The catch also handles any
			// AppSettingsException thrown by settings.set.
			if (locale != null && locale.equals(settings.getLocale(otherSetting))) {
				throw new AppSettingsException("Invalid value");
			}
			settings.set(key, locale);
			// On success the error label is cleared and hidden.
			String errorMessage = null;
			label.setText(errorMessage);
			label.setVisibility(View.GONE);
		} catch (AppSettingsException e) {
			TextView searchHint = (TextView) downloader.mBibleStructureData;
			String invalidInputMsg = searchHint.getContext().getResources().getString(R.string.msg_invalid_input);
			label.setText(invalidInputMsg);
			label.setVisibility(invalidInputMsg != null ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public final void onClick(View v) {
		// classId selects which click handler this instance stands for
		switch (this.classId) {
			// The adapter's data and the list given to the row listener are the same object, so a
			// position picked in the dialog indexes the locale that was shown.
			case 9:
			{
				Context context = v.getContext();
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle(R.string.setup_locale_label_select);
				ArrayList availablePublicationLocales = MetadataRepo.getAllAvailablePublicationLocales();
				LocaleAdapter adapter = new LocaleAdapter();
				adapter.mData = availablePublicationLocales;
				adapter.notifyDataSetChanged();
				alert.setAdapter(adapter, new LanguageChooser$1(this, availablePublicationLocales, (byte) 0));
				alert.setNegativeButton(R.string.dialogbutton_cancel, new LanguageChooser$DismissButtonListener((byte) 0));
				alert.show();
				return;
			}
			case 8:
			{
				VersionViewModel versionViewModel = (VersionViewModel) this.viewModel;
				boolean networkConnected = TextStreamsKt.isNetworkConnected(JWHelperApplication.getContext(), -1);
				MutableLiveData availableVersionLiveData = versionViewModel.availableVersionLiveData;
				// Without a network only NO_NETWORK is published and no task is queued. Otherwise
				// LOADING is published first, then the check task is queued and its completion is
				// handled on the main thread. The changelog view below is updated in both cases.
				if (!networkConnected) {
					availableVersionLiveData.setValue(UpdateCheckResult.NO_NETWORK);
				} else {
					availableVersionLiveData.setValue(UpdateCheckResult.LOADING);
					PrimeToolsImpl tools = versionViewModel.tools;
					AutoPubDownloader checkPackageInfoTask = new AutoPubDownloader(((CardView$1) tools.appEnvInfo).getStorageLocation(),
							tools.getSettings(), (CardView$1) tools.appEnvInfo);
					((DetailedLoader) tools.mAsyncTaskHandler).addTask(checkPackageInfoTask)
							.thenOnMainThread(new PubDeleteTask$1(versionViewModel, (byte) 8));
				}
				MetadataRepo versionInfoFragment = (MetadataRepo) this.outer;
				WebView changeLogWebView = (WebView) versionInfoFragment.mMetadataList;
				Context context = changeLogWebView.getContext();
				// A placeholder page with the processing text fills the WebView until the
				// changelog request below replaces it. Loading about:blank first resets the
				// previous page.
				String displayText = "<html><body><div align='center' >" + context.getResources().getString(R.string.label_processing) + "</div></body>";
				changeLogWebView.loadUrl("about:blank");
				((WebView) versionInfoFragment.mMetadataList).loadDataWithBaseURL(null, displayText, "text/html", "UTF-8", null);
				changeLogWebView.setVisibility(View.VISIBLE);
				String wantMobileVersion;
				// The ct parameter is 1 on small-screen devices and 0 otherwise.
				if (TextStreamsKt.isSmallScreenDevice(context)) {
					wantMobileVersion = "1";
				} else {
					wantMobileVersion = "0";
				}
				// The query carries the app version, the language of the first configured locale,
				// the SDK level and the small-screen flag. The values are concatenated into the
				// query without encoding.
				changeLogWebView.loadUrl(ConfigUtils.serverUrl("https://app.example/app_data/changelog.php").concat("?app_vers=" + ZipUtil.getEnvInfo().getAppVersion() + "&loc=" + JWHelperApplication.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage() + "&av=" + Build.VERSION.SDK_INT + "&ct=" + wantMobileVersion));
				return;
			}
			case 7:
			{
				// Only the dialog's constructor is called, with a callback built around this
				// listener; the dialog is not used further here.
				ProjectCreateDialog createDlg = new ProjectCreateDialog(v.getContext(), new ContMainView$3(this, (byte) 26));
				return;
			}
			case 6:
			{
				// The position is read when the click happens, not when the row was bound, so it
				// reflects later moves. The same position indexes both the adapter's items and its
				// project key list, so the two lists must stay parallel.
				int position = ((ProjectsAdapter$ProjectMetaVh) this.viewModel).getAdapterPosition();
				ProjectsAdapter adapter = (ProjectsAdapter) this.outer;
				ProjectMetaData metaData = adapter.getItem(position);

				ConverterManager studyItemActions = adapter.mStudyItemActions;
				ProjectsChooser chooser = (ProjectsChooser)studyItemActions.iIntervalConverters;
				ProjectKeyImpl projectKey = (ProjectKeyImpl)adapter.mProjectsList.get(position);
				ProjectsViewModel viewModel = (ProjectsViewModel)studyItemActions.iInstantConverters;
				// The project is loaded with its read-only flag before the chooser dialog is
				// dismissed.
				viewModel.loadProject(projectKey, metaData.readOnly);
				chooser.mDialog.dismiss();
				return;
			}
			case 5:
			{
				int position = ((RecyclerView.ViewHolder) this.viewModel).getAdapterPosition();
				ChapterChooserAdapter adapter = (ChapterChooserAdapter) this.outer;
				ContMainView$3 listener = adapter.mOnChapterSelectedListener;
				ChpKeyIdent chapterKey = adapter.mData.chpIdentAt(position);
				PublicationIdentKey pubKey = adapter.mData.mRegistryHelper.pubIdent;
				MenuHostHelper containerAsActivityCallback = (MenuHostHelper)listener.target;
				MainActivity activity = (MainActivity)containerAsActivityCallback.mMenuProviders;
				// Content is requested only while the host activity is present; the chooser window
				// is dismissed either way.
				if (activity != null) {
					ShowContentRequest request = new ShowContentRequest(chapterKey, ContentLoadTarget.CONT_MAIN);
					activity.mActivityViewModel.showContent(request);
				}
				ChapterChooser menuWindow = (ChapterChooser)containerAsActivityCallback.mOnInvalidateMenuCallback;
				menuWindow.mWindow.dismiss();
				return;
			}
			case 4:
			{
				// Each library branch wraps the payload in the event type for its row kind.
				// Chapter events carry view tag 2, while publication and category events carry tag
				// 1.
				VhBindingRegistration event = new LibEvent$ChpClickEvent((BibleChapterIdent)this.viewModel);
				event.registeredItemViewTag = 2;
				((LibraryAdapter) this.outer).emitEvent(event);
				return;
			}
			case 3:
			{
				VhBindingRegistration event = new LibEvent$PubClickEvent((IdentFactoryBible$BookPubIdentKeyImpl)this.viewModel);
				event.registeredItemViewTag = 1;
				((LibraryAdapter) this.outer).emitEvent(event);
				return;
			}
			case 2:
			{
				VhBindingRegistration event = new LibEvent$CatClickEvent((BookIdentKey)this.viewModel);
				event.registeredItemViewTag = 1;
				((LibraryAdapter) this.outer).emitEvent(event);
				return;
			}
			case 1:
			{
				SearchSuggestsWidget$ResultsListener listener = ((SearchResultsAdapter) this.outer).mListener;
				// With no listener set, the click does nothing.
				if (listener != null) {
					listener.onSuggestClick((SearchResult)this.viewModel);
				}
				return;
			}
			case 0:
			{
				// Failures from commitPath are split by type. A StorageException shows the
				// path-problem message and any other exception shows the not-possible message.
				// Both are logged, and the warning view shows the text.
				TextView warnView = ((StepStorageView) this.outer).mStorageWarnMsg;
				try {
					((StepStorageViewModel) this.viewModel).commitPath();
					return;
				} catch (StorageException e) {
					Debug.printException(e);
					warnView.setText(R.string.setup_storage_path_problem);
					return;
				} catch (Exception e) {
					Debug.printException(e);
					warnView.setText(R.string.setup_storage_msg_path_not_possible);
					return;
				}
			}
			default:
			{
				// This covers any selector outside 0 to 9. The wrapped listener, if present, runs
				// before the outer object's progress dialog is dismissed.
				View.OnClickListener okListener = (View.OnClickListener) this.viewModel;
				if (okListener != null) {
					okListener.onClick(v);
				}
				Dialog progressDialog = (Dialog)((DecoderWorker) this.outer).threadPoolExecutor;
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * The payload is stored as viewModel whatever its actual type; classId decides how onClick
	 * reads both it and outer.
	 */
	public SearchResultClickListener(Object outer, int classId, Object payload) {
		this.classId = classId;
		this.outer = outer;
		this.viewModel = payload;
	}

	/**
	 * Selects the onClick branch: 0 to 9 each have their own case, and any other value takes the
	 * fallback.
	 */
	public final int classId;

	/**
	 * Enclosing object whose expected type depends on classId.
	 */
	public final Object outer;
	/**
	 * Per-branch payload, such as a view model, view holder, ident, search result, settings key or
	 * wrapped listener.
	 */
	public final Object viewModel;
}
