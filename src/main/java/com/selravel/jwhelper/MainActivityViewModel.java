/*
 * Holds main-screen state as LiveData: the active fragment mode, whether the library chooser
 * shows, and the publication locale, which SavedStateHandle keeps. setPubLocale first checks Bible
 * and library setup for the new locale and shows a setup mode instead when either step is
 * incomplete. showContent switches between content and start modes and always hides the library
 * chooser. openMainContInExternalApp builds share intents, and reloadLibrary starts a library load
 * for one stored locale.
 */
package com.selravel.jwhelper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.setup.BibleSetupInfo;
import com.selravel.jwhelper.setup.LibrarySetupInfo;
import com.selravel.jwhelper.setup.LocaleInfo;
import com.selravel.jwhelper.states.EventEmitter;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel;
import com.selravel.jwhelper.ui.library.LibraryViewModel;
import com.selravel.jwhelper.ui.main.ShowContentRequest;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.setup.SetupMode;
import com.selravel.jwhelper.ui.setup.SetupMode$Type;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.WolException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.merged.IOUtils;
import com.selravel.jwhelper.merged.Util;

public final class MainActivityViewModel extends AndroidViewModel {

	public final LibraryViewModel mLibraryViewModel;
	/**
	 * Supplies the settings, the library cache (lib) and the loader factory (mWolFactory) used
	 * below.
	 */
	public final PrimeToolsImpl tools;

	/**
	 * Assigned from outside and null until then, which is why setPubLocale checks both before use.
	 */
	public ProjectsViewModel mProjectsViewModel;
	public ShortcutViewModel mShortcutViewModel;

	public final EventEmitter pendingActionLiveData = new EventEmitter();
	/**
	 * Starts in StartFragmentMode; setPubLocale and showContent replace it with setup, content or
	 * start modes.
	 */
	public final MutableLiveData activeFragmentModeLiveData = new MutableLiveData<>(new MainActivityViewModel$StartFragmentMode());
	public final MutableLiveData libChooserShowingLiveData = new MutableLiveData<>(false);

	public final MutableLiveData mPublicationLocale;

	public MainActivityViewModel(SavedStateHandle savedStateHandle, PrimeToolsImpl tools, JWHelperApplication application, LibraryViewModel libraryViewModel) {
		super(application);
		mLibraryViewModel = libraryViewModel;
		this.tools = tools;

		AppSettingsImpl globalSettings = tools.getSettings();
		// Taken from saved state under this key when a value exists; otherwise it starts at the
		// startup locale from the global settings.
		mPublicationLocale = savedStateHandle.getLiveData("state_pub-locale", globalSettings.getLocale(AppSettings.SET_STARTUP_LOCALE));

		// restored locale is only kept on the same day, otherwise reset to startup locale
		MutableLiveData<Long> lastRestoreTime = savedStateHandle.getLiveData("state_last-restore", 0L);
		// The default 0 is never today, so a first start also takes the startup locale.
		if (!DateUtils.isToday(lastRestoreTime.getValue())) {
			mPublicationLocale.setValue(globalSettings.getLocale(AppSettings.SET_STARTUP_LOCALE));
		}
		// Stamped on every creation, so the next restore compares against the latest one.
		lastRestoreTime.setValue(System.currentTimeMillis());
	}

	public void setPubLocale(Locale locale) {
		PrimeToolsImpl primeTools = tools;
		SetupMode setupMode = new SetupMode(SetupMode$Type.LOCALE);
		LocaleInfo localeInfo = new LocaleInfo(locale);
		LibraryInfoCacheImpl libraryInfoCache = (LibraryInfoCacheImpl) primeTools.lib;
		setupMode.mSteps.add(new BibleSetupInfo(null, localeInfo, libraryInfoCache));
		setupMode.mSteps.add(new LibrarySetupInfo(null, localeInfo, libraryInfoCache));
		// When either step is incomplete the locale is not applied; only the setup fragment is
		// shown.
		if (!setupMode.isSetupComplete(getApplication())) {
			activeFragmentModeLiveData.setValue(new MainActivityViewModel$SetupFragmentMode(setupMode));
			return;
		}
		// Replaced only when another mode is active, so observers are not notified again for a
		// start mode already shown.
		if (!(activeFragmentModeLiveData.getValue() instanceof MainActivityViewModel$StartFragmentMode)) {
			activeFragmentModeLiveData.setValue(new MainActivityViewModel$StartFragmentMode());
		}
		// The locale then goes to the optional child view models, which may not be attached yet.
		mPublicationLocale.setValue(locale);
		ShortcutViewModel shortcutViewModel = mShortcutViewModel;
		if (shortcutViewModel != null) {
			shortcutViewModel.setLocale(locale);
		}
		ProjectsViewModel projectsViewModel = mProjectsViewModel;
		if (projectsViewModel != null) {
			projectsViewModel.locale = locale;
		}
	}

