/*
 * Shared parsing logic for single chapters and publication pages read from the online library.
 * Static helpers build absolute URLs, look up publication links and chapter base URLs, and turn
 * video elements into weblinks. Instance methods walk an article's tags and dispatch each anchor
 * by its href and class to bible-link, footnote, publication-link or website-link handling. All
 * parsing writes into a `ChapterParsingTarget`, using its text length as the start position of the
 * link text.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.booklink.BookLinkWeblink;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.acra.util.UriUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Parser for one single chapter / publication */
public abstract class WolParserBase extends UriUtils {

    public WolParserBase() {
        super(0);
    }

    /**
     * Chapter keys for which `parseArticle` switches the target's link parse mode to -2.
     */
    public static final String[] ARITCLE2SKIP_PUBLINKS = {"2015929", "102015451"};

    /**
     * Turns an element carrying a "data-json-src" attribute into a weblink to the current chapter
     * and paragraph, keyed by that attribute value. Elements without the attribute are only
     * skipped.
     */
    public static void parseVideo(final HttpHtmlParser reader, final ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
        final String videoKey = reader.getAttribute("data-json-src");
        if (videoKey != null) {
            final ChpKeyIdent chpId = tgt.chpIdent;
            int paragraphId = tgt.mActiveParId;
            try {
                // Add link to WEB version of this chapter
                final String weblink = DateRange.createWolUrl(chpId, paragraphId, false);
                PendingBookLinkKey blWaitingKey = new PendingBookLinkKey(null);
                blWaitingKey.mKey = videoKey;
                blWaitingKey.mKeySet = true;
                BookLinkWeblink bl = new BlWeblinkCreator();
                bl.mUrl = weblink;
                bl.mLocale = chpId.getLocale();
                bl.mPrint = null;
                // With no active paragraph yet, the link is parked in insertion order in
                // `mPendingBls`, created on first use. Otherwise it goes straight into the active
                // paragraph.
                if (tgt.mActiveParagraph == null) {
                    if (tgt.mPendingBls == null) {
                        tgt.mPendingBls = new LinkedHashMap<>();
                    }
                    // put it into the right paragraph afterwards
                    tgt.mPendingBls.put(blWaitingKey, bl);
                }
                else {
                    // else put it right in current paragraph
                    tgt.blCollector.addBl(tgt.mActiveParId, bl, blWaitingKey);
                }
            }
            catch (WolException e) {
                // A failure while building the URL is rethrown unchecked, so callers see no
                // `WolException` here.
                throw new RuntimeException(e);
            }
        }
        // Consumes the element in both cases, so the reader always ends after it.
        reader.skip();
    }

    /**
     * Anything not starting with "http" is treated as server-relative and gets the configured
     * server base prepended. For example, "/en" becomes base + "/en", while a full "https…" URL is
     * returned unchanged.
     */
    public static String toAbsWolUrl(String url) {
        return (!url.startsWith("http")) ? (ConfigUtils.serverUrl("https://wol.jw.org") + url) : url;
    }

    /**
     * Requires the target's chapter key to be set first, otherwise it throws
     * `IllegalStateException`. It fails with `XmlPullParserException` when no article element
     * exists, and it returns the target's completion future after stepping back out of the
     * article.
     */
    public CompletableFuture parseArticle(final BaseReadXml reader, final ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
        final String chapterKey = tgt.chpIdent.getChapterKey();
        if (chapterKey == null) {
            throw new IllegalStateException("Set chapterkey first!");
        }
        for (int i = 0; i < 2; i++) {
            if (ARITCLE2SKIP_PUBLINKS[i].equals(chapterKey)) {
                tgt.mLinkParseMode = -2;
            }
        }
        if (!reader.stepInToTag("article", null, null)) {
            throw new XmlPullParserException("Article tag not found");
        }
        startArticleTagsParsing((HttpHtmlParser) reader, tgt);
        reader.stepOutToTag();

        return tgt.getCompletingFuture();
    }

    /**
     * Records the current text length as the link start and parses the link body into the target.
     * It then registers `href` for decoding with a new bible link in the chapter's locale. If the
     * start position has become negative while parsing the body, it throws instead.
     */
    public void parseBibleLink(final String href, final BaseReadXml reader, final ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
        tgt.linkStartPos = tgt.getText().length();
        parseParagraphContent(reader, tgt);
        if (tgt.linkStartPos >= 0) {
            ChapterParsingTarget.cleanBlPrint(tgt.getText().substring(tgt.linkStartPos));
            BlBibleCreator bl = new BlBibleCreator();
            bl.mLocale = tgt.chpIdent.getLocale();
            tgt.registerForDecoding(href, bl);
            return;
        }
        throw new IllegalStateException("Did you forgot to call OnLinkStart()?");
    }

