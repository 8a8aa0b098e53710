/*
 * Gathers static helpers with an abstract base that builds typefaces. The resource helpers first
 * resolve a referenced resource id and fall back to the TypedArray's own value. The book-link
 * helpers build a whole-chapter link from a chapter ident or read one from XML by its tag name.
 * The URL helpers turn a chapter key, locale and paragraph or anchor into share and reading
 * addresses. On the instance side, font data is copied to a temporary file before it is loaded as
 * a Typeface, and font candidates are scored by weight and italic match. The companion object
 * holds no fields, so its helpers share no state.
 */
package com.selravel.jwhelper.merged

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.widget.ResourceManagerInternal
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat
import com.selravel.jwhelper.merged.MenuHostHelper

import com.selravel.jwhelper.content.chapter.ParSorter
import com.selravel.jwhelper.core.tools.`ImageTools$ImageException`
import com.selravel.jwhelper.library.ChpIdentList
import com.selravel.jwhelper.library.booklink.BlBibleCreator
import com.selravel.jwhelper.library.booklink.BlCitateCreator
import com.selravel.jwhelper.library.booklink.BookLink
import com.selravel.jwhelper.library.booklink.BookLinkWeblink
import com.selravel.jwhelper.library.ident.ContentIdent
import com.selravel.jwhelper.ui.main.HlPreview
import com.selravel.jwhelper.xml.ReadFromXml
import com.selravel.jwhelper.xml.ReadXml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import com.selravel.jwhelper.library.ident.BibleChapterIdent
import com.selravel.jwhelper.library.ident.BibleIdKey
import com.selravel.jwhelper.library.ident.ChpKeyIdent
import com.selravel.jwhelper.library.ident.IdentFactoryBible
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException
import com.selravel.jwhelper.merged.GlideExperiments
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import com.google.android.material.shape.Shapeable

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern


import org.acra.ACRA
import org.acra.config.Configuration
import org.acra.config.CoreConfiguration
import com.selravel.jwhelper.merged.Util

/**
 * Subclasses supply view lookup, Shapeable value access and the font-info based typeface
 * factories. The file and resource based factories and findBestInfo are open defaults that
 * subclasses may override.
 */
abstract class StubCreator : ParSorter {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(i: Int)

