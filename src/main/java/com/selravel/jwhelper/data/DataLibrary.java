package com.selravel.jwhelper.data;

import android.util.LruCache;

import com.selravel.jwhelper.ChapterData.ChapterMutualData;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.WolChapterLoader;

import java.util.Iterator;
import java.util.Map;

/**
 * Holds all kind of content data, like chapters and so on<br>
 * This DataLibrary is referenced in several instances
 */
public class DataLibrary implements ItemList.ListItemIdentityParent<ChapterIdentHelper.ChapterIdentificationBase>, NotAvailableNotifier
{
	/**
	 * Created empty; the LruCache inside is only built on the first put(), so get(), getKey() and
	 * remove() must cope with it not existing yet.
	 */
	private ChapterTextLibrary mChapterTextLibrary = new ChapterTextLibrary();
	private WolChapterLoader mChapterDownloader;

	/**
	 * Returns the cached chapter content or creates a new one, and (re)puts it into the cache
	 */
	public ChapterMutualData getChapterTextContent(ChapterIdentHelper.ChapterIdentificationBase chapterIdent)
	{
		Debug.print("Get ChapterText from Library for " + chapterIdent);
		// Returns null both when the chapter was never cached and when it has been evicted, so
		// eviction always leads to a fresh object here.
		ChapterMutualData chapterText = mChapterTextLibrary.get(chapterIdent);
		if (chapterText == null)
		{
			Debug.print("Create new ChapterMutualData " + chapterIdent);
			// Passes this library as parent, so the new content asks getChildIdentification() for
			// its identification instead of storing it.
			chapterText = new ChapterMutualData(chapterIdent, this);
		}
		
		// put() also resets the cache lifetime
		mChapterTextLibrary.put(new ChapterIdentHelper.ChapterIdentCompareWrapper(chapterIdent), chapterText);//TODO create key when needed for cache, then contents not in cache are faster getting created (only one object needed)
		
		// The returned object is now the most recently used entry, so it is the last to be
		// evicted.
		return chapterText;
	}
	public void removeChapterTextContent(ChapterIdentHelper.ChapterIdentificationBase chapterIdent)
	{
		mChapterTextLibrary.remove(chapterIdent);
	}
	
	/**
	 * If chapter is not found in app yet, we download it (if allowed)
	 * @param chapterIdent
	 * @param contentChangedRunnable
	 */
	@Override
	public int onContentNotAvailable(ChapterIdentHelper.ChapterIdentificationBase chapterIdent, Runnable contentChangedRunnable)
	{
		// Stays STATUS_DISABLED when downloads are off, and also when online but the
		// identification is not a ChapterIdentificationByKey.
		int status = STATUS_DISABLED;
		if (isDownLoadAllowed())
		{
			//first check if internet is available
			if (!MainActivity.isNetWorkAvailable())
			{
				status = STATUS_OFFLINE;
			}
			else
			{
				// only identifications by key can be downloaded
				if (chapterIdent instanceof ChapterIdentificationByKey)
				{
					// ok do the download
					try
					{
						// STATUS_LOADING is set only after addTask() returns without throwing.
						this.addDownloadJob((ChapterIdentificationByKey)chapterIdent, contentChangedRunnable);
						status = STATUS_LOADING;
					}
					catch (WolChapterLoader.RequirementMissingException e)
					{
						Debug.printError(e.getMessage());
						// A missing requirement is reported as STATUS_BIBLE_DOWNLOAD_REQUIRED
						// rather than as an exception to the caller.
						status = STATUS_BIBLE_DOWNLOAD_REQUIRED;
					}
				}
			}
		}
		return status;
	}
	private boolean isDownLoadAllowed()
	{
		Debug.print("getAppConfig isDownloadAllowed " + MainActivity.getAppConfig().autodownloadBooklinkContent);
		return MainActivity.getAppConfig().autodownloadBooklinkContent;
	}
	
	
	protected void addDownloadJob(ChapterIdentificationByKey chapterIdent, Runnable initialRunnable)
			throws WolChapterLoader.RequirementMissingException
	{
		// One WolChapterLoader is created on the first job and reused for all later jobs.
		WolChapterLoader downloader = mChapterDownloader;
		if (downloader == null)
			{downloader = mChapterDownloader =  new WolChapterLoader();}
		downloader.addTask(chapterIdent, initialRunnable);
	}

	
	@Override
	public ChapterIdentHelper.ChapterIdentificationBase getChildIdentification(Object data)
	{
		// data must be a ChapterMutualData or the cast throws; returns null once the item has left
		// the cache.
		return mChapterTextLibrary.getKey((ChapterMutualData)data);
	}
	
