/*
 * Parses a Bible-Extras chapter and groups runs of consecutive paragraph ids into pending ranges.
 * Each finished range becomes a BlCitateCreator added to mActiveParentChapter at
 * activeParentVerseParId, keyed by this chapter's key plus the start id. mExpectContent sets the
 * link type and decides whether book links are sent to the parent chapter. Collecting starts
 * disabled, so mCollectingEnabled must be switched on before paragraphs are grouped. The last open
 * range stays pending until addParentBl is called.
 */
package com.selravel.jwhelper.wol

import com.selravel.jwhelper.merged.`AppCompatDrawableManager$1` as AppCompatDrawableManager1
import com.selravel.jwhelper.merged.ComplexColorCompat
import com.selravel.jwhelper.merged.MenuHostHelper
import com.selravel.jwhelper.JWHelperApplication
import com.selravel.jwhelper.R
import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory
import com.selravel.jwhelper.dataloader.ProgressCalc
import com.selravel.jwhelper.library.BibleChapterIdent
import com.selravel.jwhelper.library.BibleExtraChpIdent
import com.selravel.jwhelper.search.DateRange
import com.selravel.jwhelper.storage.StorageBible
import com.selravel.jwhelper.merged.GlideExperiments
import com.selravel.jwhelper.merged.ReportLocator
import java.util.Locale

/**
 * Parsing target for Bible-Extras chapters.
 * Collected paragraph ranges are linked as book links into the parent Bible chapter.
 */
class BibleExtrasParsingTarget(
    bibleExtraChapter: BibleExtraChpIdent,
    val parentChpIdent: BibleChapterIdent,
    val storage: StorageBible,
    val mResources: ReportLocator,
    actKeyDispatcher: AppCompatDrawableManager1,
    bookLinkFactory: BlKeyFactory
) : ChapterParsingTarget(
    MenuHostHelper(bibleExtraChapter, bookLinkFactory),
    bibleExtraChapter,
    null,
    GlideExperiments(bibleExtraChapter),
    DateRange(bibleExtraChapter),
    actKeyDispatcher
) {
    var mExpectContent = 0
    var mProgressCb: ProgressCalc? = null
    /**
     * Verse paragraph in the parent chapter that receives both the collected ranges and redirected
     * book links.
     */
    var activeParentVerseParId = 0
    /**
     * Both pending ids are -1 while no range is open. Otherwise they hold the first and last
     * collected paragraph ids, inclusive.
     */
    var mPendingStartParId = -1
    var mPendingEndParId = -1
    val metaGenerator = WolParserLibrary()
    val mActiveParentChapter: MenuHostHelper = MenuHostHelper(parentChpIdent, bookLinkFactory)

    init {
        mCollectingEnabled = false
    }

    fun addParentBl() {
        val chpKey = chpIdent.getChapterKey()
        // The start id is zero-padded to three digits with a fixed locale, so a chapter key with
        // start 7 becomes key + "007".
        val ref = chpKey + String.format(Locale.ENGLISH, "%03d", mPendingStartParId)
        val citate = metaGenerator.getMeta(parentChpIdent, JWHelperApplication.getContext())
        val blib = BlCitateCreator()
        blib.commitChpKey(chpKey)
        blib.mStartParagraph = mPendingStartParId
        // The paragraph after the last collected one is passed, so a range 4..6 hands 7 to
        // setEndParId.
        blib.setEndParId(mPendingEndParId + 1)
        blib.mLocale = parentChpIdent.locale
        val srcBookStr = mResources.getString(R.string.suffix_biblestudynote_label, chpIdent.locale)
        blib.mPrint = "$srcBookStr - ${citate.mPrintName}"
        // Applies the expected-content link type to the citation before it is stored.
        onBlCreated(blib)
        val blKey = PendingBookLinkKey(null).apply {
            mKey = ref
            mKeySet = true
        }

        mActiveParentChapter.addBl(activeParentVerseParId, blib, blKey)
        // Resetting is required, or the next paragraph would extend the finished range.
        mPendingStartParId = -1 // flag reset
        mPendingEndParId = -1
    }

    override fun getBlTgt(): ComplexColorCompat {
        return when (mExpectContent) {
            // For these content states, book links go to the parent chapter at the active verse
            // instead of this chapter.
            2, 3, -99 -> ComplexColorCompat(activeParentVerseParId, mActiveParentChapter)
            else -> super.getBlTgt()
        }
    }

    override fun onBlCreated(citateCreator: BlCitateCreator) {
        // Zero and -99 keep the creator's own link type; -99 still redirects the link target
        // through getBlTgt.
        if (mExpectContent > 0) {
            // only expected content should override links
            citateCreator.mLinkType = mExpectContent
        }
    }

    // paragraph change
    override fun onParagraphStartFound(paragraphId: Int) {
        super.onParagraphStartFound(paragraphId)

        if (mCollectingEnabled) {
            // Paragraphs 4, 5, 6 then 9: 4 opens the range, 5 and 6 extend the end, 9 is not 7, so
            // 4..6 is flushed and 9 opens a new range.
            if (mPendingStartParId == -1) {
                mPendingStartParId = paragraphId
            } else if (paragraphId != mPendingEndParId + 1) {
                addParentBl()
                mPendingStartParId = paragraphId
            }
            mPendingEndParId = paragraphId
        }
    }

    // publication-link
    override fun onPubLinkFound(pubUrl: String?, linkClassAdept: Boolean) {
        super.onPubLinkFound(pubUrl, linkClassAdept)
        // Clears the active paragraph's content text after the base handling, and does nothing
        // when there is no active paragraph.
        mActiveParagraph?.mContentText = null
    }
}
