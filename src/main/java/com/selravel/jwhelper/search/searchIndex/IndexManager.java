/*
 * Coordinates the search index per locale. Writers and searchers come from two lazily created
 * registries, each handing out a handle per locale to registered consumers; every register call
 * needs a matching unregister with the same locale and consumer. indexLocalContent queues a
 * ReIndexTask for each library locale. isIndexed compares a chapter's stored text metadata with
 * its file's modification time to decide whether re-indexing is needed.
 */
package com.selravel.jwhelper.search.searchIndex;

import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.dataloader.AsyncTaskHandler;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.jwhelper.storage.StorageDefault;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.ui.UserMessageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.lucene.document.Document;
import org.apache.lucene.util.Version;

/**
 * Manages local content indexing. It provides IndexerHandle(s) and therefore manages the actual Lucene SearchConnector (and writer) instances.
 */
public final class IndexManager {
    public final AsyncTaskHandler asyncLoader;
    public final StorageInfoFactory storageFactory;
    public final UserMessageView mHandler;
    /**
     * Used by IndexManager$8 to unregister notes consumers; it is set from outside, not in the
     * constructor.
     */
    public MenuHostHelper ntsManager;

    /**
     * Both registries stay null until the first matching register call.
     */
    public IndexManager$4 writeReg;
    public IndexManager$4 searcherReg;

    public static final Version LUCENE_VERSION = Version.LUCENE_47;

    public IndexManager(StorageInfoFactory storage, AsyncTaskHandler taskLoader) {
        storageFactory = storage;
        asyncLoader = taskLoader;
        mHandler = new UserMessageView();
    }

    /**
     * Queues a background re-index task for every locale found in the library storage
     * @param dumpOldIndex passed on to each {@link ReIndexTask}
     */
    public void indexLocalContent(boolean dumpOldIndex) {
        ReIndexTask task;
        for (Locale locale : (ArrayList<Locale>) storageFactory.getLibraryStorage().getExistingLocales()) {
            task = new ReIndexTask(locale, this);
            // The flag is set before the task is queued, so it is in place when the task runs.
            task.mDumpOldIndex = dumpOldIndex;
            asyncLoader.addTask(task);
        }
    }

    public boolean isIndexed(ChpKeyIdent chpKey) {
        boolean z = true;
        // Used only to get a search handle for the locale; it is unregistered in the finally
        // block.
        XmlDataParser consumer = new XmlDataParser(22); // just need a dummy consumer...
        IndexSearchHandle handle = register(chpKey.getLocale(), consumer);
        try {
            // Throws NullPointerException when no handle was returned, before any lookup; the
            // finally block still unregisters.
            handle.getClass();
            long indexLastMod = -1;
            try {
                DateRange index = handle.getIndex();
                String chpKeyStr = chpKey.getChapterKey();
                SearchConnector connector = (SearchConnector) index.start;
                // With no connector or no metadata document, indexLastMod stays -1 and the chapter
                // counts as not indexed.
                Document doc = connector == null ? null : connector.getMeta(chpKeyStr, "chpTxt");
                if (doc != null) {
                    indexLastMod = doc.getField("lastMod").numericValue().longValue();
                }
            } catch (IOException e) {
                Debug.printException(e);
            }
            // Values of 0 or less cover the -1 default and timestamps stored for missing files.
            if (indexLastMod <= 0) {
                return false;
            }
            String chpTxtFilePath = storageFactory.getAutoDetectChapterStorage().getTextContentPath(chpKey);
            // With no path, or no file on disk, the stored index is accepted as current.
            if (chpTxtFilePath != null) {
                File chpTxtFile = new File(chpTxtFilePath);
                if (chpTxtFile.exists()) {
                    // Example: a stored lastMod of 1000 and a file modified at 2000 return false;
                    // a file modified at 1000 or earlier returns true.
                    if (chpTxtFile.lastModified() > indexLastMod) {
                        z = false;
                    }
                }
            }
            return z;
        } finally {
            unregister(chpKey.getLocale(), consumer);
        }
    }

    /**
     * Synchronized so that only one write registry is created and registry access is serialized
     * across threads.
     */
    public synchronized IndexWriteHandle register(Locale lang, IndexWriteConsumer consumer) {
        if (writeReg == null) {
            writeReg = new IndexManager$4((StorageDefault) storageFactory.get(StorageInfoFactory.KEY_STORAGE_DEFAULT), 0);
            if (mHandler != null) {
                // mHandler is always set in the constructor, so these settings are applied
                // whenever the registry is created; the write registry gets 8000 and the search
                // registry 30000.
                writeReg.mPreviewCnt = 8000;
                writeReg.blNtsConnector = mHandler;
            }
        }
        return (IndexWriteHandle) writeReg.registerConsumer(lang, consumer);
    }

    public synchronized void unregister(Locale lang, IndexWriteConsumer consumer) {
        // Needs an earlier register call for writing; otherwise writeReg is null and this throws
        // NullPointerException.
        writeReg.unregisterConsumer(lang, consumer);
    }

    public synchronized IndexSearchHandle register(Locale lang, IndexSearchConsumer consumer) {
        if (searcherReg == null) {
            searcherReg = new IndexManager$4((StorageDefault) storageFactory.get(StorageInfoFactory.KEY_STORAGE_DEFAULT), 1);
            if (mHandler != null) {
                searcherReg.mPreviewCnt = 30000;
                searcherReg.blNtsConnector = mHandler;
            }
        }
        return (IndexSearchHandle) searcherReg.registerConsumer(lang, consumer);
    }

    public synchronized void unregister(Locale lang, IndexSearchConsumer consumer) {
        // Same precondition: searcherReg exists only after a search register call.
        searcherReg.unregisterConsumer(lang, consumer);
    }
}
