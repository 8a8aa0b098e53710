/*
 * Abstract description of one chapter's notes XML file for the generic loader. It points at the
 * file path from storage and creates item objects for the "meta" and "nts" tags. It also decides
 * when a loaded file counts as empty and maps load errors to result codes. Subclasses supply the
 * notes container and the storage target, which is assigned to value during construction.
 */
package com.selravel.jwhelper.content.container;

import android.app.ActivityManager;
import android.os.Build;
import android.util.Log;

import com.selravel.jwhelper.merged.ArrayMap$EntrySet;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.UnimplementedTagException;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.MetaFileBase$1;
import com.selravel.jwhelper.storage.StorageChpNts;
import com.selravel.xml.ReadXML$FileVersionMissmatchException;

import java.io.FileNotFoundException;
import java.util.Locale;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.acra.util.UriUtils;

/**
 * Xml description. Container of notes collection for a certain Bible/Media chapter
 * 
 */
public abstract class NtsXmlFileDesc extends ObservableProperty {
	public final StorageChpNts mFilePath;
	public final Locale locale;
	public IdentFactoryBible$BibleIdKeyImpl defBibleKey;

	public NtsXmlFileDesc(StorageChpNts storageItem, Locale locale) {
		super(3, false);
		mFilePath = storageItem;
		this.locale = locale;
		// The abstract factory runs before any subclass constructor body, so implementations
		// cannot rely on their own fields yet.
		value = createStorageTarget$1();
	}

	public abstract MetaFileBase$1 createStorageTarget$1();

	@Override
	public final String getFilePath() {
		return mFilePath.getNtsFile();
	}

	@Override
	public final Object createBonusItem(String key) throws UnimplementedTagException {
		// Keys other than "meta" and "nts" throw UnimplementedTagException.
		if (key.equals("meta")) {
			return new ChapterMeta(locale);
		}

		if (key.equals("nts")) {
			return createNtsContainer(key);
		}

		// error.
		throw new UnimplementedTagException(key);
	}

	public abstract BaseChpNtsContainer createNtsContainer(String key);

	@Override
	public final boolean isConsideredEmpty(ArrayMap$EntrySet xmlTags) {
		// file counts as empty if it holds meta only
		for (Object key : xmlTags) {
			// A tag set such as {"meta", "nts"} is not empty. A set with only "meta", or no tags
			// at all, is empty.
			if (!"meta".equals(key)) {
				return false; // has more than meta inside
			}
		}
		return true;
	}

	@Override
	public final int onContentLoadError(String key, Exception e) {
		Log.i("NtsFile", "Usernotes load error " + e);
		// A meta error returns 8 whatever the exception. A missing file returns 2 without a
		// report. Every other error is logged, shown to the user, and returns 6.
		if ("meta".equals(key)) {
			return 8;
		}
		if (e instanceof FileNotFoundException) {
			// no file present
			return 2;
		}
		Debug.printException(e);
		if (e instanceof ReadXML$FileVersionMissmatchException) {
			MainActivity.showUiMessage(R.string.error_file_version_toNew, null);
		} else {
			MainActivity.showUiMessage("Problem on usernotes loading, set write protection!");
		}
		// On Android 10 and newer, outside a test harness, no report is sent; older versions
		// always send one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !ActivityManager.isRunningInUserTestHarness()) {
			// on newer devices report only in test harness
		} else {
			UriUtils.sendSilentDebugReport("There was an error on converting stored usernotes.", e);
		}
		return 6;
	}
}
