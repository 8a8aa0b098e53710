/*
 * Collects one chapter's text, styles, book links, images and page events as a parser reports
 * them. Each paragraph is built in mActiveParagraph under mActiveParId, and onParagraphStartFound
 * first completes the previous one through onLastParagraphComplete, which adjusts its type,
 * flushes pending book links and stores it. Link decoding and image fetches run asynchronously and
 * add their futures to a list on the HlPreview reached through toolbox, which getCompletingFuture
 * joins. writeChapterToStorage then saves meta, text, book links and the image list as XML.
 */
package com.selravel.jwhelper.wol

import android.text.SpannableStringBuilder
import android.util.Log
import android.util.SparseArray
import com.selravel.jwhelper.merged.`CardView$1` as CardView1
import com.selravel.jwhelper.merged.MenuHostHelper
import com.selravel.jwhelper.core.data.xml.XmlContentCreator
import com.selravel.jwhelper.core.lists.SpanList
import com.selravel.jwhelper.library.blkey.BlKey
import com.selravel.jwhelper.library.blkey.BlKeyFactory
import com.selravel.jwhelper.library.booklink.BlCitateCreator
import com.selravel.jwhelper.library.booklink.BlCreator
import com.selravel.jwhelper.library.booklink.BookLink
import com.selravel.jwhelper.library.container.ChapterTextContainer
import com.selravel.jwhelper.library.container.ChpImageFile
import com.selravel.jwhelper.library.container.ContImageInfo
import com.selravel.jwhelper.library.container.ImageDataContainer
import com.selravel.jwhelper.library.container.ParagraphMutualData
import com.selravel.jwhelper.library.ident.ChpKeyIdent
import com.selravel.jwhelper.library.meta.ChapterMeta
import com.selravel.jwhelper.storage.StorageChpContent
import com.selravel.jwhelper.ui.main.HlPreview
import com.selravel.jwhelper.wol.tgt.ExpectContentInfo
import com.selravel.jwhelper.wol.tgt.PendingFootnoteInfo
import com.selravel.jwhelper.wol.tgt.ParagraphCreator
import com.selravel.jwhelper.merged.GlideExperiments
import com.selravel.jwhelper.merged.SVG
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ThreadPoolExecutor
import com.selravel.jwhelper.merged.ObservableProperty
import com.selravel.jwhelper.merged.ProcessFinisher
import org.joda.time.`LocalDate$ThrowHelper`

open class ChapterParsingTarget : ObservableProperty {
    /**
     * Paragraph under construction. It is null before the first paragraph start and after each
     * completion, and onText and onStyleFound ignore input while it is null.
     */
    @JvmField
    var mActiveParagraph: ParagraphCreator? = null
    @JvmField
    var mExpectContent: ExpectContentInfo? = null
    @JvmField
    var mInternalPubLinks: MutableList<ChpKeyIdent>? = null
    @JvmField
    var mOnParsingResultsListener: MenuHostHelper? = null
    @JvmField
    var pageConfig: HlPreview? = null
    @JvmField
    var mLinkParseMode = 0
    @JvmField
    var mActiveSectionType = -1
    /**
     * Id of the open paragraph, -1 when none; book links, media entries and decode targets created
     * meanwhile are filed under it.
     */
    @JvmField
    var mActiveParId = -1
    @JvmField
    var linkStartPos = -1
    /**
     * When false, onText and onStyleFound drop their input, while super.onText still sees every
     * text run.
     */
    @JvmField
    var mCollectingEnabled: Boolean = true
    /**
     * Content type applied to the paragraph at completion, after the built-in adjustments, so it
     * overrides them; -1 means none.
     */
    @JvmField
    var mPendingParContentType = -1
    /**
     * Book links held until the paragraph completes, then added to blCollector in insertion order
     * under that paragraph's id.
     */
    @JvmField
    var mPendingBls: LinkedHashMap<BlKey?, BookLink?>? = null
    @JvmField
    val pendingInfo: ArrayList<PendingFootnoteInfo> = ArrayList<PendingFootnoteInfo>()
    @JvmField
    val mBlDecodeCallback: GlideExperiments = GlideExperiments(this, 18.toByte())
    @JvmField
    val chpIdent: ChpKeyIdent
    @JvmField
    val meta: ChapterMeta?
    @JvmField
    val txtCollector: GlideExperiments
    @JvmField
    val blCollector: ProcessFinisher
    @JvmField
    val imageCollector: SVG
    @JvmField
    val toolbox: MenuHostHelper

