package com.selravel.jwhelper.wolBibleData;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.dataloader.SingleAtTime;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.tools.FileDownloader;
import com.selravel.jwhelper.tools.WorkerWebDownload;
import com.selravel.jwhelper.wol.WolException;

import java.io.File;
import java.util.Locale;

public class MissingDataLoader {

  /**
   * Downloads the bible structure file if it does not exist (one download per bible key at a time)
   * @throws WolException 
   */
  public File downloadMissingTranslationData(String transName, FileDownloader webDowner) throws WolException {
    Locale locale;
    locale = BookLinkBible.getLocaleForBibleKey(transName);
    File bibleData = new File(StorageInfoFactory.getStorageBible(transName, locale).getBibleStructureDataPath());
    ActiveLoads activeLoads;
    // Lazy singleton creation under the class lock, so parallel callers share one ActiveLoads.
    synchronized (ActiveLoads.class) {
      if (ActiveLoads.instance == null) {
        ActiveLoads.instance = new ActiveLoads();
      }
      activeLoads = ActiveLoads.instance;
    }
    // The check and the loading mark are taken together, so only one caller per key queues a download.
    boolean alreadyLoading;
    synchronized (activeLoads) {
      alreadyLoading = activeLoads.isLoading(transName) == true;
      if (alreadyLoading == false) {
        activeLoads.setLoading(transName);
      }
    }
    // A second caller for the same key waits for the file instead of queuing another download.
    if (alreadyLoading) {
      // this function got called again (probably executed already, when doing in parallel)
      // wait for download to finish, or timeout
      for (int ttl = 10; ttl > 0; ttl--) {
        String msg = "Download for " + bibleData + " is already active, wait for task to finish (ttl " + ttl + ")";
        if (bibleData.exists()) {
          break;
        }
        try {
          // Integer division: sleeps 1s for ttl 10 to 6, 2s at 5 and 4, then 3s, 5s and 10s, at
          // most 27s in total.
          Thread.sleep(10 / ttl * 1000);
        } catch (InterruptedException ex) {
          Debug.printError("Seems there was a problem, file " + bibleData.getAbsolutePath() + " still does not exist (timeout)");
          break;
        }
      }
      // Returns the path whether or not the file appeared.
      return bibleData;
    }
    try {
      String sourceUrl = "https://data.example/app_data/bible_info/structure_" + transName + ".dat";
      // download translation specific structure data
      if (bibleData.exists() == false) {
        ((WorkerWebDownload) webDowner).addJob(sourceUrl, bibleData.getAbsolutePath());
      }
      return bibleData;
    } finally {
      // The loading mark is cleared as soon as the job is queued.
      activeLoads.remove(transName);
    }
  }

  public static class ActiveLoads extends SingleAtTime {
      public static ActiveLoads instance;
  }
}
