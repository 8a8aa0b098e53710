/*
 * Parses a Bible chapter and records, for each verse start, its chapter and its character offset
 * in the plain text into the per-book structure of mBibleDataCreator. onText counts text
 * characters as they arrive, and onParagraphStartFound turns the running count into a VersData
 * filed under the active text-flow paragraph and the verse's paragraph number.
 * mActiveTextParagraph and mActiveBibleChapter must be non-negative before verse starts arrive,
 * else the verse is skipped with a printed stack trace; mActiveBookIndex is used unchecked.
 */
package com.selravel.jwhelper.wol.bible

import com.selravel.jwhelper.merged.MenuHostHelper
import com.selravel.jwhelper.library.bible.structure.VersData
import com.selravel.jwhelper.library.ident.BibleChapterIdent
import com.selravel.jwhelper.ui.main.`ContMainView$3`
import com.selravel.jwhelper.wol.ChapterParsingTarget
import com.selravel.jwhelper.merged.GlideExperiments
import com.selravel.jwhelper.merged.SVG
import com.selravel.jwhelper.merged.ProcessFinisher

class BibleParsingTarget(
    finisher: ProcessFinisher,
    chapterIdent: BibleChapterIdent,
    @JvmField val mBibleDataCreator: `ContMainView$3`,
    defaultGlideKeyHelper: MenuHostHelper
) : ChapterParsingTarget(finisher, chapterIdent, null, GlideExperiments(chapterIdent), SVG(chapterIdent), defaultGlideKeyHelper) {

    /**
     * Content type copied onto each new paragraph at its start; -1 until set.
     */
    @JvmField
    var mPendingContentType = -1
    @JvmField
    var mActiveBibleChapter = 0
    @JvmField
    var mActiveBookIndex = -1
    @JvmField
    var mActiveTextParagraph = -1

    /**
     * char position of verse in learning text, not html!
     */
    @JvmField
    var mTextCharCount = 0

    override fun onParagraphStartFound(paragraphNumber: Int) {
        super.onParagraphStartFound(paragraphNumber)
        // Throws if the super call left no active paragraph; type and number are set even when the
        // checks below skip registration.
        val paragraph = mActiveParagraph!!
        paragraph.mContentTyp = mPendingContentType
        paragraph.mParagraphNumber = paragraphNumber
        if (mActiveTextParagraph < 0) {
            Exception("No active text-flow paragraph! Did you forgot to call onTextFlowParStart()?").printStackTrace()
            return
        }
        if (mActiveBibleChapter < 0) {
            Exception("No active chapter").printStackTrace()
            return
        }
        // The offset counts only text passed to onText so far, e.g. after "In the beginning" (16
        // chars) the next verse gets offset 16.
        val versData = VersData(mActiveBibleChapter, mTextCharCount)

        // register the verse start in the active text-flow paragraph of the book
        // chapters of one bible are parsed on several threads into the same structure
        synchronized(mBibleDataCreator) {
            val bibleBookData = mBibleDataCreator.getBibleBookData(mActiveBookIndex)
            bibleBookData[mActiveTextParagraph].put(paragraphNumber, versData)
        }
    }

    override fun onText(characterSequence: String) {
        mTextCharCount += characterSequence.length
        super.onText(characterSequence)
    }

    override fun toString(): String {
        // Throws if no paragraph has started yet, because of the non-null assertion.
        return "BibleParsingData{${chpIdent}, actVerse=${mActiveParagraph!!.mParagraphNumber}}"
    }
}
