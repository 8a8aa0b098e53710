/*
 * Searches WOL online and turns the result page into OnlineSearchResult entries on a
 * SearchParsingTarget. search picks a per-language path, builds the query URL and hands the
 * fetched page to startParsing, which walks the results container with the inherited
 * parseParagraphContent; parseLink and parseUnknownTag override HtmlTextParser's hooks. The hooks
 * share state on the target: a chapter link goes through onChpKeyFound and its text becomes the
 * print of pendingBl, p tags collect paragraph ids, and an li.ref closes the hit, adds it to
 * mResults and clears that state for the next one.
 */
package com.selravel.jwhelper.wol.search;

import android.util.Log;

import com.selravel.jwhelper.core.parser.HtmlTextParser;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.urlcoder.WolUrlCoderChapter;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.IOUtils;
import com.selravel.jwhelper.merged.Util;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse WOL search results.
 * Requests a path like this:
 * /en/wol/s/r1/lp-e?q=Jehovah&p=par
 * Where "Jehovah" is the search query.
 */
public final class WolParserOnlineSearch extends HtmlTextParser {

    @Override
    public final void parseLink(BaseReadXml xml, ObservableProperty target) throws IOException, XmlPullParserException {
        SearchParsingTarget searchTarget = (SearchParsingTarget) target;
        String className = xml.getAttribute("class");
        String url;

        // Only anchors with class lnk identify a hit's chapter; their href must decode to a
        // chapter coder, and the link text becomes the print label.
        if (className != null && className.equals("lnk")) {
            url = xml.getAttribute("href");
            try {
                WolUrlCoderChapter coder = (WolUrlCoderChapter) new GlideExperiments((LibraryInfoCacheImpl)null).getCoder(url);
                if (searchTarget.onChpKeyFound(coder.mSplitter.getChpKey())) {
                    StringBuilder oldValue = (StringBuilder) searchTarget.value;
                    // The text this element adds is isolated by noting the accumulated length
                    // first and cutting it off afterwards: if value held 40 chars and the link
                    // adds 12, substring(40) yields just those 12.
                    int oldTextLength = (oldValue != null ? oldValue.toString() : "").length();
                    parseParagraphContent(xml, searchTarget);
                    StringBuilder newValue = (StringBuilder) searchTarget.value;
                    String newText = (newValue != null ? newValue.toString() : "").substring(oldTextLength);
                    searchTarget.pendingBl.mPrint = Util.stripWhiteAndNewLine(newText);
                    return;
                }
                // A rejected chapter key skips the whole element, so its text never reaches value.
                xml.skip();
                return;
            } catch (WolUrlNotHandleableException e) {
                Log.e("WolParserOnlineSearch", "Not a handleable chapter key " + e);
                searchTarget.mSkipNextResult = true;
                xml.skip();
                return;
            }
        }
        // Anchors without class lnk are parsed as ordinary text.
        parseParagraphContent(xml, searchTarget);
    }

