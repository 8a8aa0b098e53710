package com.selravel.jwhelper.core.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.core.AppEnvInfo;
import com.selravel.jwhelper.highlight.HlStylesFile;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.xml.LoadedXmlDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;

/**
 * Settings backed by an XML file that is loaded asynchronously. Reads need the file loaded. Writes
 * also need mUpgradesComplete and no write protection.
 */
public final class FileStore implements com.selravel.jwhelper.core.settings.SettingsStore {
	public final MenuHostHelper environment;
	public FileSettings settings;
	public final com.selravel.jwhelper.PrimeToolsImpl fileLoader;
	public boolean mIsWriteProtected = false;
	public boolean mUpgradesComplete = false;

	/**
	 * Registers a kind 0 FileStore$1, which calls onSettingsLoaded once loading is published.
	 */
	public FileStore(File file, MenuHostHelper environment) {
		this.environment = environment;
		fileLoader = new PrimeToolsImpl((byte) 1);
		HlStylesFile settingsFile = new HlStylesFile(file.getAbsolutePath(), (AppEnvInfo) environment.mMenuProviders);

		fileLoader.setContentSrc(new ConverterManager(settingsFile, (CardView$1) environment.mMenuProviders), settingsFile);
		fileLoader.appEnvInfo = environment;
		IndexTaskManager loadManager = (IndexTaskManager) fileLoader.mWolFactory;
		loadManager.asyncLoader = environment;
		FileStore$1 loadListener = new FileStore$1(this, (byte) 0);
		ArrayList loadListeners = (ArrayList) loadManager.contentHelper;
		// The listener list is created on first use.
		if (loadListeners == null) {
			loadListeners = new ArrayList<>();
			loadManager.contentHelper = loadListeners;
		}
		loadListeners.add(loadListener);
	}

	/**
	 * Save all changes to disk
	 */
	@Override
	public void commit() {
		// a file written by a newer app version is kept as it is (see onSettingsLoaded)
		if (mIsWriteProtected) {
			return;
		}
		try {
			// Waits at most 30 seconds. Failures and timeouts are passed to the helper, not
			// rethrown, so callers cannot tell if the write finished.
			fileLoader.writeToStorage(false).prevTaskFuture.get(30, TimeUnit.SECONDS);
		} catch (ExecutionException | InterruptedException | TimeoutException e) {
			DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
		}
	}

	public void ensureLoaded() {
		// Every accessor calls this first, so use before loading ends goes to the helper.
		if (!((TintInfo) ((IndexTaskManager) fileLoader.mWolFactory).indexRegistry).isLoaded("content", true)) {
			LocalDate$ThrowHelper.illegalState("Settings file not loaded, make sure to wait for triggerLoading()");
		}
	}

	/**
	 * Read the value of given setting
	 * @param setting The setting
	 * @return current value of requested setting or null if not found or not set yet
	 */
	@Override
	public Object get(AppSettings setting) {
		ensureLoaded();
		return settings.getItem(setting.mKey);
	}

	/**
	 * Write the value of given setting
	 *
	 * @param setting The setting
	 * @param value   new value to set
	 */
	@Override
	public void set(AppSettings setting, Object value) {
		ensureLoaded();
		// This is checked before write protection, so a file needing an upgrade reports the
		// upgrade error first.
		if (!mUpgradesComplete) {
			LocalDate$ThrowHelper.illegalState("You must commit app upgrade first!");
			return;
		}
		if (mIsWriteProtected || !mUpgradesComplete) {
			Log.e("FileStore", "Ignoring change for setting " + setting + " because settings file is write protected");
			return;
		}
		settings.put(setting.mKey, value);
	}

	/**
	 * Writes the settings file for the current app version and reloads it
	 */
	public void upgrade() {
		PrimeToolsImpl primeTools = fileLoader;
		Log.i("FileStore", "Upgrading settings file form " + getCreatedByAppVersion() + " to " + ((CardView$1) environment.mMenuProviders).getAppVersion());
		ensureLoaded();
		try {
			primeTools.writeToStorage(true).prevTaskFuture.get(30, TimeUnit.SECONDS);
			primeTools.requestReload().get();
			mUpgradesComplete = true;
		} catch (ExecutionException | InterruptedException e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			Log.e("FileStore", "Exception in app settings upgrade", e);
			throw new RuntimeException(e);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return app version that wrote current settings file, returns current app version if unknown
	 */
	public int getCreatedByAppVersion() {
		ensureLoaded();
		LoadedXmlDetails fileDetails = (LoadedXmlDetails) ((ConverterManager) fileLoader.mAsyncTaskHandler).iPartialConverters;
		int appVersion = -1;
		if (fileDetails != null) {
			appVersion = fileDetails.appVersion;
		}
		if (appVersion > 0) {
			return appVersion;
		}
		// this is a new settings file, simulate that it is created with current app version
		return ((CardView$1) environment.mMenuProviders).getAppVersion();
	}

	/**
	 * A null argument means the content is fetched from the loader.
	 */
	public void onSettingsLoaded(FileSettings in) {
		PrimeToolsImpl primeTools = fileLoader;
		if (in == null) {
			in = (FileSettings) primeTools.getContent("content", true);
		}
		settings = in;

		// Only a fully loaded file can mark upgrades complete, and only when its version is
		// unknown or equals the app version.
		if (((TintInfo) ((IndexTaskManager) primeTools.mWolFactory).indexRegistry).isLoaded(null, true)) {
			int createdVersion = getCreatedByAppVersion();
			int appVersion = ((CardView$1) environment.mMenuProviders).getAppVersion();
			if (createdVersion <= 0 || createdVersion == appVersion) {
				mUpgradesComplete = true;
			}
		}
		// Example: a file from version 1005 opened by app 420 becomes write-protected. Marking
		// upgrades complete lets set() log and ignore changes instead of asking for an upgrade.
		if (getCreatedByAppVersion() >= 1000 && ((CardView$1) environment.mMenuProviders).getAppVersion() < 1000) {
			// file was written by a newer app version, do not allow any changes
			mIsWriteProtected = true;
			mUpgradesComplete = true;
		} else {
			mIsWriteProtected = false;
		}
	}
}
