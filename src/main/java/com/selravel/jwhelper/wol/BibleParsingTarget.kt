/*
 * Parses a Bible chapter, tagging each paragraph with the pending content type and its id. When
 * mBibleDataCreator is present, it records the active chapter and the characters seen so far under
 * that id, in the book's data at mActiveTextParagraph. mTextCharCount grows with every text
 * callback and is never reset here. mActiveTextParagraph and mActiveBookIndex must be set before
 * paragraphs arrive.
 */
package com.selravel.jwhelper.wol

import com.selravel.jwhelper.merged.`AppCompatDrawableManager$1` as AppCompatDrawableManager1
import com.selravel.jwhelper.merged.MenuHostHelper
import com.selravel.jwhelper.library.BibleChapterIdent
import com.selravel.jwhelper.search.DateRange
import com.selravel.jwhelper.wolBibleData.BibleDataBase.VersData
import com.selravel.jwhelper.merged.GlideExperiments

/**
 * Parsing target for Bible chapters, also records verse positions into the Bible data creator
 */
class BibleParsingTarget(
    chapterHelper: MenuHostHelper,
    bibleChapterIdent: BibleChapterIdent,
    val mBibleDataCreator: GlideExperiments?,
    contentControl: AppCompatDrawableManager1
) : ChapterParsingTarget(
    chapterHelper,
    bibleChapterIdent,
    null,
    GlideExperiments(bibleChapterIdent),
    DateRange(bibleChapterIdent),
    contentControl
) {
    /**
     * -1 until a content type is assigned; it is copied onto every following paragraph.
     */
    var mPendingContentType = -1
    var mActiveBibleChapter = 0
    var mActiveBookIndex = -1
    var mActiveTextParagraph = -1

    var mTextCharCount = 0
    override fun onParagraphStartFound(paragraphId: Int) {
        super.onParagraphStartFound(paragraphId)
        // The base call creates the active paragraph, so it must run before these assignments.
        mActiveParagraph!!.mContentTyp = mPendingContentType
        mActiveParagraph!!.mParagraphNumber = paragraphId

        // Starts at -1, so a paragraph before any text-flow paragraph is set throws.
        if (mActiveTextParagraph < 0) {
            throw IllegalStateException("No active text-flow paragraph! Did you forgot to call onTextFlowParStart()?")
        }
        // Starts at 0, so only an explicitly negative chapter fails this check.
        if (mActiveBibleChapter < 0) {
            throw IllegalStateException("No active chapter")
        }
        if (mBibleDataCreator != null) {
            val bookParagraphArray = mBibleDataCreator.getBibleBookData(mActiveBookIndex)
            val bookParagraph = bookParagraphArray[mActiveTextParagraph]
            // A paragraph id seen twice in the same text paragraph replaces the earlier verse
            // data.
            bookParagraph.put(paragraphId, VersData(mActiveBibleChapter, mTextCharCount))
        }
    }

    override fun onText(textValue: String) {
        // The length is counted before base processing, so offsets include every text piece,
        // whatever the base does with it.
        mTextCharCount += textValue.length
        super.onText(textValue)
    }

    override fun toString(): String {
        return "BibleParsingData{" +
                chpIdent +
                ", actVerse=" + mActiveParagraph!!.mParagraphNumber +
                '}'
    }
}