    /**
     * The link print text is cleaned from the text of tgt collected since its link start
     * position. If the key cannot be extracted, the error is logged and the link is not added.
     */
    public final void parseWebsiteLink(final String webLink, final BaseReadXml reader, final ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
        // Collects the link body text first, so the substring from `linkStartPos` holds exactly
        // this link's print text.
        parseParagraphContent(reader, tgt);
        BlWeblinkCreator bl = new BlWeblinkCreator();
        bl.mUrl = webLink;
        bl.mLocale = tgt.chpIdent.getLocale();
        bl.mPrint = ChapterParsingTarget.cleanBlPrint(tgt.getText().substring(tgt.linkStartPos));
        try {
            PendingBookLinkKey blWaitingKey = new PendingBookLinkKey(null);
            blWaitingKey.mKey = ChapterParsingTarget.extractDefaultBookLinkKey(webLink);
            blWaitingKey.mKeySet = true;
            tgt.getBlTgt().add(blWaitingKey, bl);
        } catch (ParseException e) {
            Debug.printException(e);
        }
    }

    /**
     * Opens the locale's language root page, steps into the list item with the given id, and scans
     * its child tags. The href of the last "a" tag found is returned. The result is null if no
     * anchor is found or if parsing throws an `XmlPullParserException`, which is logged; I/O
     * errors propagate.
     */
    public static String getPublicationUrl(final String id, final Locale locale) throws IOException {
        String link = null;
        HttpHtmlParser reader = null;
        try {
            String rootUrl = toAbsWolUrl("/" + locale.getLanguage());
            reader = new HttpHtmlParser(rootUrl);

            reader.stepInToTag("li", "id", id);

            // The loop stops at the list item's end tag or at document end. Tags that are not
            // anchors are skipped whole.
            while ((reader.mParser.nextTag() != XmlPullParser.END_TAG) && (reader.mParser.getEventType() != XmlPullParser.END_DOCUMENT)) {
                if (reader.mParser.getName().equals("a")) {
                    link = reader.getAttribute("href");
                } else {
                    reader.skip();
                }
            }
        } catch (XmlPullParserException e) {
            Debug.printException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return link;
    }

    @Override
    public void parseLink(BaseReadXml xml, ObservableProperty tgt) throws IOException, XmlPullParserException {
        parseLink(xml, (ChapterParsingTarget) tgt);
    }

    /**
     * Only English, German and "tl" locales have a chapter base URL; any other language throws
     * `IllegalStateException`.
     */
    public static String getChapterContentBaseUrl(final Locale locale) {
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            return ConfigUtils.serverUrl("https://wol.jw.org/en/wol/d/r1/lp-e/");
        } else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            return ConfigUtils.serverUrl("https://wol.jw.org/de/wol/d/r10/lp-x/");
        } else if (locale.getLanguage().equals("tl")) {
            return ConfigUtils.serverUrl("https://wol.jw.org/tl/wol/d/r27/lp-tg/");
        } else {
            throw new IllegalStateException("Not implemented yet " + locale);
        }
    }

    /**
     * Dispatches one anchor element. When collecting is disabled, the anchor's child tags are
     * still parsed while text events are passed over, and no link is created. Otherwise, an href
     * containing "/bc/" becomes a bible link, and class "fn" or "en" becomes a footnote counted on
     * the active paragraph and styled with -2 from its start position.
     */
    public void parseLink(final BaseReadXml reader, final ChapterParsingTarget tgt) throws IOException, XmlPullParserException {
        String tagName;
        tgt.linkStartPos = tgt.getText().length();
        if (!tgt.mCollectingEnabled) {
            while (reader.nextTagOrText() != XmlPullParser.END_TAG) {
                if (reader.mParser.getEventType() != XmlPullParser.TEXT) {
                    parseContentTag(reader, tgt);
                }
            }
            return;
        }
        final String href = reader.getAttribute("href");
        if(href.contains("/bc/")) {
            parseBibleLink(href, reader, tgt);
        } else if ("fn".equals(tagName = reader.getAttribute("class")) || "en".equals(tagName)) {
            tgt.mActiveParagraph.FootnoteCount = tgt.mActiveParagraph.FootnoteCount + 1;
            final Integer startCount = tgt.mActiveParagraph.FootnoteCount;
            final int startPosFootnote = tgt.getTextPosition();
            parseParagraphContent(reader, tgt);
            tgt.onStyleFound(-2, startPosFootnote);
        } else {
            final String link = reader.getAttribute("href");
            tgt.linkStartPos = tgt.getText().length();
            // "/pc/" and "/tc/" hrefs become publication links, flagged when the href contains
            // "/tc/". "/datalink/" and "/finder?" hrefs become website links, and any other href
            // is logged while its text is kept.
            if (!link.contains("/pc/") && !link.contains("/tc/")) {
                if (link.contains("/datalink/")) {
                    parseWebsiteLink(link, reader, tgt);
                }
                else if (link.contains("/finder?")) {
                    parseWebsiteLink(link, reader, tgt);
                }
                else {
                    Log.e("WolParserBase", "Link skipped " + reader.mParser.getPositionDescription());
                    Debug.printError("Link skipped " + reader.mParser.getPositionDescription());
                    parseParagraphContent(reader, tgt);
                }
            } else {
                parseParagraphContent(reader, tgt);
                tgt.onPubLinkFound(link, link.contains("/tc/"));
            }
            reader.requireEndTag("a");
        }
        reader.requireEndTag("a");
    }

}
