/*
 * Builds search results from parsed markup: onChpKeyFound classifies each result's chapter key and
 * either starts a new pending citation with an empty text preview or flags the result to be
 * skipped, and onText appends the text that follows to the current preview.
 */
package com.selravel.jwhelper.wol.search

import com.selravel.jwhelper.library.booklink.BlCitateCreator
import com.selravel.jwhelper.library.ident.PubType
import java.util.Locale
import com.selravel.jwhelper.merged.ObservableProperty

/**
 * Contains temporary data, that build up a result
 * and a result data
 */
class SearchParsingTarget(@JvmField val locale: Locale) : ObservableProperty(5.toByte(), false) {
	@JvmField
	var mTextPreview: StringBuilder? = null
	@JvmField
	var pendingBl: BlCitateCreator? = null
	@JvmField
	var mParagraphs: ArrayList<Any?>? = null
	@JvmField
	val mResults: ArrayList<Any?> = ArrayList()
	@JvmField
	var mSkipNextResult = false
	
	/**
	 * creates new results
	 */
	fun onChpKeyFound(chpKey: String): Boolean {
		//bible and index chapters are skipped, results are only created for other publications
		val indexType = PubType.PUB_TYPE_INDEX
		val bible = PubType.PUB_TYPE_BIBLE
		// A non-numeric or out-of-Int key throws NumberFormatException.
		val chpNumber = chpKey.toInt()
		var pubType = when {
			chpNumber > 1200270000 && chpNumber < 1300000000 || chpNumber > 1200020000 && chpNumber < 1200030000 -> {
				indexType
			}
			else -> {
				// Keys below 1001000000 are unknown; ranges are tested in order, so the named
				// Bible editions match before the wider 1001000000 until 1102000000 range.
				when (chpKey.toInt()) {
					in 1001000000..Int.MAX_VALUE -> when (chpKey.toInt()) {
						in 1001060000..1001060116 -> PubType.PUB_TYPE_BIBLE_NWT1984
						in 1001070000..1001072113 -> PubType.PUB_TYPE_BIBLE_NWT2017STUDY
						in 1001061100..1001061270 -> PubType.PUB_TYPE_BIBLE_NWT2013
						in 1101985060..1101985125 -> PubType.PUB_TYPE_BIBLE_INTERLINEAR
						in 1101972130..1101972206 -> PubType.PUB_TYPE_BIBLE_BYINGTON
						in 1001000000 until 1102000000 -> bible
						else -> PubType.PUB_TYPE_UNKNOWN
					}
					else -> PubType.PUB_TYPE_UNKNOWN
				}
			}
		}

		// Every Bible edition collapses to bible, so only index and unknown types remain distinct.
		pubType = when (pubType) {
			indexType, PubType.PUB_TYPE_UNKNOWN -> pubType
			else -> bible
		}

		// Hence results are made only for unknown keys: e.g. 1200025000 is index and skipped,
		// while 1102500000 matches no range, is unknown and starts a result.
		if (pubType == indexType || pubType == bible) {
			mSkipNextResult = true
			return false
		}
		pendingBl = BlCitateCreator()
		pendingBl!!.commitChpKey(chpKey)
		pendingBl!!.mLocale = locale
		// A fresh preview per result; onText fills it until the next key.
		mTextPreview = StringBuilder()
		mSkipNextResult = false
		return true
	}

	override fun onText(text: String) {
		super.onText(text)
		// Before the first result the preview is null and the text is dropped.
		mTextPreview?.append(text)
	}
}