    companion object {
        @JvmStatic
        fun getDrawable(context: Context, array: TypedArray, i: Int): Drawable? {
            // The fallback to array.getDrawable(i) covers three cases: the attribute is absent,
            // its resource id is 0 (the value is not a reference), or the id cannot be resolved to
            // a drawable through the context-based overload.
            if (array.hasValue(i)) {
                val resourceId = array.getResourceId(i, 0)
                if (resourceId != 0) {
                    val drawable: Drawable? = getDrawable(context, resourceId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return array.getDrawable(i)
        }

        @JvmStatic
        fun getColorStateList(context: Context, array: TypedArray, i: Int): ColorStateList? {
            if (array.hasValue(i)) {
                val resourceId = array.getResourceId(i, 0)
                if (resourceId != 0) {
                    // Same order as getDrawable: a resolvable resource reference wins; otherwise
                    // the TypedArray's own color state list is returned, which may be null.
                    val colorStateList: ColorStateList? = ConfigUtils.getColorStateList(context, resourceId)
                    if (colorStateList != null) {
                        return colorStateList
                    }
                }
            }
            return array.getColorStateList(i)
        }

        @JvmStatic
        fun getColorStateList(context: Context, appCompatTextHelper: MenuHostHelper, i: Int): ColorStateList? {
            // The helper's mMenuProviders must hold a TypedArray, or this cast throws
            // ClassCastException before any lookup happens.
            val typedArray = appCompatTextHelper.mMenuProviders as TypedArray
            if (typedArray.hasValue(i)) {
                val resourceId = typedArray.getResourceId(i, 0)
                if (resourceId != 0) {
                    val colorStateList: ColorStateList? = ConfigUtils.getColorStateList(context, resourceId)
                    if (colorStateList != null) {
                        return colorStateList
                    }
                }
            }
            // Reached when the index has no value, is not a resource reference, or the reference
            // yields no color state list.
            return appCompatTextHelper.getColorStateList(i)
        }

        @JvmStatic
        fun getDrawable(context: Context, resourceID: Int): Drawable? {
            // Delegates to the AppCompat ResourceManagerInternal singleton, which the two
            // TypedArray helpers above use for the id-first lookup.
            return ResourceManagerInternal.get().getDrawable(context, resourceID)
        }

        /**
         * The printed text of a book link as shown: whitespace runs, line breaks and non-breaking
         * spaces become one space, and the ends are trimmed.
         */
        @JvmStatic
        fun cleanBlPrint(print: String): String {
            return print.replace('\u00a0', ' ').replace(Regex("\\s+"), " ").trim()
        }

        /**
         * A link to the whole chapter: a bible link to the chapter without verses, or a citate of
         * the chapter without paragraphs.
         */
        @JvmStatic
        fun createBookLink(chapter: ChpKeyIdent): BookLink {
            val key = chapter.chapterKey
            // Bible keys are built directly from the book and chapter indexes decoded from the
            // key. Only a start chapter is set, so no verse range narrows the link.
            if (BibleChapterIdent.isBibleTextKey(key)) {
                val bl = BlBibleCreator(0)
                bl.setBibleKey(IdentFactoryBible.getBibleIdentKey(key))
                bl.mBibleBook = BibleChapterIdent.getBookIndexOfChapterKey(key)
                bl.setStartChp(BibleChapterIdent.getChapterIndexOfChapterKey(key))
                bl.mLocale = chapter.locale
                return bl
            }
            // Any key that is not a bible text key is delegated to HlPreview.createBl.
            return HlPreview.createBl(chapter)
        }

        /**
         * The whole chapter of a chapter ident, or of the first chapter of a list of chapters.
         */
        @JvmStatic
        fun createBookLinkToWholeChapter(content: ContentIdent): BookLink {
            // For a list only the entry at index 0 is used. Any other ContentIdent type throws
            // IllegalStateException.
            val chapter: ChpKeyIdent = when (content) {
                is ChpKeyIdent -> content
                is ChpIdentList -> content.chpIdentAt(0)
                else -> throw IllegalStateException("Not implemented for $content")
            }
            return createBookLink(chapter)
        }

        /**
         * Reads the book link whose start tag the reader is at (or whose start tag comes next).
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun decodeBookLink(reader: ReadXml): BookLink {
            val parser = reader.mParser as XmlPullParser
            // nextTag skips whitespace to the next tag. Per XmlPullParser it throws
            // XmlPullParserException if other content comes first, and it can land on an end tag,
            // whose name then falls into the else branch.
            if (parser.eventType != XmlPullParser.START_TAG) {
                parser.nextTag()
            }
            // The tag name alone picks the link class. The chosen instance must implement
            // ReadFromXml, because the cast below would otherwise throw, and it consumes the
            // element from the reader.
            val link: BookLink = when (val tag = parser.name) {
                "bblLnk" -> BlBibleCreator(0)
                "citate" -> BlCitateCreator()
                "weblnk" -> BookLinkWeblink()
                else -> throw IllegalStateException("Not implemented $tag")
            }
            (link as ReadFromXml).read(reader)
            return link
        }

        @JvmStatic
        @Throws(`ImageTools$ImageException`::class)
        fun getImageRatio(wallpaper: String?): Float {
            // A null path throws NullPointerException here. The suffix test is case-sensitive, so
            // a path ending in "SVG" takes the bitmap branch.
            if (wallpaper!!.endsWith("svg")) {
                try {
                    val svgFile = File(wallpaper)
                    val stream = FileInputStream(svgFile)
                    return SVG.getFromInputStream(stream).documentAspectRatio
                } catch (e: SVGParseException) {
                    throw `ImageTools$ImageException`(e)
                } catch (e: FileNotFoundException) {
                    throw `ImageTools$ImageException`(e)
                }
            } else {
                // With inJustDecodeBounds, BitmapFactory fills only outWidth and outHeight and
                // returns no bitmap. A 1920 by 1080 image yields 1920 / 1080 ≈ 1.78.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true //only get size
                BitmapFactory.decodeFile(wallpaper, options) //only get size, don't decode whole image
                return options.outWidth.toFloat() / options.outHeight
            }
        }

        // Maps a single-bit type flag to its bit position.
        @JvmStatic
        fun indexOf(value: Int): Int {
            // Each accepted value is a power of two from 1 to 512, and the result is its exponent,
            // for example 16 gives 4. Zero, combined flags such as 3, and 1024 or above all throw
            // IllegalArgumentException.
            return when (value) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                512 -> 9
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$value")
            }
        }

        @JvmStatic
        fun compareValues(a: Comparable<Any?>?, b: Comparable<Any?>?): Int {
            // The identity check runs first, so two nulls compare as 0. Otherwise null orders
            // before any non-null value, and only two non-null values reach compareTo.
            return if (a === b) 0 else if (a == null) -1 else if (b == null) 1 else a.compareTo(b)
        }

        @JvmStatic
        fun lenientToString(o: Any?): String? {
            // Returns the four-letter text "null", so callers never receive a null result.
            if (o == null) {
                return "null"
            }
            // Do not call toString() on user-supplied objects directly, to ensure that exceptions
            // from them are caught and handled properly.
            try {
                return o.toString()
            } catch (e: Exception) {
                // Falls back to class name plus identity hash in hex, which never calls the
                // object's own methods. Only Exception is caught; Errors thrown by toString
                // propagate.
                val objectToString: String = (o.javaClass.name
                    + '@'
                    + Integer.toHexString(System.identityHashCode(o)))

                val logger: Logger = Logger.getLogger("com.google.common.base.Strings") //$NON-NLS-1$
                logger.log(
                    Level.WARNING,
                    "Exception during lenientFormat for " + objectToString, e
                )
                // A failing object gives text such as "<com.example.Foo@1b6d3586 threw
                // java.lang.IllegalStateException>", after the warning has been logged with the
                // exception.
                return "<" + objectToString + " threw " + e.javaClass.name + ">"

            }
        }

        @JvmStatic
        fun isFontScaleAtLeast1_3(context: Context): Boolean {
            // A scale of exactly 1.3 counts as true; 1.15 gives false.
            return (context.getResources().getConfiguration().fontScale >= 1.3f)
        }

        @JvmStatic
        fun getChapterContentBaseUrl(locale: Locale): String {
            // Only the language code is compared, so en_US and en_GB get the same base, and each
            // base passes through ConfigUtils.serverUrl. Any language other than English, German
            // or "tl" throws IllegalStateException.
            if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                return ConfigUtils.serverUrl("https://wol.jw.org/en/wol/d/r1/lp-e/")
            } else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
                return ConfigUtils.serverUrl("https://wol.jw.org/de/wol/d/r10/lp-x/")
            } else if (locale.getLanguage().equals("tl")) {
                return ConfigUtils.serverUrl("https://wol.jw.org/tl/wol/d/r27/lp-tg/")
            } else {
                throw IllegalStateException("Not implemented yet $locale")
            }
        }

        @JvmStatic
        fun getPluginConfiguration(config: CoreConfiguration, plugin: Class<*>): Configuration {
            var result: Configuration? = findPluginConfiguration(config, plugin)
            // Unlike findPluginConfiguration, a missing entry is an error here, reported with the
            // plugin's class name.
            if (null == result) {
                throw IllegalArgumentException(plugin.getName() + " is no registered configuration")
            }
            return result
        }

        @JvmStatic
        fun findPluginConfiguration(config: CoreConfiguration, plugin: Class<*>): Configuration? {
            val errorReporter = ACRA.errorReporter
            for (temp in config.pluginConfigurations) {
                // Returns the first entry, in list order, whose class is the requested class or a
                // subtype of it, and null when none match.
                if (plugin.isAssignableFrom(temp.javaClass) /*instanceof T*/) {
                    return temp
                }
            }
            return null
        }

        @JvmStatic
        fun createWolShareUrl(idKey: ChpKeyIdent, paragraphIndex: Int): String {
            val wolLocaleKey = BibleIdKey.getWolLocaleKey(idKey.locale)
            val pattern: Pattern = IdentFactoryBible.PATTERN_BIBLE_KEY_BASE
            var url: String
            if (BibleChapterIdent.isBibleTextKey(idKey.chapterKey)) {
                // Builds a two-digit one-based book number followed by a three-digit chapter
                // number. Book index 0 with chapter 3 gives "01003".
                val book: String = String.format(
                    Locale.ENGLISH, "%02d%03d",
                    BibleChapterIdent.getBookIndexOfChapterKey(idKey.chapterKey) + 1,
                    BibleChapterIdent.getChapterIndexOfChapterKey(
                        idKey.chapterKey
                    )
                )
                // The bible range runs from the book code plus a three-digit paragraph to the book
                // code plus "999". With paragraphIndex 16 this gives "01003016-01003999"; with -1
                // it gives "01003000-01003999".
                url = ConfigUtils.serverUrl("https://www.jw.org") + "/finder?srcid=jwlshare&wtlocale=" + wolLocaleKey + "&prefer=lang&bible=" + book +
                        (if (paragraphIndex != -1) String.format(
                            Locale.ENGLISH,
                            "%03d",
                            paragraphIndex
                        ) else "000") + "-" + book + "999&pub=nwtsty"
            } else {
                // Non-bible chapters pass the chapter key as docid and add par only when
                // paragraphIndex is not -1.
                url =
                    (ConfigUtils.serverUrl("https://www.jw.org") + "/finder?srcid=jwlshare&wtlocale=" + wolLocaleKey + "&prefer=lang&docid=" + idKey.chapterKey
                            + (if (paragraphIndex != -1) "&par=$paragraphIndex" else ""))
            }
            return url
        }

        @JvmStatic
        @Throws(WolUrlNotHandleableException::class)
        fun createWolUrl(key: ChpKeyIdent, anchorId: Int, absoluteUrl: Boolean): String {
            val locale = key.locale
            val content = key.chapterKey
            var prefix = ""
            // Without absoluteUrl the result is a path starting with "/<language>/wol/", relative
            // to the server.
            if (absoluteUrl) {
                prefix += ConfigUtils.serverUrl("https://wol.jw.org")
            }
            prefix += "/" + locale.getLanguage() + "/wol/"
            val bible = BibleChapterIdent.isBibleTextKey(content)
            if (bible) {
                val book = BibleChapterIdent.getBookIndexOfChapterKey(content) + 1
                val chapter = BibleChapterIdent.getChapterIndexOfChapterKey(content)
                // Bible anchors need anchorId above 0, while the document branch below accepts any
                // value except -1, so an anchor of 0 appears only for documents. Book index 0,
                // chapter 3 and anchor 5 end in "/nwtsty/1/3#v=1:3:5".
                val anchor = if (anchorId > 0) "#v=$book:$chapter:$anchorId" else ""
                return (prefix + "b/" + GlideExperiments.getWolRCode(locale) +
                        "/lp-" + BibleIdKey.getWolLocaleKey(locale).lowercase(Locale.getDefault()) +
                        "/nwtsty/" + book + "/" + chapter + anchor)
            } else {
                val anchor = if (anchorId != -1) "#h=$anchorId" else ""
                return prefix + "d/" + GlideExperiments.getWolRCode(locale) +
                        "/lp-" + BibleIdKey.getWolLocaleKey(locale).lowercase(Locale.getDefault()) +
                        "/" + key.chapterKey + anchor
            }
        }
    }