    @Override
    public final void parseUnknownTag(BaseReadXml xml, ObservableProperty target) throws IOException, XmlPullParserException {
        SearchParsingTarget searchTarget = (SearchParsingTarget) target;
        String tag = ((XmlPullParser) xml.mParser).getName();
        String cssClass = xml.getAttribute("class");
        if ("p".equals(tag)) {
            // Non-numeric data-pid values are logged and ignored; the paragraph text is still
            // parsed below.
            String paragraphIdAttr = xml.getAttribute("data-pid");
            if (paragraphIdAttr != null) {
                try {
                    int paragraphId = Integer.parseInt(paragraphIdAttr);
                    if (searchTarget.mParagraphs == null) {
                        searchTarget.mParagraphs = new ArrayList<>();
                    }
                    searchTarget.mParagraphs.add(paragraphId);
                } catch (NumberFormatException nfe) {
                    Log.e("WolParserOnlineSearch", "Error on paragraphId detection " + nfe.getMessage());
                }
            }
            parseParagraphContent(xml, searchTarget);
            return;
        }
        // Skipping span.count keeps its text out of the collected preview.
        if ("span".equals(tag) && "count".equals(cssClass)) {
            xml.skip();
            return;
        }
        if ("li".equals(tag) && "ref".equals(cssClass)) {
            StringBuilder oldValue = (StringBuilder) searchTarget.value;
            // The same length-before, substring-after step as in parseLink captures only the text
            // of this li.
            int oldTextLength = (oldValue != null ? oldValue.toString() : "").length();
            parseParagraphContent(xml, searchTarget);
            StringBuilder newValue = (StringBuilder) searchTarget.value;
            String newText = (newValue != null ? newValue.toString() : "").substring(oldTextLength);
            String text = Util.stripWhiteAndNewLine(newText);
            // Returning here leaves mParagraphs and mSkipNextResult untouched, so they carry over
            // to the next li.ref.
            if (text.isEmpty()) {
                return;
            }
            if (!searchTarget.mSkipNextResult) {
                // Text is prepended, joined to earlier preview text by a newline.
                if (searchTarget.mTextPreview.length() != 0) {
                    text += '\n';
                }
                searchTarget.mTextPreview.insert(0, text);
                // A hit must follow a chapter link; without one the parse aborts with an
                // exception.
                if (searchTarget.pendingBl == null) {
                    throw new XmlPullParserException("Incomplete, no chapter key set!");
                }
                int startParId = -1;
                int endParId = -1;
                // Only the first paragraph id counts and the range spans one paragraph: ids [12,
                // 15] give start 12 and end 13; with no ids both stay -1.
                if (searchTarget.mParagraphs != null && searchTarget.mParagraphs.size() > 0) {
                    startParId = (Integer) searchTarget.mParagraphs.get(0);
                    endParId = (Integer) searchTarget.mParagraphs.get(0) + 1;
                }
                searchTarget.pendingBl.mStartParagraph = startParId;
                searchTarget.pendingBl.setEndParId(endParId);
                searchTarget.mResults.add(new OnlineSearchResult(searchTarget.pendingBl, searchTarget.mTextPreview.toString()));
                searchTarget.mTextPreview = null;
                searchTarget.pendingBl = null;
            }
            // The reset runs for kept and dropped hits alike, so the next result starts empty and
            // a skip flag is cleared once a non-empty li.ref consumes it.
            searchTarget.mTextPreview = null;
            searchTarget.mParagraphs = null;
            searchTarget.mSkipNextResult = false;
            return;
        }
        // Thumbnails are skipped; any other tag is parsed for its text.
        if ("li".equals(tag) && "thumbnail".equals(cssClass)) {
            xml.skip();
        } else {
            parseParagraphContent(xml, searchTarget);
        }
    }

    public final void search(String query, Locale locale, SearchParsingTarget target) throws IOException {
        String langPart;
        String lang = locale.getLanguage();
        // Only English, German and Tagalog have a search path; other locales log and return with
        // the target unchanged.
        if (lang.equals("en")) {
            langPart = "/en/wol/s/r1/lp-e";
        } else if (lang.equals("de")) {
            langPart = "/de/wol/s/r10/lp-x";
        } else if (lang.equals("tl")) {
            langPart = "/tl/wol/s/r27/lp-tg";
        } else {
            Log.d("WolParserOnlineSearch", "Locale " + locale + " not supported yet");
            return;
        }
        // The query is form-encoded as UTF-8, so "Jehovah God" becomes q=Jehovah+God.
        String urlStr = langPart + "?q=" + URLEncoder.encode(query, "UTF-8") + "&p=par";
        HttpHtmlParser reader = null;
        // Parse errors are rethrown as IOException, and the finally block closes the reader on
        // every path once it was opened.
        try {
            reader = new HttpHtmlParser(IOUtils.toAbsWolUrl(urlStr));
            startParsing(reader, target);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    public final void startParsing(HttpHtmlParser reader, SearchParsingTarget target) throws IOException, XmlPullParserException {
        // Results must sit inside div.resultsContainer, else the page is rejected; after its
        // content the closing div is required before stepping out.
        if (reader.stepInToTag("div", "class", "resultsContainer")) {
            parseParagraphContent(reader, target);
            reader.requireEndTag("div");
            reader.stepOutToTag();
            return;
        }
        throw new XmlPullParserException("Base content container not found!");
    }
}