    constructor(
        blCollector: ProcessFinisher,
        chpIdent: ChpKeyIdent,
        meta: ChapterMeta?,
        txtCollector: GlideExperiments,
        imageCollector: SVG,
        toolbox: MenuHostHelper
    ) : super(5.toByte(), false) {
        this.chpIdent = chpIdent
        this.meta = meta
        this.txtCollector = txtCollector
        this.blCollector = blCollector
        this.imageCollector = imageCollector
        this.toolbox = toolbox
    }

    /**
     * Builds blCollector, txtCollector and imageCollector from the same chpIdent, so all three
     * describe this chapter; only blCollector gets keyFactory.
     */
    constructor(chpIdent: ChpKeyIdent, chpMeta: ChapterMeta?, toolbox: MenuHostHelper, keyFactory: BlKeyFactory) :
            this(
                ProcessFinisher(chpIdent, keyFactory), chpIdent, chpMeta, GlideExperiments(chpIdent), SVG(chpIdent),
                toolbox
            )

    /**
     * @return New instance to register to in BlDecoder (as target)
     */
    open fun getBlTgt(): BlDecodeTarget {
        // Each call makes a fresh target that captures mActiveParId at that moment, so a link
        // decoded later still belongs to the paragraph it was found in.
        return BlDecodeTarget(blCollector, mActiveParId)
    }

    fun getCompletingFuture(): CompletableFuture<Void> {
        // Waits only on decode and image futures queued before this call; later ones are not covered.
        val futures = (toolbox.mOnInvalidateMenuCallback as HlPreview).viewWithPreviewHl as ArrayList<CompletableFuture<*>>
        // With no queued futures, allOf returns an already completed future; if any queued future
        // fails, the combined one completes exceptionally.
        return CompletableFuture.allOf(*futures.toTypedArray())
    }

    fun getTextPosition(): Int = mActiveParagraph?.paragraphText?.length ?: 0

    // Hook for subclasses
    open fun onBlCreated(blCitate: BlCitateCreator) {}

    /**
     * With keepExisting, an already set (non-negative) type is kept: type 3 with keepExisting true
     * stays 3, while with keepExisting false it becomes contentType. Needs an active paragraph.
     */
    fun onContentType(contentType: Int, keepExisting: Boolean) {
        if (!keepExisting || mActiveParagraph!!.mContentTyp < 0) {
            mActiveParagraph!!.mContentTyp = contentType
        }
    }

    final override fun onEndOfTextParagraph() {
        // The newline is appended only after some text exists, so an empty paragraph gets no line
        // break.
        if (mActiveParagraph != null && mActiveParagraph!!.mContentText != null) {
            mActiveParagraph!!.mContentText!!.append("\n")
        }
    }

    open fun onImageFound(imageSource: String, description: String?) {
        if (mOnParsingResultsListener != null) {
            val mediaItem: ContImageInfo?
            try {
                // The media entry is added before the file arrives. ChapterParsingTarget$2 later
                // sets its file name, or removes it on failure.
                mediaItem = imageCollector.addMediaData(imageSource, mActiveParId, description)
                val future = mOnParsingResultsListener!!.onImageFound(chpIdent, imageSource)
                    .thenRun(`ChapterParsingTarget$2`(this, mediaItem, imageSource))
                // waited for by getCompletingFuture: the chapter is saved once its images are there
                ((toolbox.mOnInvalidateMenuCallback as HlPreview).viewWithPreviewHl as ArrayList<Any?>).add(future.prevTaskFuture)
            } catch (e: WolException) {
                // The failure is only logged, and parsing of the chapter goes on without this
                // image.
                Log.e("ChapterParsingTarget", "Problem handling media file", e)
            }
        }
    }

