/*
 * Runs a text query against the online library search for English, German or Tagalog and turns the
 * results page into OnlineSearchResult entries. search builds the URL and a SearchParsingTarget,
 * startParsing enters the results container, and the overridden tag hooks fill the target while
 * parseParagraphContent walks the markup. The target carries per-result state: a result link sets
 * chapter key, locale, caption and skip flag, paragraph tags add ids, and once an li with class
 * ref has been parsed these pieces become one result and the state is cleared. Links whose chapter
 * keys fall in the index or Bible ranges mark their result as skipped.
 */
package com.selravel.jwhelper.wol

import com.selravel.jwhelper.Debug
import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory
import com.selravel.jwhelper.htmlparser.BaseReadXml
import com.selravel.jwhelper.library.PubType
import com.selravel.jwhelper.search.DateRange
import com.selravel.jwhelper.search.OnlineSearchResult
import com.selravel.jwhelper.wol.urlcoder.WolUrlCoderChapter
import com.selravel.xml.HttpHtmlParser
import java.io.IOException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale
import com.selravel.jwhelper.merged.ObservableProperty
import org.acra.util.UriUtils
import org.xmlpull.v1.XmlPullParserException

class WolParserOnlineSearch : UriUtils(0) {
    var mLocale: Locale? = null