	public void showLibrary(boolean showLib) {
		libChooserShowingLiveData.setValue(showLib);
	}

	public void showContent(ShowContentRequest request) {
		if (request != null) {
			final var mode = new MainActivityViewModel$ContentFragmentMode();
			mode.request = request;
			activeFragmentModeLiveData.setValue(mode);
		} else {
			activeFragmentModeLiveData.setValue(new MainActivityViewModel$StartFragmentMode());
		}
		showLibrary(false);
	}

	/**
	 * shareMode 1 opens the share URL only in a fixed external app package, 2 delegates to
	 * IOUtils.shareWithWol, and any other value offers a chooser between that app and a browser.
	 * Every failure surfaces as MainActivityViewModel$FailedException with a user-facing message.
	 */
	public void openMainContInExternalApp (ChpKeyIdent chapterKey, int paragraphId, int shareMode) throws MainActivityViewModel$FailedException {
		Context application = getApplication();
		if (shareMode == 1) {
			try {
				String jwLibShareUrl = Util.createWolShareUrl(chapterKey, paragraphId);
				Log.i("Sharing", "Opening in jwlib, url ".concat(jwLibShareUrl));
				try {
					Intent jwIntent = new Intent(Intent.ACTION_VIEW);
					jwIntent.setPackage("org.jw.jwlibrary.mobile");
					jwIntent.setData(Uri.parse(jwLibShareUrl));
					jwIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application.startActivity(jwIntent);
				} catch (ActivityNotFoundException e) {
					// Wrapped so that a missing app reaches the outer catch and yields the
					// not-found message.
					throw new IOException(e);
				}
			} catch (IOException e) {
				throw new MainActivityViewModel$FailedException(application.getString(R.string.error_jwlib_not_found));
			}
		} else if (shareMode == 2) {
			try {
				IOUtils.shareWithWol(chapterKey, paragraphId, application);
			} catch (WolUrlNotHandleableException e) {
				throw new MainActivityViewModel$FailedException(e.getMessage());
			}
		} else {
			try {
				final String wolUrl = Util.createWolUrl(chapterKey, paragraphId, true);
				String jwLibMobileApp = "org.jw.jwlibrary.mobile";
				final String wolShareUrl = Util.createWolShareUrl(chapterKey, paragraphId);
				// try share with jw first (if installed)
				Intent jwIntent = new Intent(Intent.ACTION_VIEW);
				jwIntent.setPackage(jwLibMobileApp);
				jwIntent.setData(Uri.parse(wolShareUrl));
				jwIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The chooser targets the app intent and adds the browser intent, which uses the
				// regular URL rather than the share URL, as an extra choice.
				Intent chooserIntent = Intent.createChooser(jwIntent, null);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(wolUrl));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{browserIntent});
				// Started from the application context, like the two intents it offers.
				chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				application.startActivity(chooserIntent);
			} catch (WolUrlNotHandleableException e) {
				throw new MainActivityViewModel$FailedException(application.getString(R.string.msg_undefined_error_with_detail, e.getMessage()));
			}
		}
	}

	public void reloadLibrary() throws WolException {
		PrimeToolsImpl primeToolsImpl = tools;
		ArrayList<Locale> existingLocales = ((LibraryInfoCacheImpl) primeToolsImpl.lib).storage.getExistingLocales();
		// With no stored locale there is nothing to refresh.
		if (existingLocales.isEmpty()) {
			return;
		}
		// Each call refreshes one locale chosen at random; with a single stored locale, that one
		// is always picked.
		Locale locale = existingLocales.get(new Random().nextInt(existingLocales.size()));
		Log.i("MainActivityViewModel", "Library update started for locale " + locale);
		PrimeToolsImpl wolFactory = (PrimeToolsImpl) primeToolsImpl.mWolFactory;
		// The load starts at the category parent identifier built for that locale, and a
		// WolException from it reaches the caller.
		wolFactory.load(ConfigUtils.createCatParentIdent(locale));
	}
}