    fun onLastParagraphComplete() {
        if (mActiveParagraph != null) {
            val text = mActiveParagraph!!.paragraphText
            val type = mActiveParagraph!!.mContentTyp
            // A type-1 paragraph without a positive number gets number 1.
            if (type == 1 && mActiveParagraph!!.mParagraphNumber <= 0) {
                mActiveParagraph!!.mParagraphNumber = 1
            } else if (type == 34 && text.startsWith("[") && text.endsWith("]")) {
                mActiveParagraph!!.mContentTyp = 36
            }
        }
        if (mPendingBls != null && !mPendingBls!!.isEmpty()) {
            for (key in mPendingBls!!.keys) {
                blCollector.addBl(mActiveParId, key, mPendingBls!![key])
            }
            mPendingBls!!.clear()
        }
        if (mPendingParContentType != -1) {
            mActiveParagraph!!.mContentTyp = mPendingParContentType
            mPendingParContentType = -1
        }
        // paragraphs of type 701 are not stored
        if (mActiveParagraph != null && mActiveParagraph!!.mContentTyp != 701) {
            (txtCollector.experiments as ChapterTextContainer).put(mActiveParId, mActiveParagraph)
        }
        mActiveParId = -1
        mActiveParagraph = null
    }

    fun onPageLayoutFound(pageNumber: Int) {
        val pageConfig = this.pageConfig
        // Page events are recorded only when pageConfig has been set.
        if (pageConfig != null) {
            val chapName = if (meta != null)
                meta.printableName
            else
                chpIdent.chapterKey
            val textContainer = txtCollector.experiments as ChapterTextContainer
            // The first stored paragraph id, or -1 when no paragraph has been stored yet;
            // mActiveParId gives the paragraph open at the page break.
            val firstParagraphId = if (textContainer.size() > 0) textContainer.keyAt(0) as Int else -1
            val pages = pageConfig.viewWithPreviewHl as SparseArray<Any?>
            // SparseArray is not thread-safe, so the write locks the array itself; other code
            // touching it needs the same lock.
            synchronized(pages) {
                pages.put(pageNumber, `PageInfoDecoder$PageEvent`(chpIdent, mActiveParId, firstParagraphId, chapName))
            }
        }
    }

    open fun onParagraphStartFound(parId: Int) {
        // The previous paragraph is completed even when parId turns out to be invalid; a negative
        // id then leaves no paragraph open.
        onLastParagraphComplete()
        if (parId < 0) {
            `LocalDate$ThrowHelper`.illegalState("Invalid ParagraphId $parId")
            return
        }
        mActiveParId = parId
        mActiveParagraph = ParagraphCreator()
    }

    fun onStyleFound(spanId: Int, styleStart: Int) {
        var start = styleStart
        if (!mCollectingEnabled) {
            return
        }
        val signedStyleEnd = getTextPosition()

        // Only a non-empty range is kept: with text length 12, start 4 gives span 4..12, while
        // start 12 is dropped.
        if (mActiveParagraph == null || start >= signedStyleEnd) {
            return
        }
        var styleList = mActiveParagraph!!.baseStyles.get(spanId) as SpanList?
        if (styleList == null) {
            styleList = SpanList()
            mActiveParagraph!!.baseStyles.put(spanId, styleList)
        }
        styleList.addSpan(start, signedStyleEnd)
    }

    override fun onText(text: String) {
        // The base class gets the raw text before any filtering, even when collecting is off or no
        // paragraph is open.
        super.onText(text)
        var text = text
        if (mActiveParagraph == null || !mCollectingEnabled || text.isEmpty()) {
            return
        }

        text = text.replace('\n', ' ') // Replace newlines by spaces
        val fullText = text
        val hasLeadingWhitespace = Character.isWhitespace(fullText[0])
        val codePointBeforeCheck: Char = 'x'
        // When the paragraph has no text yet this is 'x', which is not whitespace, so leading
        // whitespace of the first run is kept.
        val codePointBefore = mActiveParagraph!!.mContentText?.toString()?.get(mActiveParagraph!!.mContentText!!.length-1) ?: codePointBeforeCheck

        // Runs are trimmed, then one whitespace character is put back on each side as needed:
        // after "Hello", "\n world \n" becomes " world "; after "Hello " it becomes "world "; a
        // whitespace-only run becomes " " or nothing.
        var start = 0
        var end = text.length
        while (start < end && Character.isWhitespace(text[start])) {
            start++
        }
        while (start < end && Character.isWhitespace(text[end - 1])) {
            end--
        }
        if ((start > 0) || (end < text.length)) {
            // There is leading and/or trailing whitespace chars, cut them off
            text = text.substring(start, end)
        }
        // Always remove whitespace around content, and restore afterwards if needed (see below).

        //check leading whitespace
        if (hasLeadingWhitespace && !Character.isWhitespace(codePointBefore)) {
            // Previous code point was no whitespace
            text = StringBuilder().append(fullText[0]).append(text).toString()
        }
        //check trailing whitespace, restored only if there is some content
        if (text.length > 1 || text.length == 1 && !Character.isWhitespace(text[0])) {
            // Only the last character is added back, so several trailing spaces shrink to one.
            val containsWhitespaceAfter = fullText[fullText.length - 1]
            if (Character.isWhitespace(containsWhitespaceAfter)) {
                text = StringBuilder(text).append(containsWhitespaceAfter).toString()
            }
        }

        if (text.isEmpty()) {
            return
        }

        if (mActiveParagraph!!.mContentText == null) {
            mActiveParagraph!!.mContentText = SpannableStringBuilder(text)
        } else {
            mActiveParagraph!!.mContentText!!.append(text)
        }
    }

