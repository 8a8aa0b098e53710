package com.selravel.jwhelper.merged;

import android.util.Log;

import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.urlcoder.WolUrlCoderBible;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.WebContentData;
import com.selravel.jwhelper.wol.parser.WolParserItemList$EntryFoundCb;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Two roles.
 * <ul>
 * <li>Collector of the bibles on the bible list page (classId 4 with isResult overridden, 5 all):
 * onReportCallbacks lists the bibles found (WebContentData with the bible key as internal name),
 * reportedFullyDrawn is set by a subclass once its bible was found.</li>
 * <li>A decoded bible link (classId 0): lock is the Matcher of its key, onReportCallbacks the
 * BlBibleCreator, reportedFullyDrawn true (the decoded range is valid, so BibleBlKey compares by
 * the "book_chp:par-book_chp:par" range rather than the whole key).</li>
 * </ul>
 */
public class FullyDrawnReporter implements WolParserItemList$EntryFoundCb {
    public final int classId;
    public Object lock;
    public Object onReportCallbacks;
    public boolean reportedFullyDrawn;

    public FullyDrawnReporter(byte classId) {
        this.classId = classId;
        this.onReportCallbacks = new ArrayList();
    }

    public FullyDrawnReporter(int classId) {
        this((byte) classId);
    }

    public FullyDrawnReporter(Matcher matcher, BlBibleCreator creator) {
        this.classId = 0;
        this.lock = matcher;
        this.onReportCallbacks = creator;
        // A decoded key: its paragraph range (from the creator) is what keys compare by.
        this.reportedFullyDrawn = true;
    }

    /** Whether the bible with this key is wanted; all are by default. */
    public boolean isResult(String bibleKey) {
        return true;
    }

    /**
     * A bible of the list: its key is read from its address; a wanted one is collected. An
     * address that is no bible address is skipped.
     */
    @Override
    public boolean onEntryFound(String url, String title, String description, String thumbnail) {
        String bibleKey;
        try {
            WolUrlCoderBible coder = (WolUrlCoderBible) new GlideExperiments((LibraryInfoCacheImpl) null).getCoder(url);
            bibleKey = coder.mSplitter.getTarget().mBibleKey;
        } catch (WolUrlNotHandleableException | ClassCastException e) {
            Log.e("WolParserBibleItemList", "Not a bible " + url, e);
            return true;
        }
        if (bibleKey != null && isResult(bibleKey)) {
            ((ArrayList) onReportCallbacks).add(new WebContentData(bibleKey, url, title));
        }
        return true;
    }
}