    abstract fun onHasView(): Boolean
    abstract fun onFindViewById(id: Int): View?
    abstract fun setValue(name: Shapeable, value: Float)
    abstract fun getValue(name: Shapeable): Float

    open fun createFromInputStream(context: Context, stream: InputStream): Typeface? {
        // Returns null when no temp file is available, when the copy fails, or when
        // Typeface.createFromFile throws a RuntimeException. The finally block deletes the temp
        // file on every path once it exists.
        val tempFile = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            if (!TypefaceCompatUtil.copyToFile(tempFile, stream)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            tempFile.delete()
        }
    }

    abstract fun createFromFontInfo(context: Context, entry: Array<FontsContractCompat.FontInfo>, flags: Int): Typeface?

    /**
     * Only supported on API 29+; this implementation always throws.
     */
    open fun createFromFontInfoWithFallback(context: Context, entries: MutableList<*>, flags: Int): Typeface? {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    open fun createFromResourcesFontFile(
        context: Context, resources: Resources, id: Int,
        path: String?, style: Int
    ): Typeface? {
        val tempFile = TypefaceCompatUtil.getTempFile(context) ?: return null
        try {
            // Same temp-file sequence as createFromInputStream, except that the bytes come from
            // the raw resource id.
            if (!TypefaceCompatUtil.copyToFile(tempFile, resources, id)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            tempFile.delete()
        }
    }

    abstract fun createFromFontFamilyFilesResourceEntry(
        context: Context,
        entry: FontResourcesParserCompat.FontFamilyFilesResourceEntry, resources: Resources, style: Int
    ): Typeface?

    open fun findBestInfo(infos: Array<FontsContractCompat.FontInfo>, style: Int): FontsContractCompat.FontInfo? {
        val INITIAL_MIN_PENALTY = Int.MAX_VALUE
        // The target weight is 400, or 700 whenever the BOLD bit is set, which includes
        // BOLD_ITALIC.
        var weight = 400
        if ((Typeface.BOLD and style) != 0) {
            weight = 700
        }
        val italic = (style and Typeface.ITALIC) != 0

        var best: FontsContractCompat.FontInfo? = null
        var bestPenalty = INITIAL_MIN_PENALTY
        for (input in infos) {
            // Weight distance counts double and an italic mismatch adds 1, so any weight gap of
            // 100 (penalty 200) outweighs italic. For a BOLD request, a 700 italic font (penalty
            // 1) beats a 400 upright one (penalty 600).
            val penalty = 2 * Math.abs(input.weight - weight) + (if (input.isItalic == italic) 0 else 1)
            // The strict comparison keeps the earliest candidate on ties, and the null check takes
            // the first entry unconditionally. An empty array returns null.
            if (best == null || bestPenalty > penalty) {
                best = input
                bestPenalty = penalty
            }
        }
        return best
    }
}