    /**
     * Schedules asynchronous decoding of the given link into a new BlDecodeTarget.
     *
     * @param link
     * @param blCreator Link creator
     */
    fun registerForDecoding(link: String, blCreator: BlCreator) {
        val blTgt = getBlTgt()
        blTgt.mCallback = mBlDecodeCallback
        val key = PendingBookLinkKey(link)
        blTgt.add(key, blCreator)
        val decoderPool = toolbox.mOnInvalidateMenuCallback as HlPreview
        // Decoding runs on the executor taken from the HlPreview, and the future joins the same
        // list that onImageFound uses, so getCompletingFuture covers both.
        val future = CompletableFuture.supplyAsync(
            UrlToBlDecodeSupplier(
                `UrlToBlDecoderToolbox$RelativeLinkDecodeRunnable`(toolbox, link, key, blCreator, blTgt)
            ), decoderPool.removeSpan as ThreadPoolExecutor
        )
        (decoderPool.viewWithPreviewHl as ArrayList<Any?>).add(future)
    }

    fun writeChapterToStorage(content: StorageChpContent, writeBls: Boolean, listener: CardView1) {
        val textContainer = txtCollector.experiments as ChapterTextContainer
        val ident = textContainer.mIdent
        // Paragraph numbers are dropped if no paragraph is numbered above 1
        val hasParagraphNumbers = (0 until textContainer.size()).any {
            (textContainer.mInnerList.valueAt(it) as ParagraphMutualData).mParagraphNumber > 1
        }
        if (!hasParagraphNumbers) {
            // Numbers 1, 1, 1 become -1, -1, -1; if any paragraph has 2 or more, all numbers are
            // kept.
            for (i in 0 until textContainer.size()) {
                (textContainer.mInnerList.valueAt(i) as ParagraphMutualData).mParagraphNumber = -1
            }
        }
        val chapName = if (meta != null) meta.toString() else ident.toString()
        // An IOException here is logged and does not stop the book links and image list from being
        // written.
        try {
            val creator = XmlContentCreator(ChpImageFile(ident, content, 1.toByte()))
            if (meta != null) {
                creator.put("meta", meta)
            }
            creator.put("chapTxt", textContainer)
            if (creator.save(listener)) {
                Log.i("ChpTxtCollector", "Content written to file ($chapName)")
            }
        } catch (e: IOException) {
            Log.e("ChpTxtCollector", "Error saving chpTct", e)
        }
        // Book links are written by blCollector to the same content, only when writeBls is set.
        if (writeBls) {
            blCollector.write(content, listener)
        }
        // An image list file is written only when at least one image was collected; it uses
        // ChpImageFile with flag 0, where the text file uses flag 1.
        val images = imageCollector.cssRules as ImageDataContainer?
        if (images != null && images.size() > 0) {
            try {
                val creator = XmlContentCreator(
                    ChpImageFile(imageCollector.rootElement as ChpKeyIdent, content, 0.toByte())
                )
                creator.put("content", imageCollector.cssRules as ImageDataContainer)
                creator.save(listener)
            } catch (e: IOException) {
                Log.e("ImageDecoder", "Error saving image list, $e")
            }
        }
    }
}
