/*
 * Implements SettingsStore on top of an XML settings file loaded through a DataContentXmlBase. The
 * constructor wires the loader to the file and registers a FileStoreContentListener, so content
 * changes reported to the loader reach applyLoadedSettings. That method refreshes settings and
 * updates mUpgradesComplete and mIsWriteProtected from the file's recorded app version. get, set
 * and getCreatedByAppVersion throw until the content is loaded, and set also throws until upgrades
 * are complete.
 */
package com.selravel.jwhelper.settings;

import android.util.Log;

import com.selravel.jwhelper.merged.TintInfo;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.ComplexColorCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.data.ContentDataLoader;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlBase$1;
import com.selravel.jwhelper.data.DataContentXmlBase$2;
import com.selravel.jwhelper.data.XmlDataParser$XmlDetails;
import com.selravel.jwhelper.data.lists.NotifyKeyValueListImpl;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.acra.ACRA;

/**
 * Settings store backed by an xml settings file.
 */
public final class FileStore implements SettingsStore {
    public final DataContentXmlBase fileLoader;
    public FileSettings settings;

    public final ComplexColorCompat environment;
    public boolean mIsWriteProtected = false;
    public boolean mUpgradesComplete = false;

    public FileStore(File file, ComplexColorCompat ResourcesCtrl) {
        environment = ResourcesCtrl;
        fileLoader = new DataContentXmlBase();
        // One CardView$1 wraps the SettingsFile and serves as both the loader's fileSrc and its
        // source loader's dataSrc.
        SettingsFile sFile = new SettingsFile(file.getAbsolutePath());
        CardView$1 src = new CardView$1(sFile);
        fileLoader.fileSrc = src;
        fileLoader.contentSrc = sFile;
        ContentDataLoader srcLoader = fileLoader.srcLoader;
        srcLoader.dataSrc = src;
        srcLoader.readyCb = new DataContentXmlBase$2(fileLoader, 0);
        // the loader's own change callback listens on its loaded content
        NotifyKeyValueListImpl loadedContent = fileLoader.loadedContent;
        DataContentXmlBase$1 contentChangeCb = fileLoader.mContentChangeCb;
        synchronized (loadedContent.mContentChangedNotificationListener) {
            loadedContent.mContentChangedNotificationListener.add(contentChangeCb);
        }
        // The same ComplexColorCompat serves as worker for both the loader and its source loader.
        fileLoader.worker = ResourcesCtrl;
        fileLoader.srcLoader.worker = ResourcesCtrl;
        // Routes the loader's content changes into applyLoadedSettings.
        fileLoader.mContentChangeListeners.add(new FileStoreContentListener(this));
    }

    /**
     * Takes over the loaded settings (or the loader's default content if null) and updates upgrade and write protection state.
     */
    public static void applyLoadedSettings(FileStore store, FileSettings newContent) {
        ComplexColorCompat environment1 = store.environment;
        DataContentXmlBase fileLoader1 = store.fileLoader;
        // A null newContent takes the loader's "content" item, which is created if absent.
        store.settings = newContent == null ? (FileSettings) fileLoader1.getContent("content", true) : newContent;
        // Once loaded, upgrades count as complete when the file version is 0 or less or equals the
        // environment's mColor. For a file at 120 and mColor 130 the flag is left as it was, so
        // set throws until upgrade runs.
        if (((TintInfo) fileLoader1.srcLoader.mLoadingStatus).isLoaded(null, true)) {
            int oldVersion = store.getCreatedByAppVersion();
            int currVersion = environment1.mColor;
            if (oldVersion <= 0) {
                store.mUpgradesComplete = true;
            } else if (oldVersion == currVersion) {
                store.mUpgradesComplete = true;
            }
        }

        // A file from version 1000 or higher read by an app below 1000 becomes read only, e.g.
        // file 1005 with app 999. Upgrades are marked complete so that reads still work. Every
        // other case clears write protection. Before the content is loaded both flags stay as
        // they are.
        if (!((TintInfo) fileLoader1.srcLoader.mLoadingStatus).isLoaded("content", true)) {
            return;
        }
        if (store.getCreatedByAppVersion() >= 1000 && environment1.mColor < 1000) {
            //file written by a version >= 1000 while this app is below, keep it read only
            store.mIsWriteProtected = true;
            store.mUpgradesComplete = true;
        } else {
            store.mIsWriteProtected = false;
        }
    }

    @Override
    public final void commit() {
        // Writes the loader's content with flag false and blocks until the write finishes.
        fileLoader.writeToStorage(false).waitUntilDone();
    }

    @Override
    public final void set(AppSettings what, Object value) {
        ensureLoaded();
        // While an upgrade is pending, a write fails with an exception instead of being dropped.
        if (!mUpgradesComplete) {
            throw new IllegalStateException("You must commit app upgrade first!");
        }
        // A write-protected file drops the change and only logs it.
        if (mIsWriteProtected || !mUpgradesComplete) {
            Log.e("FileStore", "Ignoring change for setting "+what+" because settings file is write protected");
            return;
        }
        // This goes through FileSettings.addItem, so the meeting day keys are stored in the
        // meetingDays entry.
        settings.addItem(value, what.mKey);
    }

    @Override
    public final Object get(AppSettings what) {
        ensureLoaded();
        // Returns null when the key was never stored.
        return settings.getItem(what.mKey);
    }

    public final void ensureLoaded() {
        // This is the same "content" check that applyLoadedSettings uses before touching write
        // protection.
        if (!((TintInfo) fileLoader.srcLoader.mLoadingStatus).isLoaded("content", true)) {
            throw new IllegalStateException("Settings file not loaded, make sure to wait for triggerLoading()");
        }
    }

    public final void upgrade() {
        DataContentXmlBase _settings = fileLoader;
        // getCreatedByAppVersion calls ensureLoaded itself, so an unloaded file already throws
        // here.
        int oldVersion = getCreatedByAppVersion();
        int currVersion = JWHelperApplication.getAppVersionCode();
        Log.i("FileStore", "Upgrading settings file form "+oldVersion+" to "+currVersion);
        String versions = oldVersion+" to "+currVersion;
        try {
            // A failure to record the versions for crash reports is ignored so that it cannot stop
            // the upgrade.
            ACRA.errorReporter.putCustomData("AppUpdate! ", versions);
        } catch (Exception ignored) {}

        ensureLoaded();
        try {
            // Rewrites the file with flag true and waits, then reloads and waits for that too.
            // mUpgradesComplete is set only if both succeed; otherwise the exception is printed
            // and writes stay blocked.
            _settings.writeToStorage(true).waitUntilDone();
            _settings.requestReload().get();
            mUpgradesComplete = true;
        } catch (ExecutionException | InterruptedException e) {
            Debug.printException(e);
        }
    }

    public final int getCreatedByAppVersion() {
        ensureLoaded();
        XmlDataParser$XmlDetails xml = (XmlDataParser$XmlDetails) fileLoader.fileSrc.this$0;
        // Details come from the file source; missing details count as -1.
        int base = xml != null ? xml.getAppVersionCode() : -1;
        // A version of 0 or less falls back to the environment's mColor. A file without a version
        // and mColor 130 gives 130, which applyLoadedSettings treats as equal and so marks
        // upgrades complete.
        if (base > 0) {
            return base;
        } else {
            return environment.mColor; //no version found
        }
    }
}
