/*
 * Parses a chapter page fetched over HTTP into a ChapterParsingTarget, reporting paragraphs,
 * content types, images, videos, page numbers and inline styles through the target's callbacks.
 * parseChapter opens the parser, optionally reads the header to report the parent publication,
 * clears the active section type and runs the base class's parseArticle, notifying the chapter
 * title once that future completes. startArticleTagsParsing resets the shared last paragraph id
 * and walks the body recursively with parsePreParagraphTag. Inline tags inside paragraph content
 * are routed through parseUnknownTag. Section headers set a section type on the target that
 * carries over to later paragraphs until an element with class "section" clears it.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.container.ParagraphMutualData;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WolParserChapter extends WolParserBase {
    /**
     * One letter h or H followed by exactly one digit: "h2" and "H6" match, "h10" and "header" do
     * not.
     */
    public static final Pattern H_TAG_PATTERN = Pattern.compile("^[h|H][0-9]$");
    /**
     * Ids of paragraph group divs, "tt" plus one or more digits, e.g. "tt12".
     */
    public static final Pattern PARAGRAPH_GROUP_ID_PATTERN = Pattern.compile("^tt[0-9]+$");

    // Last paragraph id of the article being parsed, shared by nested paragraph groups.
    private int mLastParagraphId = -1;

    @Override
    public final CompletableFuture parseArticle(BaseReadXml parser, ChapterParsingTarget target) {
        throw null;
    }

    /**
     * Failures while loading or parsing become WolException code 3.
     */
    public final CompletableFuture<Void> parseChapter(String url, boolean acquirePubNameFromWebsite, ChapterParsingTarget target) throws WolException {
        CompletableFuture<Void> futProm;

        // The parser is closed by try-with-resources as soon as this block exits.
        try (HttpHtmlParser parser = new HttpHtmlParser(WolParserBase.toAbsWolUrl(url))) {
            if (acquirePubNameFromWebsite) {
                Log.i("WolParserChapter", "No publication parent known for " + target.chpIdent + ", trying to get publication name from website");
                // parseChapterMetaData throws when the header region or publication link is
                // missing, so without it the whole chapter load fails through the catch below.
                parseChapterMetaData(parser, target);
                parser.nextTag();
            }

            // Start with no active section; section headers inside the article set it again.
            target.mActiveSectionType = -1;
            // super is called explicitly so the base implementation runs instead of this class's
            // override, and the title is notified only after it completes normally.
            futProm = super.parseArticle(parser, target)
                    .thenRun(() -> target.notifyChapterTitle());

        } catch (XmlPullParserException | IOException e) {
            throw new WolException(3, "Problem loading chapter, " + e.getMessage());
        }
        return futProm;
    }

    /**
     * Steps into div#regionHeader and then li.navPublications, and reports the first anchor found
     * there as the parent publication of the opened chapter.
     */
    public static void parseChapterMetaData(HttpHtmlParser parser, ChapterParsingTarget target) throws WolException, IOException, XmlPullParserException {
        if (parser.stepInToTag("div", "id", "regionHeader")) {
            if (parser.stepInToTag("li", "class", "navPublications")) {
                int type;
                // The scan ends at the first end tag of any element, so only anchors before that
                // point are seen.
                while ((type = parser.mParser.next()) != XmlPullParser.END_TAG) {
                    if (type == XmlPullParser.START_TAG && "a".equals(parser.mParser.getName())) {
                        // publication link of the parent of the opened chapter
                        String pubLink = parser.getAttribute("href");
                        // The key of the chapter being opened is passed to onPublicationFound
                        // together with the found title and url.
                        String parentPubName = target.chpIdent.getChapterKey();
                        extractContentData(pubLink, false, (title, key, entryUrl, metadata) -> {
                            target.onPublicationFound(title, entryUrl, parentPubName);
                            return false;
                        });
                        // Leave the li and then the header div before returning.
                        parser.stepOutToTag();
                        parser.stepOutToTag();
                        return;
                    }
                }
            }
            parser.stepOutToTag();
        }
        parser.stepOutToTag();
        // Reached whenever the header div, the navPublications item or its anchor is missing.
        throw new XmlPullParserException("Headersection could not be parsed");
    }

    @Override
    public final void startArticleTagsParsing(HttpHtmlParser parser, ChapterParsingTarget observers) throws IOException, XmlPullParserException {
        // Reset so generated ids for headings without data-pid restart for each article.
        mLastParagraphId = -1;
        parsePreParagraphTag(parser, observers, -1);
    }

    /**
     * Walks the element that is current on entry; the loop stops at document end or once depth is
     * no longer greater than the entry depth. groupType 1 marks footnote, endnote and fcc groups,
     * where each paragraph also gets content type 34 reported as not final. Returns the same
     * target it was given.
     */
    public final ChapterParsingTarget parsePreParagraphTag(HttpHtmlParser parser, ChapterParsingTarget observers, int groupType) throws IOException, XmlPullParserException {
        int ownDepth = parser.mParser.getDepth();
        int paragraphId = -1;
        int type;
        while ((type = parser.nextTagOrText()) != XmlPullParser.END_DOCUMENT && parser.mParser.getDepth() > ownDepth) {
            if (type == XmlPullParser.START_TAG) {
                final String tagIdentifier = parser.mParser.getName();
                String className = parser.getAttribute("class");
                String tagId = parser.getAttribute("id");
                String pidStr = parser.getAttribute("data-pid");
                // A data-pid that is not a number makes parseInt throw NumberFormatException out
                // of this method.
                int paragraphIdCandidate = pidStr == null ? -1 : Integer.parseInt(pidStr);

                // section headers set the type of the paragraphs that follow
                int paragraphType = -1;
                String triggerTag = parser.mParser.getName();
                String triggerId = parser.getAttribute("class");
                if (triggerId != null) {
                    // Class exactly "section" clears the section type; header classes below set
                    // it.
                    if ("section".equals(triggerId)) {
                        observers.mActiveSectionType = -1;
                    } else if (triggerTag.equals("h2") && triggerId.startsWith("shadedHeader")
                            || triggerTag.equals("div") && triggerId.startsWith("mwbHeadingIcon")) {
                        // The keyword in the class picks both the section type and the pending
                        // paragraph type, e.g. h2 class "shadedHeader ministry" gives section 1001
                        // and pending type 53; headers without one of the three keywords change
                        // neither.
                        if (triggerId.contains("ministry")) {
                            observers.mActiveSectionType = 1001;
                            paragraphType = 53;
                        } else if (triggerId.contains("treasures")) {
                            observers.mActiveSectionType = 1000;
                            paragraphType = 54;
                        } else if (triggerId.contains("christianLiving")) {
                            observers.mActiveSectionType = 1002;
                            paragraphType = 55;
                        }
                        if (paragraphType != -1) {
                            observers.mPendingParContentType = paragraphType;
                        }
                    }
                }

                // A paragraph starts at a p or div with data-pid, or at any heading tag even
                // without one.
                if (tagIdentifier.equals("p") && paragraphIdCandidate != -1 ||
                        tagIdentifier.equals("div") && paragraphIdCandidate != -1 ||
                        H_TAG_PATTERN.matcher(tagIdentifier).matches()) {
                    if (paragraphIdCandidate != -1) {
                        paragraphId = paragraphIdCandidate;
                    } else {
                        // Example: after paragraph 7, a heading with no data-pid gets id 8.
                        paragraphId = mLastParagraphId + 1;
                        Debug.printError("Workarround: generated paragraphId=" + paragraphId);
                    }
                    mLastParagraphId = paragraphId;
                    observers.onParagraphStartFound(paragraphId);
                    if (groupType == 1) {
                        observers.onContentType(34, false);
                    }
                    // data-rel-pid is stripped to digits ("p12" becomes 12) and the referenced
                    // paragraph is linked to the target's active paragraph id, read after
                    // onParagraphStartFound, unless it is already linked (mLinked2Paragraph >= 0);
                    // a value with no digits throws NumberFormatException, which is ignored.
                    String relPid = parser.getAttribute("data-rel-pid");
                    if (relPid != null) {
                        relPid = relPid.replaceAll("[^\\d]", "");
                        try {
                            int refId = Integer.parseInt(relPid);

                            int activeParId = observers.mActiveParId;
                            ParagraphMutualData linkedParItem = observers.txtCollector.mContainer.getItem(refId, false);
                            if (linkedParItem != null && linkedParItem.mLinked2Paragraph < 0) {
                                linkedParItem.mLinked2Paragraph = activeParId;
                            }

                        } catch (NumberFormatException e) {
                        }
                    }
                    String tag = parser.mParser.getName();
                    String content = parser.getAttribute("class");
                    // map the paragraph class to its content type
                    Integer typ = 110;
                    // Order matters: exact classes are checked before substrings, so class
                    // "boxTtl" gives 35 while "boxTtl x" gives 33; color classes count only on
                    // headings, so h2 "du-color--red" gives 101 but a p with that class falls
                    // through to -1.
                    if (content != null) {
                        if (content.equals("sb")) {
                            typ = 1;
                        } else if (content.equals("qu")) {
                            typ = 10;
                        } else if (content.equals("st")) {
                            typ = 21;
                        } else if (content.equals("sa")) {
                            typ = 31;
                        } else if (content.equals("so")) {
                            typ = 56;
                        } else if (content.equals("boxTtl") || content.equals("si")) {
                            typ = 35;
                        } else if (content.equals("ss") || content.equals("sd")) {
                            typ = 20;
                        } else if (content.equals("sf") || content.equals("fcc")) {
                            typ = 34;
                        } else if (content.equals("sn")) {
                            typ = 50;
                        } else if (content.equals("sc")) {
                            typ = 32;
                        } else if (content.contains("boxTtl")) {
                            typ = 33;
                        } else if (content.equals("sm")) {
                            typ = 51;
                        } else if (content.equals("sw")) {
                            typ = 52;
                        } else if (content.contains("du-color--gold") && H_TAG_PATTERN.matcher(tag).matches()) {
                            typ = 100;
                        } else if (content.contains("du-color--red") && H_TAG_PATTERN.matcher(tag).matches()) {
                            typ = 101;
                        } else if (content.contains("du-color--turquoise") && H_TAG_PATTERN.matcher(tag).matches()) {
                            typ = 102;
                        } else if (content.contains("du-color--purple") && H_TAG_PATTERN.matcher(tag).matches()) {
                            typ = 103;
                        } else if (content.contains("du-color--coolGray") && H_TAG_PATTERN.matcher(tag).matches()) {
                            typ = 110;
                        } else if (content.contains("du-color--teal") && H_TAG_PATTERN.matcher(tag).matches()) {
                            typ = 111;
                        } else if (content.contains("du-color--maroon") && H_TAG_PATTERN.matcher(tag).matches()) {
                            typ = 112;
                        } else if (content.contains("contextTtl")) {
                            typ = 110;
                        } else if (content.contains("gen-field")) {
                            typ = 701;
                        } else if (H_TAG_PATTERN.matcher(tag).matches()) {
                            if (tag.equals("h1")) {
                                typ = 21;
                            } else {
                                typ = 20;
                            }
                        } else typ = tag.equals("li") ? 57 : -1;
                    } else if (H_TAG_PATTERN.matcher(tag).matches()) {
                        if (tag.equals("h1")) {
                            typ = 21;
                        } else {
                            typ = 20;
                        }
                    } else typ = tag.equals("li") ? 57 : -1;
                    // The mapped type is reported as final before the paragraph's content is
                    // parsed.
                    observers.onContentType(typ, true);
                    parseParagraphContent(parser, observers);
                } else if (tagIdentifier.equals("figure") || tagIdentifier.equals("div") && className != null && className.contains("alternatePresentation")) {
                    parseImage(parser, observers);
                } else if (tagIdentifier.equals("video")) {
                    parseVideo(parser, observers);
                } else if (tagIdentifier.equals("div") && className != null && (className.contains("groupFootnote") || className.contains("groupEndnote") || className.contains("fcc"))) {
                    // Nested groups are walked with groupType 1 so their paragraphs get the extra
                    // type 34.
                    observers = parsePreParagraphTag(parser, observers, 1);
                } else if (tagIdentifier.equals("li")) {
                    // list items get their type when their end tag is reached
                } else if (tagIdentifier.equals("div") && tagId != null && PARAGRAPH_GROUP_ID_PATTERN.matcher(tagId).matches()) {
                    // Group divs such as "tt3" are walked with groupType -1, so paragraphs inside
                    // them lose the footnote marking even within a footnote group.
                    parsePreParagraphTag(parser, observers, -1);
                }
            } else if (type == XmlPullParser.END_TAG && parser.mParser.getName().equals("li")) {
                // A list item's paragraph that is still untyped (-1) when its li closes becomes
                // type 57.
                if (observers.mActiveParagraph != null && observers.mActiveParagraph.mContentTyp == -1) {
                    observers.mActiveParagraph.mContentTyp = 57;
                }
            }
        }
        return observers;
    }

    @Override
    public final void parseUnknownTag(BaseReadXml parser, ObservableProperty mOnHeaderFoundCb) throws IOException, XmlPullParserException {
        ChapterParsingTarget observers = (ChapterParsingTarget) mOnHeaderFoundCb;
        String tagType = parser.mParser.getName();
        if (tagType.equals("sup")) {
            // The text position before the sup content marks where style -2 starts.
            int startPos = observers.getTextPosition();
            parseParagraphContent(parser, observers);
            observers.onStyleFound(-2, startPos);
            parser.requireEndTag("sup");
        } else if (tagType.equals("span") && parser.getAttribute("data-pnum") != null) {
            try {
                // The number is parsed before the content, so a non-numeric data-pnum leaves this
                // span's content unparsed; otherwise the number is set on the paragraph after its
                // content.
                int pNum = Integer.parseInt(parser.getAttribute("data-pnum"));
                parseParagraphContent(parser, observers);
                observers.mActiveParagraph.mParagraphNumber = pNum;
            } catch (NumberFormatException e) {
                e.toString();
            }
        } else if (tagType.equals("span") && "pageNum".equals(parser.getAttribute("class"))) {
            try {
                // The page number is reported before the content; when data-no is not an int the
                // content is skipped but the end tag is still required.
                observers.onPageLayoutFound(Integer.parseInt(parser.getAttribute("data-no")));
                parseParagraphContent(parser, observers);
            } catch (NumberFormatException e) {
                // page number is not an int, ignore it
            } catch (IOException e) {
                Debug.printException(e);
                throw e;
            }
            parser.requireEndTag("span");
        } else if (tagType.equals("span") && "ni".equals(parser.getAttribute("class"))) {
            // Content is parsed repeatedly until the current event is an end tag.
            while (parser.mParser.getEventType() != XmlPullParser.END_TAG) {
                parseParagraphContent(parser, observers);
            }
            parser.requireEndTag("span");
        } else if (tagType.equals("span") && "hl".equals(parser.getAttribute("class"))) {
            // Highlighted spans add content type 34 as not final.
            observers.onContentType(34, false);
            parseParagraphContent(parser, observers);
            parser.requireEndTag("span");
        } else if (tagType.equals("figure")) {
            parseImage(parser, observers);
        } else {
            parseParagraphContent(parser, observers);
        }
    }

    /**
     * Reads the children of a figure up to its end tag: img gives the source, while figcaption
     * text and the skipped text of any other child are appended to the caption. Nothing is
     * reported when no img is found, and a relative src is made absolute by prefixing the site
     * host, e.g. "/img/a.jpg".
     */
    public static void parseImage(BaseReadXml parser, ChapterParsingTarget target) throws IOException, XmlPullParserException {
        String src = null;
        String text = "";
        // XmlPullParser.nextTag throws on non-whitespace text, so the figure may hold only child
        // elements.
        while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.mParser.getName();
            if (tag.equals("img")) {
                src = parser.getAttribute("src");
                parser.skip();
            } else if (tag.equals("div") && "figcaption".equals(parser.getAttribute("class"))) {
                String caption = parser.skip();
                text = text.concat(caption);
            }  else {
                String unknownContent = parser.skip();
                text = text.concat(unknownContent);
            }
        }
        if (src != null) {
            src = "https://wol.jw.org" + src;
            target.onImageFound(src, text);
        }
    }
}
