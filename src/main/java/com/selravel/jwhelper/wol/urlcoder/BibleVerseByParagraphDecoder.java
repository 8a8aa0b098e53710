/*
 * Turns a paragraph anchor such as #h=3:1-4:2 into start and end bible positions by looking the
 * numbers up in stored bible structure data, rather than reading verses directly. Every getter
 * calls ensureDecoded, which runs the lookup once. It registers with the registry to get a handle,
 * waits while the handle's data is still being built, parses the four anchor numbers and fills
 * mStart and mEnd. It unregisters at the end whether or not the lookup succeeded.
 */
package com.selravel.jwhelper.wol.urlcoder;

import android.util.Log;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.library.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wolBibleData.BibleData$BiblePositionData;
import com.selravel.jwhelper.wolBibleData.BibleStructHandle;
import com.selravel.jwhelper.wolBibleData.BibleStructInfoRegistry;
import com.selravel.jwhelper.merged.SVG;

import java.io.File;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the 'by paragraph' data
 */
public final class BibleVerseByParagraphDecoder implements VerseDecoder {
    /**
     * Groups 1 and 2 give the start chapter and paragraph, groups 3 and 4 the end chapter and
     * paragraph; the given matcher must already have matched, or group() throws, which
     * ensureDecoded reports as WolException.
     */
    public static final Pattern VERSE_PATTERN = Pattern.compile("#h=(\\d+):(\\d+)-(\\d+):(\\d+)");
    public final Matcher mMatcher;
    public final IdentFactoryBible$BibleIdKeyImpl bibleKey;
    public final BibleStructInfoRegistry structInfo;
    public final int mBookIdx;
    public BibleData$BiblePositionData mStart;
    public BibleData$BiblePositionData mEnd;
    /**
     * Set in the finally block, so a failed decode is not repeated and later getters return
     * whatever mStart and mEnd hold.
     */
    public boolean isDecoded = false;

    /**
     *
     * @param matcher matcher on the paragraph data
     * @param bookIdx bible book idx. needed by paragraph search
     * @param bibleIdKey needed by paragraph search
     * @param bibleStructureInfo needed by paragraph search
     */
    public BibleVerseByParagraphDecoder(Matcher matcher, int bookIdx, IdentFactoryBible$BibleIdKeyImpl bibleIdKey, BibleStructInfoRegistry bibleStructureInfo) {
        mMatcher = matcher;
        mBookIdx = bookIdx;
        bibleKey = bibleIdKey;
        structInfo = bibleStructureInfo;
    }

    public void ensureDecoded() throws WolException {
        if (isDecoded) {
            return;
        }
        mStart = new BibleData$BiblePositionData();
        mStart.mBook = mBookIdx;
        mEnd = new BibleData$BiblePositionData();
        mEnd.mBook = mBookIdx;

        final BibleStructHandle handle = structInfo.registerBibleStructInfo(bibleKey, this);
        SVG bibleData = handle.bibleData;

        // State 1 means usable data; after a timeout the state becomes 3, which the check below
        // turns into an error.
        if (handle.state == 2) {
            // data might still be built by another thread, wait for its file
            try {
                BibleStructHandle.waitUntilExists(new File((String) bibleData.cssRules));
            } catch (TimeoutException e) {
                handle.state = 3;
                Log.e("BibleStructHandle", e.getMessage());
            }
        }
        try {
            if (handle.state != 1) {
                bibleData = null;
            }

            if (bibleData == null) {
                throw new WolException(3, "No bibleData found for bible key '" + bibleKey + "'");
            }

            int startChapter = WolUrlCoderBible.parseIntOrException(mMatcher.group(1));
            int startVers = WolUrlCoderBible.parseIntOrException(mMatcher.group(2));
            int endChapter = WolUrlCoderBible.parseIntOrException(mMatcher.group(3));
            int endVers = WolUrlCoderBible.parseIntOrException(mMatcher.group(4));

            bibleData.getBiblePositionData(mStart, startChapter, startVers);
            // A zero end paragraph is passed on as -1 rather than 0.
            bibleData.getBiblePositionData(mEnd, endChapter, endVers == 0 ? -1 : endVers);

            // For example, if the end paragraph begins exactly at verse 5, mVers drops to 4.
            if (mEnd.mVersPosition == 0) {
                // end points to the start of a verse, so end with the verse before
                mEnd.mVers--;
            }
        } catch (Exception e) {
            Debug.printException(e);
            // Every failure inside the try, including the missing data error above, leaves as
            // WolException code 3 carrying the cause's text.
            throw new WolException(3, "Problem on paragraph position decode, " + e + ", " + e.getMessage());
        } finally {
            isDecoded = true;
            // Unregistering here pairs with registerBibleStructInfo on success and failure alike.
            structInfo.unregisterBibleStructInfo(bibleKey, this);
        }
    }

    @Override
    public int getEndChp() throws WolException {
        ensureDecoded();
        return mEnd.mChapter;
    }

    @Override
    public int getEndPar() throws WolException {
        ensureDecoded();
        return mEnd.mVers;
    }

    @Override
    public int getStartChp() throws WolException {
        ensureDecoded();
        return mStart.mChapter;
    }

    @Override
    public int getStartPar() throws WolException {
        ensureDecoded();
        return mStart.mVers;
    }
}
