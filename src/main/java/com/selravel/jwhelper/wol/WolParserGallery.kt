/*
 * Scrapes gallery pages of the online library HTML with a pull parser. The instance parse method
 * walks to the selected gallery item and hands its title, caption paragraphs, images and videos to
 * a GalleryParsingTarget. The nested grid parser fills a GalleryData with one WebContentData per
 * tile. The companion functions chain these steps: find the gallery link on a Bible page, load
 * that page's book grid, then pick the book's entry by URL suffix. Each companion function that
 * opens a parser closes it in a finally block.
 */
package com.selravel.jwhelper.wol

import com.selravel.jwhelper.merged.Trace
import com.selravel.jwhelper.htmlparser.BaseReadXml
import com.selravel.jwhelper.library.BibleIdKey
import com.selravel.jwhelper.library.IdentFactoryBible
import com.selravel.xml.HttpHtmlParser
import java.io.IOException
import java.util.ArrayList
import java.util.regex.Pattern
import com.selravel.jwhelper.merged.ObservableProperty
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class WolParserGallery : WolParserBase() {

    /**
     * Parses the selected gallery item: title, caption paragraphs and images/videos.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(xml: HttpHtmlParser, target: GalleryParsingTarget) {
        // Scans forward at any depth to the first div whose class contains gallerySelectedItem,
        // ignoring everything before it.
        while (xml.mParser.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.mParser.eventType == XmlPullParser.START_TAG) {
                val name = xml.mParser.name
                val attrClass = xml.getAttribute("class")

                if (name.equals("div") && attrClass != null &&
                        attrClass.contains("gallerySelectedItem")) {
                    break
                }
            }
        }
        // The scan also stops at END_DOCUMENT, so arriving here without a current start tag means
        // no selected item exists.
        if (xml.mParser.eventType != XmlPullParser.START_TAG)
            throw XmlPullParserException("GalleryItem tag not found")

        // Walks the direct children of the selected item; every branch must leave the parser on
        // that child's end tag, which the requireEndTag after the branches checks.
        while (xml.mParser.nextTag() != XmlPullParser.END_TAG) {
            val name = xml.mParser.name
            val attrClass = xml.getAttribute("class")

            if (name.equals("div") && attrClass != null && attrClass.contains("mediaTitle") && attrClass.contains("wide")) {
                // skip consumes the title div, and its returned text, trimmed of whitespace and
                // control characters (<= ' '), becomes the print name; nothing is stored when
                // target.meta is null.
                val title = xml.skip().trim { it <= ' ' }
                target.meta?.let { it.printName = title
                }
            } else if (name.equals("div") && attrClass != null && attrClass.contains("mediaCaption")) {
                // The caption div's depth bounds the loop: the first token at or above this depth
                // means the caption has been left.
                val depth = xml.mParser.depth
                while (true) {
                    val curElementType = xml.nextTagOrText()
                    if (curElementType == XmlPullParser.END_DOCUMENT || xml.mParser.depth <= depth)
                        break
                    else if (curElementType == XmlPullParser.START_TAG && xml.mParser.name.equals("p")) {
                        val attrId = xml.getAttribute("data-pid")
                        // Paragraphs without data-pid map to -1 and are not reported; a
                        // non-numeric data-pid makes toInt throw NumberFormatException.
                        val paragraphId = attrId?.toInt() ?: -1
                        if (paragraphId != -1) {
                            // The paragraph id is announced before its content is streamed into
                            // the same target, so that content belongs to this paragraph.
                            target.onParagraphStartFound(paragraphId)
                            parseParagraphContent(xml, target)
                            xml.requireEndTag("p")
                        }
                    }
                }
            } else if (name.equals("div") && attrClass != null && attrClass.contains("mediaContent")) {
                // Uses the same depth-bounded walk as the caption, so img tags and video
                // containers nested at any level inside the media block are reported.
                val depth1 = xml.mParser.depth
                while (true) {
                    val curElementType = xml.nextTagOrText()
                    if (curElementType == XmlPullParser.END_DOCUMENT)
                        break
                    val name2 = xml.mParser.name
                    val attrClass2 = xml.getAttribute("class type $curElementType")
                    if (xml.mParser.depth <= depth1)
                        break
                    if (curElementType == XmlPullParser.START_TAG) {
                        val name3 = xml.mParser.name
                        val attrSource = xml.getAttribute("src")
                        val attrClass3 = xml.getAttribute("class")
                        if (name3.equals("img")) {
                            // The relative src is made absolute by prefixing the site origin; no
                            // second value is passed.
                            target.onImageFound("https://wol.jw.org" + attrSource, null)
                        } else if (name3.equals("div") && attrClass3 != null && attrClass3.contains(
                                        "videoContainer")) {
                            // Video containers are handed to parseVideo together with the same
                            // target.
                            parseVideo(xml, target)
                        }
                    }
                }
            } else
                xml.skip()
            xml.requireEndTag(name)
        }
        // After the children, the parser must be on the closing tag of the selected item div.
        xml.requireEndTag("div")
    }
    
    /**
     * Tags routed here are parsed as paragraph content again, so wrapper elements inside a caption
     * still contribute their text.
     */
    override fun parseUnknownTag(xml: BaseReadXml, target: ObservableProperty) {
        parseParagraphContent(xml, target as GalleryParsingTarget)
    }

    /** classId 0: gallery item list grid, 1: bible book gallery grid */
    class WolBibleBookGalleryGrid(val classId: Int) : Trace() {
        /**
         * Called for each tile link. With classId 1, a new item holding the href is created when
         * there is no active item or the active one already has a URL, then the link's child divs
         * with a title class supply the name.
         */
        override fun parseTileLink(xml: HttpHtmlParser, target: ObservableProperty): GalleryData {
            when (classId) {
                1 -> {
                    val packag = target as GalleryData
                    val link = xml.getAttribute("href")
                    val item = packag.mActiveItem
                    if (item == null || item.mUrl != null) {
                        packag.createNewItem(null, link)
                    }
                    while (xml.mParser.nextTag() != XmlPullParser.END_TAG) {
                        val name = xml.mParser.name
                        val attrClass = xml.getAttribute("class")
                        if (name.equals("div") && attrClass != null && attrClass.contains("title")) {
                            val title = xml.skip()
                            val item1 = packag.mActiveItem
                            // A title is only written into an unnamed item; if the active one
                            // already has a print name, a new item is started, so each tile name
                            // yields one entry.
                            if (item1 == null || item1.mPrint != null) {
                                packag.createNewItem(title, null)
                            }
                            packag.mActiveItem!!.mPrint = title
                            // Removes underscores and every character that is not a word
                            // character, digit, one of the listed umlauts, plus or minus; e.g. "1.
                            // Mose" becomes "1Mose".
                            packag.mActiveItem!!.mIntName = title.replace("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]".toRegex(), "")
                        } else
                            xml.skip()
                    }
                    return packag
                }
                else -> {
                    // For classId 0, and for any other value but 1: the href starts a new item
                    // when none is active or the active one already has a URL, otherwise it
                    // completes the active item; the link body is skipped.
                    val packag = target as GalleryData
                    val link = xml.getAttribute("href")
                    val item = packag.mActiveItem
                    if (item == null || item.mUrl != null) {
                        packag.createNewItem(null, link)
                    } else
                        item.mUrl = link
                    xml.skip()
                    return packag
                }
            }
        }

        /**
         * For classId 0, a span with a title class outside the link names the active item, or
         * starts a new one if it is already named; other classIds use the inherited handling.
         */
        override fun parseUnknownTileTag(xml: HttpHtmlParser, target: ObservableProperty): ObservableProperty {
            when (classId) {
                0 -> {
                    val packag = target as GalleryData
                    val name = xml.mParser.name
                    val attrClass = xml.getAttribute("class")
                    if (name.equals("span") && attrClass != null && attrClass.contains("title")) {
                        val title = xml.skip()
                        val item = packag.mActiveItem
                        if (item == null || item.mPrint != null) {
                            packag.createNewItem(title, null)
                        }
                        packag.mActiveItem!!.mPrint = title
                        // Same normalisation as in the classId 1 branch of parseTileLink.
                        packag.mActiveItem!!.mIntName = title.replace("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]".toRegex(), "")
                    } else
                        xml.skip()
                    return packag
                }
                else -> {
                    super.parseUnknownTileTag(xml, target)
                    return target
                }
            }
        }
    }

    /**
     * Collects grid tiles in page order; mActiveItem is always the last entry of mResults and is
     * the one still being filled.
     */
    class GalleryData : ObservableProperty(4, false) {
        val mResults = ArrayList<WebContentData>()
        var mActiveItem: WebContentData? = null
        fun createNewItem(print: String?, url: String?) {
            val item = mActiveItem
            // A new item may only start once the previous one has URL, internal name and print
            // name all set; otherwise parsing fails with XmlPullParserException.
            if (item != null && (item.mUrl == null || item.mIntName == null || item.mPrint == null)) {
                throw XmlPullParserException("Previous data incomplete but attempt to create a new one! $mActiveItem")
            }
            // The new item is made active and appended at once, so later assignments through
            // mActiveItem change the entry already in mResults.
            mActiveItem = WebContentData(null, url, print)
            mResults.add(mActiveItem!!)
        }
    }

    companion object {
        @JvmStatic
        @Throws(WolException::class)
        fun decodeMediaItemKey(url: String): String {
            // Captures the digit run after a one-to-three-digit path segment at the end of the
            // URL, ignoring a fragment; e.g. ".../12/3456#x" yields "3456", and ".../12/" yields
            // an empty key.
            val pattern = Pattern.compile(".*/[0-9]{1,3}/([0-9]*)(?:#.*)?$")
            val matcher = pattern.matcher(url)
            if (!matcher.find()) {
                throw WolException(3, "Media key not parsable $url")
            }
            val mediaKey = matcher.group(1)
            return mediaKey
        }

        @JvmStatic
        @Throws(WolException::class)
        fun findGalleryForBook(galleries: ArrayList<WebContentData>, bibleLibIndex: Int,
                bibleKey: BibleIdKey): WebContentData {
            // Builds the suffix "<bible name>/<index+1>", so index 0 looks for a URL ending in
            // "/1"; the key must be a BibleIdKeyImpl or the cast throws ClassCastException.
            val target = BibleIdKey.getBibleNameFromKey((bibleKey as IdentFactoryBible.BibleIdKeyImpl).mBibleKey) +
                    "/" + (bibleLibIndex + 1)
            // The first gallery whose URL ends with the suffix wins; no match throws WolException
            // with code 2.
            for (i in galleries.indices) {
                val gallery = galleries[i]
                if (gallery.mUrl.endsWith(target)) {
                    return gallery
                }
            }
            throw WolException(2,
                    "No gallery found for bible book $bibleLibIndex ($bibleKey)")
        }

        @JvmStatic
        @Throws(WolException::class, IOException::class, XmlPullParserException::class)
        fun getGalleryUrl(bibleUrl: String): String? {
            val xml = HttpHtmlParser.initHtmlParser(WolParserBase.toAbsWolUrl(bibleUrl))
            try {
                // Looks for an li whose class is exactly bibleMediaGallery and returns the href of
                // its first a child, skipping other children; if that li has no a child the scan
                // goes on, and reaching END_DOCUMENT throws WolException.
                while (true) {
                    if (xml.mParser.next() == XmlPullParser.END_DOCUMENT)
                        break
                    if (xml.mParser.eventType == XmlPullParser.START_TAG && xml.mParser.name.equals("li")) {
                        val attrClass = xml.getAttribute("class")
                        if (attrClass != null && attrClass.equals("bibleMediaGallery")) {
                            while (xml.mParser.nextTag() != XmlPullParser.END_TAG) {
                                if (xml.mParser.name.equals("a")) {
                                    return xml.getAttribute("href")
                                }
                                xml.skip()
                            }
                        }
                    }
                }
                throw WolException()
            } finally {
                xml.close()
            }
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun loadBibleBookList(bibleGalleryUrl: String): ArrayList<WebContentData> {
            val xml = HttpHtmlParser.initHtmlParser(WolParserBase.toAbsWolUrl(bibleGalleryUrl))
            try {
                val resultsPackage = GalleryData()
                // Grid type 1 reads the Bible book tiles; the list keeps page order.
                WolBibleBookGalleryGrid(1).parse(xml, resultsPackage)
                return resultsPackage.mResults
            } finally {
                xml.close()
            }
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun loadItemList(contentEntryUrl: String): ArrayList<WebContentData> {
            val xml = HttpHtmlParser.initHtmlParser(WolParserBase.toAbsWolUrl(contentEntryUrl))
            try {
                val resultsPackage = GalleryData()
                // Grid type 0 reads a plain gallery item list.
                WolBibleBookGalleryGrid(0).parse(xml, resultsPackage)
                return resultsPackage.mResults
            } finally {
                xml.close()
            }
        }

        @JvmStatic
        @Throws(WolException::class)
        fun findGalleryForBook(bibleUrl: String, bibleLibIndex: Int,
                bibleKey: BibleIdKey): WebContentData {
            // Three network and parse steps in order; IO and XML errors are wrapped into
            // WolException, so callers handle a single exception type.
            try {
                // A missing gallery link is reported as WolException code 1.
                val galleryUrl = getGalleryUrl(bibleUrl) ?: throw WolException(
                        1, "No bible media url found!")
                val bookGalleries = loadBibleBookList(galleryUrl)
                return findGalleryForBook(bookGalleries, bibleLibIndex, bibleKey)
            } catch (e: IOException) {
                throw WolException(e)
            } catch (e: XmlPullParserException) {
                throw WolException(e)
            }
        }
    }
}
