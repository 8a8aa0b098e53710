/*
 * Parses a chapter page of the wol website into a ChapterParsingTarget. parseChapter opens the
 * page and, on request, first reads the publication link from the page header. It then hands the
 * parser to the inherited parseArticle. startArticleTagsParsing, an override of the base, runs
 * parsePreParagraphTag over the article body. That method starts paragraphs, gives them content
 * types taken from CSS classes, and passes images, videos and footnote groups to their own
 * handlers. parseUnknownTag handles inline tags such as sup and spans. The target holds the shared
 * state: the active paragraph, the section type, the footnote marker and the pending footnote
 * links.
 */
package com.selravel.jwhelper.wol.parser;

import android.util.Log;

import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.library.container.ChapterTextContainer;
import com.selravel.jwhelper.library.container.ParagraphMutualData;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.tgt.PendingFootnoteInfo;
import com.selravel.jwhelper.xml.BaseReadXml;
import com.selravel.jwhelper.merged.Option$1;
import com.selravel.jwhelper.merged.SVG;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ConfigUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WolParserChapter extends WolParserBase {
    private static final String TAG = "WolParserChapter";
    /**
     * Matches header tag names such as h1 or H3: one letter followed by exactly one digit, so h10
     * does not match.
     */
    public static final Pattern H_TAG_PATTERN = Pattern.compile("^[h|H][0-9]$");
    /**
     * Matches ids of paragraph group divs, for example "tt12"; such divs are walked recursively
     * like the article itself.
     */
    public static final Pattern PARAGRAPH_GROUP_ID_PATTERN = Pattern.compile("^tt[0-9]+$");
    /**
     * Marker put into mExpectContent while a footnote group is walked; it is compared by
     * reference, so only this instance counts.
     */
    public static final Option$1 NEXT_IS_FOOTNOTE = new Option$1((byte) 4);

    /**
     * Reads the publication link from the page header, going down through div#regionHeader and
     * li.navPublications to the first a element. The href, together with an SVG object holding the
     * chapter key and the target, is passed to Option$1.extractContentData. The two stepOutToTag
     * calls then leave the li and the div before returning. A missing step along this path ends in
     * an XmlPullParserException.
     */
    public static void parseChapterMetaData(HttpHtmlParser parser, ChapterParsingTarget target) throws WolException, IOException, XmlPullParserException {
        if (parser.stepInToTag("div", "id", "regionHeader")) {
            if (parser.stepInToTag("li", "class", "navPublications")) {
                // Scans events until the first end tag; only an a start tag ends the search early.
                while (((XmlPullParser) parser.mParser).next() != XmlPullParser.END_TAG) {
                    if (((XmlPullParser) parser.mParser).getEventType() == XmlPullParser.START_TAG
                            && "a".equals(((XmlPullParser) parser.mParser).getName())) {
                        final String url = parser.getAttribute("href");
                        final String refChapterKey = target.chpIdent.getChapterKey();
                        Option$1.extractContentData(url, false, new SVG(refChapterKey, target, (byte) 2));
                        parser.stepOutToTag();
                        parser.stepOutToTag();
                        return;
                    }
                }
            }
            // No link was found: leave the li here before leaving the div below and failing.
            parser.stepOutToTag();
        }
        parser.stepOutToTag();
        throw new XmlPullParserException("Headersection could not be parsed");
    }

    @Override
    public final CompletableFuture parseArticle(BaseReadXml xmlParser, ChapterParsingTarget target) throws IOException, XmlPullParserException {
        return super.parseArticle(xmlParser, target);
    }

    /**
     * Walks the children of a figure-like element. The img src becomes the URL, and the text
     * returned by skipping each other child is appended to the description. Nothing is reported
     * when there is no img child. The src is treated as a path and prefixed with the server base
     * from ConfigUtils.serverUrl before onImageFound is called.
     */
    public static void parseImage(BaseReadXml parser, ChapterParsingTarget target) throws IOException, XmlPullParserException {
        String url = null;
        String desc = "";
        while (((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG) {
            final String tagName = ((XmlPullParser) parser.mParser).getName();
            if (tagName.equals("img")) {
                url = parser.getAttribute("src");
                // Skipping consumes the img element, so the loop goes on with its next sibling.
                parser.skip();
            } else if (tagName.equals("div") && "figcaption".equals(parser.getAttribute("class"))) {
                desc = desc.concat(parser.skip());
            } else {
                desc = desc.concat(parser.skip());
            }
        }
        if (url != null) {
            url = ConfigUtils.serverUrl("https://wol.jw.org") + url;
            target.onImageFound(url, desc);
        }
    }

    /**
     * Loads a chapter page from wol and parses its article content.
     * @param keepPubVersion if true, the publication info is first read from the page header
     * @throws WolException if the page could not be loaded or parsed
     */
    public final CompletableFuture<Void> parseChapter(String chpPath, boolean keepPubVersion, ChapterParsingTarget target) throws WolException {
        // Declared outside try so finally can close it; it stays null when the constructor throws,
        // hence the null check.
        HttpHtmlParser parser = null;
        try {
            parser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(chpPath));
            if (keepPubVersion) {
                Log.i(TAG, "No publication parent known for " + target.chpIdent + ", trying to get publication name from website");
                parseChapterMetaData(parser, target);
                // Advances to the next tag after the header before the article is parsed.
                parser.nextTag();
            }
            // Starts with no section type; parsePreParagraphTag sets one when it meets a section
            // heading.
            target.mActiveSectionType = -1;
            // The chapter is saved by the caller's ChapterParsingResultSavingTask once this future
            // completes normally.
            return super.parseArticle(parser, target);
        } catch (XmlPullParserException | IOException e) {
            // Parser and IO failures both surface as WolException, which carries only the message.
            throw new WolException("Problem loading chapter, " + e.getMessage());
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Walks the descendants of the current element and turns them into paragraphs, images, videos
     * and footnotes on the handler. It recurses into footnote groups, footnote references and tt
     * paragraph groups, and each call stops when the depth falls back to its start. Paragraph
     * content itself goes to parseParagraphContent, so this loop sees only block structure.
     */
    public final void parsePreParagraphTag(HttpHtmlParser parser, ChapterParsingTarget handler) throws IOException, XmlPullParserException {
        // Depth of the element this call walks; the loop ends once the parser leaves it.
        final int startDepth = ((XmlPullParser) parser.mParser).getDepth();
        int generatedParagraphId = -1; // last paragraph id, only counted up if website is broken and no paragraph Id set
        int tag;
        while (((tag = parser.nextTagOrText()) != XmlPullParser.END_DOCUMENT)
                && ((XmlPullParser) parser.mParser).getDepth() > startDepth) {
            switch (tag) {
                case XmlPullParser.START_TAG:
                    final String tagName = ((XmlPullParser) parser.mParser).getName();
                    final String tagClass = parser.getAttribute("class");
                    final String tagId = parser.getAttribute("id");
                    String paragIdStr = parser.getAttribute("data-pid");
                    // -1 marks a tag without data-pid.
                    final int paragraphPId = paragIdStr == null ? -1 : Integer.parseInt(paragIdStr);

                    // These reads are of the same current tag; they only set section state and do
                    // not decide whether a paragraph starts.
                    final String parentTagName = ((XmlPullParser) parser.mParser).getName();
                    final String parentClass = parser.getAttribute("class");
                    if (parentClass != null) {
                        // A new section clears the section type set by an earlier heading.
                        if ("section".equals(parentClass)) {
                            handler.mActiveSectionType = -1;
                        } else if ((parentTagName.equals("h2") && parentClass.startsWith("shadedHeader")) || (parentTagName.equals("div") && parentClass.startsWith("mwbHeadingIcon"))) {
                            // Example: an h2 with class "shadedHeader ministry" sets section 1001
                            // and pending content type 53; a heading that matches none of the
                            // three names leaves both as they were.
                            int styleType = -1;
                            if (parentClass.contains("ministry")) {
                                handler.mActiveSectionType = 1001;
                                styleType = 53;
                            } else if (parentClass.contains("treasures")) {
                                handler.mActiveSectionType = 1000;
                                styleType = 54;
                            } else if (parentClass.contains("christianLiving")) {
                                handler.mActiveSectionType = 1002;
                                styleType = 55;
                            }
                            if (styleType != -1) {
                                handler.mPendingParContentType = styleType;
                            }
                        }
                    }

                    // A paragraph starts on a p or div with a data-pid, or on any header tag with
                    // or without one.
                    if (tagName.equals("p") && paragraphPId != -1
                            || (tagName.equals("div") && paragraphPId != -1)
                            || H_TAG_PATTERN.matcher(tagName).matches()) {
                        if (paragraphPId != -1) {
                            generatedParagraphId = paragraphPId;
                        } else {
                            // Example: after a paragraph with pid 7, a header without data-pid
                            // gets id 8.
                            generatedParagraphId++;
                            Log.e(TAG, "Workarround: generated paragraphId=" + generatedParagraphId);
                        }
                        handler.onParagraphStartFound(generatedParagraphId);
                        // Identity check against the shared marker set by the footnote group
                        // branch below.
                        if (handler.mExpectContent == NEXT_IS_FOOTNOTE) {
                            // paragraph inside a footnote group
                            handler.onContentType(34, false);
                        }

                        final String linkedPid = parser.getAttribute("data-rel-pid");
                        if (linkedPid != null) {
                            // Keeps only digits, so "p12" becomes 12; a value with no digits
                            // leaves an empty string, which fails to parse and is logged below.
                            final String pidString = linkedPid.replaceAll("[^\\d]", "");
                            try {
                                final int theirPid = Integer.parseInt(pidString);
                                ChapterTextContainer ptxt = (ChapterTextContainer) handler.txtCollector.experiments;
                                // Read after onParagraphStartFound, so this is the paragraph just
                                // started.
                                final int ourPid = handler.mActiveParId;
                                final ParagraphMutualData data = (ParagraphMutualData) ptxt.getItem((Object) Integer.valueOf(theirPid), false);
                                // Only the first paragraph that refers to another is stored; a
                                // paragraph already linked (value 0 or more) is left as is, and
                                // unknown ids are ignored.
                                if (data != null && data.mLinked2Paragraph < 0) {
                                    data.mLinked2Paragraph = ourPid;
                                }
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "linked2ParagraphId error " + pidString);
                            }
                        }

                        final String parsedTagName = ((XmlPullParser) parser.mParser).getName();
                        final String parsedTagClass = parser.getAttribute("class");
                        final boolean matchesHeaderPattern = H_TAG_PATTERN.matcher(parsedTagName).matches();
                        final Integer contentType;
                        // Exact class names are checked first; combined class strings fall to the
                        // default branch, where substring checks run in order. Example: an h2 with
                        // class "boxTtl du-color--gold" gets 33, because boxTtl is tested before
                        // the colours.
                        switch (parsedTagClass == null ? "" : parsedTagClass) {
                            case "sb":
                                contentType = 1;
                                break;
                            case "qu":
                                contentType = 10;
                                break;
                            case "st":
                                contentType = 21;
                                break;
                            case "sa":
                                contentType = 31;
                                break;
                            case "so":
                                contentType = 56;
                                break;
                            case "boxTtl":
                            case "si":
                                contentType = 35;
                                break;
                            case "ss":
                            case "sd":
                                contentType = 20;
                                break;
                            case "sf":
                            case "fcc":
                                contentType = 34;
                                break;
                            case "sn":
                                contentType = 50;
                                break;
                            case "sc":
                                contentType = 32;
                                break;
                            case "sw":
                                contentType = 52;
                                break;
                            case "sm":
                                contentType = 51;
                                break;
                            default:
                                if (parsedTagClass != null && parsedTagClass.contains("boxTtl")) {
                                    contentType = 33;
                                } else if (parsedTagClass != null && parsedTagClass.contains("du-color--gold") && matchesHeaderPattern) {
                                    contentType = 100;
                                } else if (parsedTagClass != null && parsedTagClass.contains("du-color--red") && matchesHeaderPattern) {
                                    contentType = 101;
                                } else if (parsedTagClass != null && parsedTagClass.contains("du-color--turquoise") && matchesHeaderPattern) {
                                    contentType = 102;
                                } else if (parsedTagClass != null && parsedTagClass.contains("du-color--purple") && matchesHeaderPattern) {
                                    contentType = 103;
                                } else if (parsedTagClass != null && parsedTagClass.contains("du-color--coolGray") && matchesHeaderPattern) {
                                    contentType = 110;
                                } else if (parsedTagClass != null && parsedTagClass.contains("du-color--teal") && matchesHeaderPattern) {
                                    contentType = 111;
                                } else if (parsedTagClass != null && parsedTagClass.contains("du-color--maroon") && matchesHeaderPattern) {
                                    contentType = 112;
                                } else if (parsedTagClass != null && parsedTagClass.contains("contextTtl")) {
                                    contentType = 110;
                                } else if (parsedTagClass != null && parsedTagClass.contains("gen-field")) {
                                    contentType = 701;
                                } else {
                                    // No class matched: h1 gets 21, other headers get 20, li gets
                                    // 57, and anything else gets -1, meaning no content type.
                                    if (matchesHeaderPattern) {
                                        contentType = parsedTagName.equals("h1") ? 21 : 20;
                                    } else {
                                        if (parsedTagName.equals("li")) {
                                            contentType = 57;
                                        } else {
                                            contentType = -1;
                                        }
                                    }
                                }
                                break;
                        }

                        handler.onContentType(contentType, true);

                        // Hands the paragraph's inner content to parseParagraphContent before the
                        // loop continues.
                        parseParagraphContent(parser, handler);
                    } else if (tagName.equals("figure")
                            || (tagName.equals("div") && tagClass != null && tagClass.contains("alternatePresentation"))) {
                        parseImage(parser, handler);
                    } else if (tagName.equals("video")) {
                        WolParserBase.parseVideo(parser, handler);
                    } else if (tagName.equals("div") && tagClass != null && (tagClass.contains("groupFootnote")
                            || tagClass.contains("groupEndnote") || tagClass.contains("fcc"))) {
                        // Each paragraph found while walking the group is typed as 34; the marker
                        // is cleared afterwards so later paragraphs are not.
                        handler.mExpectContent = NEXT_IS_FOOTNOTE;
                        parsePreParagraphTag(parser, handler);
                        handler.mExpectContent = null;
                        // generated ids go on from the group's last paragraph
                        generatedParagraphId = Math.max(generatedParagraphId, handler.mActiveParId);
                    } else if ("div".equals(tagName) && tagClass != null && tagClass.contains("fn-ref")) {
                        // link the footnote paragraph to the paragraph referencing it
                        final String fnId = parser.getAttribute("data-fnid");
                        // The referenced footnote is parsed first, so afterwards mActiveParagraph
                        // is the last paragraph started inside it.
                        parsePreParagraphTag(parser, handler);
                        final ArrayList<PendingFootnoteInfo> pendingInfo = handler.pendingInfo;
                        PendingFootnoteInfo info = null;
                        // The matching entry is removed so it links only once, and the loop breaks
                        // right after the removal. A null fnId matches no entry and is logged.
                        for (PendingFootnoteInfo pending : pendingInfo) {
                            if (pending != null && pending.footNoteId.equals(fnId)) {
                                pendingInfo.remove(pending);
                                info = pending;
                                break;
                            }
                        }
                        if (info != null) {
                            // Points the footnote paragraph back at the paragraph that referenced
                            // it.
                            handler.mActiveParagraph.mLinked2Paragraph = info.linkingParId;
                        } else {
                            Log.e("ChapterParsingTarget", "Could not like footnote with id " + fnId);
                        }
                    } else if (tagName.equals("div") && tagId != null
                            && PARAGRAPH_GROUP_ID_PATTERN.matcher(tagId).matches()) {
                        // The nested call keeps its own generated-id counter, which starts again
                        // at -1.
                        parsePreParagraphTag(parser, handler);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    final String listEndTagName = ((XmlPullParser) parser.mParser).getName();
                    // A paragraph started inside a list item that has no content type yet gets 57,
                    // the same type used for li tags, when the li closes.
                    if (listEndTagName.equals("li")) {
                        if (handler.mActiveParagraph != null
                                && handler.mActiveParagraph.mContentTyp == -1) { // no content type set yet
                            handler.mActiveParagraph.mContentTyp = 57;
                        }
                    }
                    break;
                default: // just continue
            }
        }
    }

    @Override
    public final void parseUnknownTag(BaseReadXml parser, ObservableProperty property) throws IOException, XmlPullParserException {
        final ChapterParsingTarget target = (ChapterParsingTarget) property;
        final String name = ((XmlPullParser) parser.mParser).getName();
        if (name.equals("sup")) {
            // Text position is taken before the content, so style -2 below starts at the
            // superscript's first character.
            final int contentPosition = target.getTextPosition();
            parseParagraphContent(parser, target);
            target.onStyleFound(-2, contentPosition);
            parser.requireEndTag("sup");
        } else if (name.equals("span") && parser.getAttribute("data-pnum") != null) {
            String pNumStr = parser.getAttribute("data-pnum");
            try {
                // Parsed before the content, so a non-numeric data-pnum skips both the content and
                // the paragraph number.
                final int pNum = Integer.parseInt(pNumStr);
                parseParagraphContent(parser, target);
                target.mActiveParagraph.mParagraphNumber = pNum;
            } catch (NumberFormatException e) {
                e.toString();
            }
        } else if (name.equals("span") && "pageNum".equals(parser.getAttribute("class"))) {
            try {
                // The page is reported before its content; a missing or non-numeric data-no throws
                // NumberFormatException and skips the content.
                final int pageNum = Integer.parseInt(parser.getAttribute("data-no"));
                target.onPageLayoutFound(pageNum);
                parseParagraphContent(parser, target);
            } catch (NumberFormatException e) {
                parser.getAttribute("data-no");
            } catch (IOException e) {
                Log.e(TAG, "Exception in page info parsing", e);
                throw e;
            }
            parser.requireEndTag("span");
        } else if (name.equals("span") && "ni".equals(parser.getAttribute("class"))) {
            // Repeats until the parser stands on an end tag, so several children of the span are
            // read in turn.
            while (((XmlPullParser) parser.mParser).getEventType() != XmlPullParser.END_TAG) {
                parseParagraphContent(parser, target);
            }
            parser.requireEndTag("span");
        } else if (name.equals("span") && "hl".equals(parser.getAttribute("class"))) {
            // Same content type 34 with false as used for paragraphs inside footnote groups.
            target.onContentType(34, false);
            parseParagraphContent(parser, target);
            parser.requireEndTag("span");
        } else if (name.equals("figure")) {
            parseImage(parser, target);
        } else {
            // Unknown tags are still read as paragraph content, so their text is kept.
            parseParagraphContent(parser, target);
        }
    }

    @Override
    public final void startArticleTagsParsing(HttpHtmlParser parser, ChapterParsingTarget target) throws IOException, XmlPullParserException {
        parsePreParagraphTag(parser, target);
        // the last paragraph has no following start to complete it
        target.onLastParagraphComplete();
    }
}
