/*
 * Decides whether content linked from a parsed chapter should be downloaded, by overriding a
 * MetadataRepo callback. A link passes only if its target is not 6, its chapter's root library
 * item exists and is not the MWB category, it is not already in the library cache, and it is not
 * Bible content. A link that passes is handed to the loader reached through listener.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.core.worker.AsyncTaskHandler;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.merged.GlideExperiments;

public final class LinkedContentLoader extends MetadataRepo {
    public final LibraryInfoCacheImpl lib;
    /**
     * The constructor does not set this field, so it must be assigned, with experiments holding a
     * WolLoaderFactory, before any link reaches the download branch.
     */
    public GlideExperiments listener;

    public LinkedContentLoader(LibraryInfoCacheImpl lib, StorageInfoFactory storage, AsyncTaskHandler parsingService) {
        super(storage, parsingService);
        this.lib = lib;
    }


    @Override
    public final void onLinkedContentFound(BlCitateCreator linkedContent, ChapterParsingTarget parsingTarget) {
        if (linkedContent.mLinkTarget != 6) {
            Log.i("LinkedContentLoader", "Download linked chapter " + linkedContent);

            // A null root item skips the link silently, with no log line.
            LibraryRootItemIdent rootLibItem = Trace.getBookParent(parsingTarget.chpIdent);
            if (rootLibItem != null && !rootLibItem.getIntName().equals(CatType.MWB.appIntName)) {
                if (lib.isInCache(linkedContent)) {
                    Log.i("LinkedContentLoader", "No need to download " + linkedContent + ", already in cache."); // TODO download in background if there is no content yet
                } else if (IdentFactoryBible.isBibleContent(linkedContent)) {
                    Log.i("LinkedContentLoader", "Skip bible content loading. " + linkedContent);  // TODO: load it to store in cache for next time
                } else {
                    Log.i("LinkedContentLoader", "New chapter download job " + linkedContent);
                    try {
                        ((WolLoaderFactory) listener.experiments).load(linkedContent, null);
                    } catch (WolException e) {
                        // The failure is only logged, so the exception does not leave this method.
                        Log.e("WolLoaderFactory", linkedContent + " could not be loaded");
                    }
                }
            }
        } else {
            Log.i("LinkedContentLoader", "No download for linked " + linkedContent + " " + linkedContent.mLinkTarget);
        }
    }
}