    /**
     * Fetches search results from the WOL online search.
     *
     * @return found results or null on parsing errors
     */
    @Throws(IOException::class)
    fun search(searchString: String, locale: Locale): ArrayList<OnlineSearchResult>? {
        // Stored so that parseLink can attach the requested locale to each result.
        mLocale = locale
        val searchUrl: String
        // Only these three languages map to a search path; any other throws IOException before a
        // request is made.
        when (locale.language) {
            "en" -> searchUrl = "/en/wol/s/r1/lp-e"
            "de" -> searchUrl = "/de/wol/s/r10/lp-x"
            "tl" -> searchUrl = "/tl/wol/s/r27/lp-tg"
            else -> throw IOException("Locale $locale not supported yet")
        }
        var xml: HttpHtmlParser? = null
        return try {
            // The query is URL-encoded as UTF-8 and appended with a fixed p parameter.
            xml = HttpHtmlParser(WolParserBase.toAbsWolUrl("$searchUrl?q=" + 
                    URLEncoder.encode(searchString, "UTF-8") + "&p=par"))
            val parsingTarget = SearchParsingTarget(4, false)
            parsingTarget.mSkipNextResult = false
            startParsing(xml, parsingTarget)

            parsingTarget.mResults
        } catch (e: XmlPullParserException) {
            Debug.printException(e)
            null
        } finally {
            xml?.close()
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun startParsing(xml: HttpHtmlParser, target: SearchParsingTarget) {
        // Parsing must start inside the div with class resultsContainer; a page without it is
        // rejected.
        if (!xml.stepInToTag("div", "class", "resultsContainer")) {
            throw XmlPullParserException("Base content container not found!")
        }
        parseParagraphContent(xml, target)
        xml.requireEndTag("div")
        xml.stepOutToTag()
    }
    
    override fun parseLink(xml: BaseReadXml, target: ObservableProperty) {
        val parsingTarget = target as SearchParsingTarget
        val intLink: String?
        val attrCssClass = xml.getAttribute("class")

        // Only anchors whose class is exactly lnk are result links; any other anchor is parsed as
        // ordinary content.
        if (attrCssClass != null && attrCssClass.equals("lnk")) {
            intLink = xml.getAttribute("href")
            try {
                val coder = DateRange(null, BlKeyFactory.getInstance(),
                        29, false)
                        .getCoder(intLink) as WolUrlCoderChapter
                val chpKey = coder.mSplitter.getChpKey()
                val realLang = mLocale
                val pubTypeIndex = PubType.PUB_TYPE_INDEX
                val pubTypeBible = PubType.PUB_TYPE_BIBLE
                // The chapter key must be numeric, otherwise toInt throws NumberFormatException.
                val chpKeyNumber = chpKey.toInt()
                val realPubType: PubType
                // chapter key ranges of index publications
                if (chpKeyNumber > 1200270000 && chpKeyNumber < 1300000000 ||
                        chpKeyNumber > 1200020000 && chpKeyNumber < 1200030000) {
                    realPubType = pubTypeIndex
                } else {
                    val pubTypeUnknown = PubType.PUB_TYPE_UNKNOWN
                    // chapter key ranges of bible editions
                    val biblePubType = when {
                        chpKeyNumber < 1001000000 -> pubTypeUnknown
                        chpKeyNumber in 1001060000..1001060116 -> PubType.PUB_TYPE_BIBLE_NWT1984
                        chpKeyNumber in 1001070000..1001072113 -> PubType.PUB_TYPE_BIBLE_NWT2017STUDY
                        chpKeyNumber in 1001061100..1001061270 -> PubType.PUB_TYPE_BIBLE_NWT2013
                        chpKeyNumber in 1101985060..1101985125 -> PubType.PUB_TYPE_BIBLE_INTERLINEAR
                        chpKeyNumber in 1101972130..1101972206 -> PubType.PUB_TYPE_BIBLE_BYINGTON
                        chpKeyNumber < 1102000000 -> pubTypeBible
                        else -> pubTypeUnknown
                    }
                    realPubType = if (biblePubType != pubTypeUnknown) pubTypeBible else pubTypeUnknown
                }
                if ((realPubType == pubTypeIndex) or
                        (realPubType == pubTypeBible)) {
                    // The flag tells the enclosing li ref handler to drop this result, and
                    // skipping the link body keeps its text out of the caption.
                    parsingTarget.mSkipNextResult = true
                    xml.skip()
                } else {
                    parsingTarget.mChapterKey = chpKey
                    parsingTarget.mLocale = realLang
                    parsingTarget.mSkipNextResult = false
                    // Text appended while parsing the link body is cut out by offset to form the
                    // caption, leaving earlier text in place.
                    val captionTextOffset = parsingTarget.text.length
                    parseParagraphContent(xml, target)
                    parsingTarget.mCaption = UriUtils.stripWhiteAndNewLine(parsingTarget.text.substring(captionTextOffset))
                }
            } catch (e: WolException) {
                e.toString()
                // An undecodable link drops just this result instead of failing the whole search.
                parsingTarget.mSkipNextResult = true
                xml.skip()
            }
        } else
            parseParagraphContent(xml, target)
    }

    /**
     * Style tags add nothing of their own; their content is parsed as paragraph text.
     */
    override fun parseStyle(xml: BaseReadXml, target: ObservableProperty) {
        parseParagraphContent(xml, target as SearchParsingTarget)
    }

    override fun parseUnknownTag(xml: BaseReadXml, target: ObservableProperty) {
        target as SearchParsingTarget
        val tag = xml.mParser.name
        val attrCssClass = xml.getAttribute("class")
        if ("div" == tag) {
            // The preview is taken from the target's whole accumulated text, not just this div,
            // after whitespace and newlines are stripped.
            if ("document" == attrCssClass) { //text preview (after results)
                parseParagraphContent(xml, target)
                target.mTextPreview = UriUtils.stripWhiteAndNewLine(target.text)
                return
            }
        } else if ("p" == tag) {
            val attrId = xml.getAttribute("data-pid")
            if (attrId != null) {
                try {
                    // The id is recorded and the p then falls through to normal content parsing
                    // below; a malformed data-pid is only logged.
                    val paragraphId = attrId.toInt()
                    if (target.mParagraphs == null) {
                        target.mParagraphs = ArrayList()
                    }
                    target.mParagraphs!!.add(paragraphId)
                } catch (e: NumberFormatException) {
                    Debug.printError("Error on paragraphId detection " + e.message)
                }
            }
        } else if ("span" == tag && "count" == attrCssClass) {
            xml.skip() // number counter
            return
        } else if ("li" == tag && "ref" == attrCssClass) { // new result part start
            // The caption of this result part is isolated by the text offset, as in parseLink.
            val captionTextOffset = target.text.length
            parseParagraphContent(xml, target)
            val resultCaption = UriUtils.stripWhiteAndNewLine(target.text.substring(captionTextOffset))
            // An li ref without text leaves all per-result state untouched, so it carries over to
            // the next li ref.
            if (!resultCaption.isEmpty()) {
                if (!target.mSkipNextResult) {
                    // The caption is placed in front of any preview already collected, joined by a
                    // newline.
                    target.mTextPreview = (resultCaption + (if (target.mTextPreview != null) "\n" + target.mTextPreview else ""))
                    if (target.mChapterKey == null) throw XmlPullParserException("Incomplete, no chapter key set!")
                    if (target.mResults == null) target.mResults = ArrayList()
                    val startPar: Int
                    val endPar: Int
                    // A result points at one paragraph: start is the first recorded id and end is
                    // start plus one; e.g. ids [7, 9] give 7 and 8. Without ids both are -1.
                    if (target.mParagraphs != null && target.mParagraphs!!.size > 0) {
                        startPar = target.mParagraphs!![0]
                        endPar = target.mParagraphs!![0] + 1
                    } else {
                        startPar = -1
                        endPar = -1
                    }
                    val key = BlCitateCreator()
                    key.commitChpKey(target.mChapterKey)
                    key.mStartParagraph = startPar
                    key.setEndParId(endPar)
                    key.mLocale = target.mLocale
                    key.mPrint = target.mCaption
                    target.mResults!!.add(OnlineSearchResult(key, target.mTextPreview))
                }
                // State is reset after every non-empty result, kept or skipped, so nothing leaks
                // into the next one.
                target.mChapterKey = null
                target.mTextPreview = null
                target.mCaption = null
                target.mParagraphs = null
                target.mLocale = null
                target.mSkipNextResult = false
            }
            return
        } else if ("li" == tag && "thumbnail" == attrCssClass) {
            xml.skip()
            return
        }
        parseParagraphContent(xml, target)
    }
    
    /**
     * Mutable accumulator shared by all hooks during one search; only mResults outlives a single
     * result.
     */
    class SearchParsingTarget(type: Int, ignoreSetThread: Boolean) : ObservableProperty(type, ignoreSetThread) {
        var mResults: ArrayList<OnlineSearchResult>? = null
        var mChapterKey: String? = null
        var mParagraphs: ArrayList<Int>? = null
        var mCaption: String? = null
        var mTextPreview: String? = null
        var mLocale: Locale? = null
        var mSkipNextResult: Boolean = false
    }
}
