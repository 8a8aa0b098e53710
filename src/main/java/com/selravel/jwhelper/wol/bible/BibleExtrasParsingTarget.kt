/*
 * Parses a Bible extras chapter and links runs of its paragraphs back to one verse of the parent
 * Bible chapter. While mCollectingEnabled is true, onParagraphStartFound groups consecutive
 * paragraph numbers into one pending run held in mPendingStartParId and mPendingEndParId. A gap
 * commits the run through addParentBl, which builds a BlCitateCreator and adds it to
 * parentChpBlData at activeParentVerseParId. onBlCreated stamps the expected link type on each
 * creator, and getBlTgt sends decoded links of type 2 to that same parent verse instead of this
 * chapter.
 */
package com.selravel.jwhelper.wol.bible

import com.selravel.jwhelper.R
import com.selravel.jwhelper.library.booklink.BlCitateCreator
import com.selravel.jwhelper.library.ident.BibleChapterIdent
import com.selravel.jwhelper.library.ident.BibleExtraChpIdent
import com.selravel.jwhelper.other.UpdateInfoParser
import com.selravel.jwhelper.search.SearchLocaleRes
import com.selravel.jwhelper.storage.StorageBibleImpl
import com.selravel.jwhelper.ui.main.Styling
import com.selravel.jwhelper.wol.BlDecodeTarget
import com.selravel.jwhelper.wol.ChapterParsingTarget
import com.selravel.jwhelper.wol.PendingBookLinkKey
import com.selravel.jwhelper.wol.tgt.ExpectBlLinkType
import com.selravel.jwhelper.merged.GlideExperiments
import com.selravel.jwhelper.merged.`Option$1`
import com.selravel.jwhelper.merged.SVG
import java.util.Locale
import com.selravel.jwhelper.merged.ProcessFinisher
import com.selravel.jwhelper.merged.MenuHostHelper

class BibleExtrasParsingTarget(
    ident: BibleExtraChpIdent,
    parentChpIdent: BibleChapterIdent,
    experiments: GlideExperiments,
    finisher: ProcessFinisher,
    @JvmField val parentChpBlData: ProcessFinisher,
    storage: StorageBibleImpl,
    @JvmField val mResources: SearchLocaleRes,
    mDefaultImgContainer: MenuHostHelper
) : ChapterParsingTarget(finisher, ident, null, experiments, SVG(ident), mDefaultImgContainer) {

    @JvmField
    val parentChpIdent: BibleChapterIdent
    /**
     * Paragraph id in the parent chapter under which committed runs and type 2 links are filed; it
     * is read when a run is committed, not when it starts, so changing it mid-run files the whole
     * run under the new value.
     */
    @JvmField
    var activeParentVerseParId = 0
    @JvmField
    val storage: StorageBibleImpl

    /**
     * first and last paragraph of the pending row of connected paragraphs, -1 if none
     */
    @JvmField
    var mPendingStartParId: Int = -1
    @JvmField
    var mPendingEndParId: Int = -1
    @JvmField
    var mProgressCb: Styling? = null

    /**
     * links of type 2 are added to the parent chapter data at the active parent verse,
     * all others use the default target
     * @return
     */
    override fun getBlTgt(): BlDecodeTarget {
        val expectBlLinkType = mExpectContent
        // Only an ExpectBlLinkType expectation can redirect; a null or other expectation falls
        // through to the default target.
        if (expectBlLinkType is ExpectBlLinkType) {
            if (expectBlLinkType.blLinkType == 2) {
                return BlDecodeTarget(parentChpBlData, activeParentVerseParId)
            }
        }
        return super.getBlTgt()
    }

    fun addParentBl() {
        // Key of the run's first paragraph: the chapter key plus the start id zero-padded to three
        // digits, e.g. start 7 gives chapterKey + "007".
        val startKey = chpIdent.chapterKey + String.format(Locale.ENGLISH, "%03d", mPendingStartParId)
        val citateCreator = BlCitateCreator()
        citateCreator.commitChpKey(chpIdent.chapterKey)
        citateCreator.mStartParagraph = mPendingStartParId
        // End is passed one past the last paragraph, so a run 7..9 gives setEndParId(10).
        citateCreator.setEndParId(mPendingEndParId + 1)
        citateCreator.mLocale = parentChpIdent.locale
        // Display text is the localized label, a dash, then the parent's full book name and
        // chapter number; names use this chapter's locale while the creator takes the parent's
        // locale.
        citateCreator.mPrint = "${mResources.getString(R.string.suffix_biblestudynote_label, chpIdent.locale)} - ${mResources.getFullBibleBookName(parentChpIdent.bookIdx, chpIdent.locale)} ${parentChpIdent.chapter}"
        // Sets the link type from the current expectation before the creator is stored.
        onBlCreated(citateCreator)
        val pendingKey = PendingBookLinkKey(null)
        pendingKey.mKey = startKey
        pendingKey.mKeySet = true
        parentChpBlData.addBl(activeParentVerseParId, pendingKey, citateCreator)

        // Clearing the run lets the next paragraph start a fresh one in onParagraphStartFound.
        mPendingStartParId = -1
        mPendingEndParId = -1
    }

    override fun onBlCreated(pCreator: BlCitateCreator) {
        val expectBlLinkType = mExpectContent
        if (expectBlLinkType != null) {
            // A non-null expectation that is not an ExpectBlLinkType makes this cast throw; with
            // no expectation the link type is left unchanged.
            pCreator.mLinkType = (expectBlLinkType as ExpectBlLinkType).blLinkType
        }
    }

    override fun onParagraphStartFound(paragraphNumber: Int) {
        super.onParagraphStartFound(paragraphNumber)
        if (mCollectingEnabled) {
            if (mPendingStartParId == -1) {
                mPendingStartParId = paragraphNumber
            } else if (paragraphNumber != mPendingEndParId + 1) { //create a single Bl for each unconnected content row
                addParentBl()
                mPendingStartParId = paragraphNumber
            } //else connected to previous paragraph
            // Example: paragraphs 3, 4, 5, 8 build run 3..5; at 8 that run is committed and a new
            // run starts at 8. The final run is only committed by a later call to addParentBl.
            mPendingEndParId = paragraphNumber
        }
    }

    companion object {
        @JvmField
        val DEFAULT: UpdateInfoParser = UpdateInfoParser(29.toByte())
        @JvmField
        val VIDEO_MEDIA: `Option$1` = `Option$1`(1)
    }

    init {
        this.parentChpIdent = parentChpIdent
        this.storage = storage
        // Collecting starts disabled, so paragraphs seen before mCollectingEnabled is set to true
        // start no run.
        mCollectingEnabled = false
    }
}
