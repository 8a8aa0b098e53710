package com.selravel.jwhelper.library;

import android.os.Looper;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.chapterData.ChapterMutualData;
import com.selravel.jwhelper.chapterData.NotAvailableNotifier;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentCompareWrapper;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.KeyValueCache;
import com.selravel.jwhelper.data.WeakList;
import com.selravel.jwhelper.dataloader.ActionOnTaskFinished;
import com.selravel.jwhelper.wol.WolChapterLoader;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to have only one instance of a download related task. 
 * Inherits from KeyValueCache to make sure data request will be reduced
 *
 */
public class ChapterContentCache extends KeyValueCache<ChapterIdentHelper$ChapterIdentCompareWrapper, ChapterMutualData> 
										implements ParentLibrary, NotAvailableNotifier {
	/**
	 * Created on the first downloadable request in onContentNotAvailable.
	 */
	public WolChapterLoader mChapterDownloader;
	
	//will hold a chapterData entry as long it is still used somewhere
	public final WeakList<ChapterMutualData, ChapterIdentHelper$ChapterIdentificationBase> mDataInUse = new WeakList<ChapterMutualData, ChapterIdentHelper$ChapterIdentificationBase>() {};
	
	public ChapterContentCache() {
		super(200);
	}
	
	/**
	 * Returns the one shared data object per identification and creates it on first request.
	 * Synchronized so two callers cannot create two objects for the same chapter.
	 */
	public synchronized ChapterMutualData getChapterTextContent(ChapterIdentHelper$ChapterIdentificationBase identification) {
		ChapterMutualData data = get(new ChapterIdentHelper$ChapterIdentCompareWrapper(identification));
		if (data == null) {
			data = mDataInUse.getFor(identification);
			if (data == null) {
				data = new ChapterMutualData(identification, this);
			}
			// A fresh wrapper is used as the key, so lookups depend on the wrapper's equality
			// rather than on identity.
			put(new ChapterIdentHelper$ChapterIdentCompareWrapper(identification), data);
		}
		
		// Registered only once, so the weak list holds no duplicate entries for a chapter.
		if (mDataInUse.getFor(identification) == null) {
			mDataInUse.mList.add(new WeakReference<>(data));
		}
		
		return data;
	}
	
	@Override
	public boolean isInCache(IdentTools.LibraryItemIdent libraryItemIdent) {
		return LibraryInfoCache.getInstance().isInCache(libraryItemIdent);
	}
	
	/**
	 * Something has no content, solve this problem! ;-)
	 * CURRENTLY this only works for JW downloads!! e.g. no special treatment for offline-data
	 */
	@Override
	public int onContentNotAvailable(ChapterMutualData contentData, ActionOnTaskFinished completeAction, boolean ignoreNoNetworkSetting) {
		// Skipped unless the caller overrides it or boolean setting 113 is on. This reuses -101,
		// the same code as "not supported". A return of -99 means a download was queued.
		if (!ignoreNoNetworkSetting && !AppSettingsRoutines.getInstance().getBoolean(113)) {
			return -101; 
		}
		
		if (!HelperRoutines.isNetWorkAvailable()) {
			return -100; //error: no internet
		}
		
		if (!(contentData.mIdentification instanceof ChapterIdentificationByKey)) {
			return -101; //error: not supported
		}
		
		ChapterIdentificationByKey identKey = (ChapterIdentificationByKey) contentData.mIdentification;
		
		String chpKey = identKey.getChapterKey();
		//optional prefix, 4 digit year, 3 digit item number
		Matcher matcher = Pattern.compile("^(?:10|20|40|110)?([0-9]{4})(?:[0-9]{3})$").matcher(chpKey);
		// Example: "102019123" matches with prefix 10 and year 2019, and "2019123" matches without
		// a prefix. Keys of other shapes leave year at -1, so no age check is made.
		boolean isYearItem = matcher.matches();
		int year = -1;
		if (isYearItem) {
			String yearStr = matcher.group(1);
			year = Integer.parseInt(yearStr);
		}
		// Only checked without the override, so an explicit request still tries old items.
		if (!ignoreNoNetworkSetting && year > 0 && year < 2000) { //no need to execute slow request for old year items
			int errorCode = -104;
			contentData.getChapterText().setContentLoadingInfo(errorCode);
			return errorCode; //error: year of items too old
		}
		
		//TODO synchronisation needed
		boolean isInternalContentDownloadAble = true;
		try {
			// Non-numeric keys throw here. So do numeric keys beyond int range. Both are treated
			// as not downloadable.
			Integer.parseInt(identKey.getChapterKey());
		} catch(NumberFormatException exp) {
			isInternalContentDownloadAble = false;
		}
		int exitStatus;
		if (isInternalContentDownloadAble) {
			if (mChapterDownloader == null) {
				//need to run on main thread
				if (Looper.myLooper() != Looper.getMainLooper()) {
					Exception exp = new Exception("This should not be called from non ui thread");
					Debug.printException(exp);
				}
				mChapterDownloader = new WolChapterLoader();
			}
			mChapterDownloader.addTask(identKey, completeAction);
			exitStatus = -99; //load in progress
		} else {
			exitStatus = -103; //error: Currently identification (key) not supported
		}
		// The status is stored for both the queued and the unsupported cases.
		contentData.getChapterText().setContentLoadingInfo(exitStatus);
		return exitStatus; 
	}

}
