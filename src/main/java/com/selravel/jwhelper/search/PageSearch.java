/*
 * Turns a page number in a publication into search results. It reads the publication's page layout
 * metadata and wraps each book link recorded for that page. The same object also acts as the
 * content creator that builds a chapter image file for a unique chapter key, backed by the
 * library's chapter storage. searchForPage blocks while the layout loads.
 */
package com.selravel.jwhelper.search;

import android.util.Log;

import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.core.data.registry.FileContentRegistry$FileContentHandle;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.container.ChpImageFile;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.PageConfigInfo;
import com.selravel.jwhelper.library.meta.PageConfigInfo$PageConfig;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$2$NoOpMetaListConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class PageSearch implements DataFileRegistry$ContentDescCreator {
    public final LibraryInfoCacheImpl library;

    public PageSearch(LibraryInfoCacheImpl library) {
        this.library = library;
    }

    @Override
    public final ObservableProperty createXmlInfo(Object key) {
        UniqueChpKey uniqueChpKey = (UniqueChpKey) key;
        // Only the chapter key part of the unique key is used to build the file.
        return new ChpImageFile(uniqueChpKey.chpKey, library.storageChp, (byte) 0);
    }

    public final ArrayList searchForPage(PublicationIdentKey pubKey, int page) throws LibraryException {
        // A key with no parent publication makes the method return null without touching any
        // metadata.
        PublicationIdentKey parentPublicationIdent = ConfigUtils.getParentPublicationIdent(pubKey);
        if (parentPublicationIdent == null) {
            return null;
        }
        // The no-op consumer serves only to obtain a handle on the parent publication's metadata
        // file.
        FileContentRegistry$FileContentHandle handle = (FileContentRegistry$FileContentHandle) library.mMetaListRegistry.registerConsumer(parentPublicationIdent, new PubDeleteTask$2$NoOpMetaListConsumer((byte) 2));
        PageConfigInfo pageConfigInfo;
        try {
            // get() waits for the pageLayout content. A failed or interrupted load is logged and
            // treated as an absent layout, so the method returns null.
            pageConfigInfo = (PageConfigInfo) handle.getFile().requestContent("pageLayout").get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("MetaListRegistry", "Failed to get page info " + e);
            pageConfigInfo = null;
        }
        if (pageConfigInfo == null) {
            return null;
        }

        ArrayList pages = pageConfigInfo.mPages;
        ArrayList linkList = new ArrayList();
        // When the page is -1 and the list is empty, the loop runs over nothing, so an empty list
        // comes back instead of get(0) failing. Every entry for the page is kept, so a page with
        // three links gives three results, and an unknown page gives none.
        if (page != -1 || pages.isEmpty()) {
            // Iterate input list
            for (int i = 0; i < pages.size(); i++) {
                PageConfigInfo$PageConfig pageConfig = (PageConfigInfo$PageConfig) pages.get(i);
                if (pageConfig.mPage == page) {
                    linkList.add(pageConfig.mBookLink);
                }
            }
        } else {
            // Special case: page == -1 takes the first page of the publication
            linkList.add(((PageConfigInfo$PageConfig) pages.get(0)).mBookLink);
        }

        ArrayList results = new ArrayList();
        Iterator it = linkList.iterator();
        while (it.hasNext()) {
            results.add(new ContentSearchResult((BookLink) it.next()));
        }

        // When a layout exists but nothing matches, the list is empty, not null.
        return results;
    }
}