	/**
	 * TODO let go? (could free some memory)
	 *
	 */
	class ChapterTextLibrary
	{
		private LruCache<ChapterIdentHelper.ChapterIdentCompareWrapper, ChapterMutualData> mChapterTextContent;
		
		public ChapterMutualData put(ChapterIdentHelper.ChapterIdentCompareWrapper chapterIdent, ChapterMutualData chapterTextContent)
		{
			if (mChapterTextContent == null)
			{
				// With a 256 MiB heap this gives 262144 KiB / 10000 = 26 items; with 32 MiB it
				// gives 3, raised to the minimum of 5. LruCache counts one unit per entry by
				// default, so this is an item count.
				int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
				Debug.printInfo("Max available heap memory " + cacheSize);
				cacheSize /= 10000; // make it even smaller, at least 5 items are kept
				if (cacheSize < 5)
					{cacheSize = 5;}
				Debug.printInfo("Max chapter items kept in cache " + cacheSize);
				mChapterTextContent = new LruCache<ChapterIdentHelper.ChapterIdentCompareWrapper, ChapterMutualData>(cacheSize);
			}
			// Returns the value previously stored under this key, or null.
			return mChapterTextContent.put(chapterIdent, chapterTextContent);
		}
		
		public ChapterMutualData get(ChapterIdentHelper.ChapterIdentificationBase chapterIdent)
		{
			ChapterMutualData returnValue = null;
			if (mChapterTextContent != null)
			{
				returnValue = mChapterTextContent.get(new ChapterIdentHelper.ChapterIdentCompareWrapper(chapterIdent)); // TODO create key only if needed
				if (returnValue == null)
					{Debug.print("Chaptercontent not in cache ");}
				else
					{Debug.print("Chaptercontent was in cache (cachesize: " + mChapterTextContent.size() + " items)");}
			}
			return returnValue;
		}
		public ChapterIdentHelper.ChapterIdentificationBase getKey(ChapterMutualData contentData)
		{
			ChapterIdentHelper.ChapterIdentificationBase returnValue = null;
			boolean found = false;
			if (mChapterTextContent != null)
			{
				// Walks a copy of the entries without changing the LRU order; matches by reference
				// (==), not equals(), so the cost is linear in the cache size.
				Iterator <Map.Entry<ChapterIdentHelper.ChapterIdentCompareWrapper, ChapterMutualData>> entries = mChapterTextContent.snapshot().entrySet().iterator();
				while (entries.hasNext())
				{
					Map.Entry<ChapterIdentHelper.ChapterIdentCompareWrapper, ChapterMutualData> entry = entries.next();
					if (contentData == entry.getValue())
					{
						// Unwraps the compare wrapper to hand back the original identification.
						returnValue = entry.getKey().getMyCompareItem();
						found = true;
						break;
					}
				}
				if (!found)
					Debug.print("no key found!");
			}
			return returnValue;
			
		}
		public void remove(ChapterIdentHelper.ChapterIdentificationBase chapterIdent)
		{
			// Does nothing if nothing was ever cached.
			if (mChapterTextContent != null)
				mChapterTextContent.remove(new ChapterIdentHelper.ChapterIdentCompareWrapper(chapterIdent));//TODO no key if unneeded
		}
	}
	
	/**
	 * This represents a datacontent for a specific chapter<br>
	 * usually filled with texts (paragraphs)
	 *
	 * @param <E>
	 */
	public static abstract class ChapterDataContentBase<E> extends DataContentAutoload<Integer, E>
	{
		private final ItemList.ListItemIdentityParent<ChapterIdentHelper.ChapterIdentificationBase> mParent;
		
		/**
		 * 
		 * @param parent need to know how to give access to it's own identification (for the wol loader)
		 */
		public ChapterDataContentBase(ItemList.ListItemIdentityParent<ChapterIdentHelper.ChapterIdentificationBase> parent)
		{
			super();
			mParent = parent;
		}

		/**
		 * Resolved through the parent on every call rather than stored, so with DataLibrary as
		 * parent it is null after eviction.
		 */
		public ChapterIdentHelper.ChapterIdentificationBase getIdentification()
		{
			return mParent.getChildIdentification(this);
		}
		
	}
}
