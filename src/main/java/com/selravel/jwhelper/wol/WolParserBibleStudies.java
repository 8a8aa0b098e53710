/*
 * Pulls study notes, footnotes, index and research links, and media gallery items from a bible
 * extras page into a BibleExtrasParsingTarget. parse works through the event stream in three
 * phases. It first finds the div with id "study", then the div with id "studyDiscover", and then
 * handles every start tag until an element with id "content" appears. A div's numeric data-key
 * switches the active parent verse, first committing any pending parent link and updating
 * progress. mExpectContent passes the kind of content found in one element on to the links handled
 * after it, and mCollectingEnabled is turned on only around the sections whose text is collected.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.LocaleItem;
import com.selravel.jwhelper.content.booklink.BookLink;
import com.selravel.jwhelper.dataloader.BackgroundRunnable;
import com.selravel.jwhelper.dataloader.ProgressCalc;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.library.BibleChapterIdent;
import com.selravel.jwhelper.library.BibleExtraChpIdent;
import com.selravel.jwhelper.library.IdentFactoryBible;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ReportLocator;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class WolParserBibleStudies extends WolParserBase {

    /**
     * Supplies localized labels, looked up in the target's locale, that classify index subsections
     * by their subtitle text.
     */
    public final ReportLocator mResources;

    public WolParserBibleStudies(ReportLocator res) {
        mResources = res;
    }

    /**
     * parse returns normally when any phase reaches an element with id "content", and throws
     * XmlPullParserException if the document ends first. contentFound is never set to true, so
     * each loop ends only by break, return or throw.
     */
    public final void parse(HttpHtmlParser parser, BibleExtrasParsingTarget target) throws IOException, XmlPullParserException {
        // 1. skip to content area
        // 2. find correct div area
        // 3. find "li" elements

        boolean contentFound = false;

        int eventState;
        String idName;
        String areaActiveId = "study";

        // find study tag, indicating we found study elements
        do {
            // The parser advances before the check, so the event current at the call is never
            // examined.
            eventState = parser.nextTagOrText();
            if (eventState == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Bible extras area not found!");
            }
            if (eventState == XmlPullParser.START_TAG) {
                String item = parser.mParser.getName();
                idName = parser.getAttribute("id");
                if (item.equals("div") && idName != null && idName.equals(areaActiveId)) {
                    break;
                }
                // A content element met before the study div counts as a page without study data:
                // parse returns and the target is untouched.
                if (idName != null && idName.equals("content")) {
                    return;
                }
            }
        } while (!contentFound);

        // The second phase needs its own div, because some pages put studyDiscover in a separate
        // tag rather than inside the study div.
        areaActiveId = "studyDiscover";
        // search divs, study details may be in same open study div, but some pages have them in an own tag...
        do {
            eventState = parser.nextTagOrText();
            if (eventState == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("studyDiscover tag not found or end missed");
            }
            if (eventState == XmlPullParser.START_TAG) {
                String item = parser.mParser.getName();
                idName = parser.getAttribute("id");
                if (item.equals("div") && idName != null && idName.equals(areaActiveId)) {
                    break;
                }
                if (idName != null && idName.equals("content")) {
                    return;
                }
            }
        } while (!contentFound);

        // The main loop looks only at start tags; text and end events are passed over.
        do {
            eventState = parser.nextTagOrText();
            if (eventState == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Section end missed!");
            }
            if (eventState == XmlPullParser.START_TAG) {
                // studies
                String tagName = parser.mParser.getName();
                String tagClass = parser.getAttribute("class");
                idName = parser.getAttribute("id");
                if (idName != null && idName.equals("content")) {
                    // A pending parent link, marked by mPendingStartParId above 0, is committed
                    // through addParentBl before returning.
                    if (target.mPendingStartParId > 0) {
                        target.addParentBl();
                    }
                    return;
                }
                // Class tests use contains(), so any class holding "studyNote" also matches.
                if (tagName.equals("li") && tagClass != null && tagClass.contains("studyNote")) {
                    target.mCollectingEnabled = true;
                    parseParagraphContent(parser, target);
                    target.mCollectingEnabled = false;
                } else if (tagName.equals("li") && tagClass != null && tagClass.contains("footnote")) {
                    // TODO handle footnotes
                    target.mCollectingEnabled = true;
                    parseParagraphContent(parser, target); // again, ignore link, still commit text (might be tag without link)
                    // After the footnote text is committed, content type 34 is reported and
                    // mExpectContent is set to 4 for the links that follow.
                    target.onContentType(34, false);
                    target.mExpectContent = 4; // Type marker to wait for next link
                    target.mCollectingEnabled = false;
                } else if (tagName.equals("div")) { // media link containers, content and download link
                    String mediaLink = parser.getAttribute("data-key");
                    if (mediaLink != null) {
                        // The digits after the last '-' are parsed; for example, "abc-12-3" gives
                        // 3, and a key with no '-' is parsed whole because substring(0) keeps the
                        // entire string. A non-numeric tail throws NumberFormatException.
                        int linkKey = Integer.parseInt(mediaLink.substring(mediaLink.lastIndexOf('-') + 1));
                        // switch to new parent verse and report progress
                        if (linkKey < 0) {
                            throw new IllegalStateException("Invalid ParagraphId " + linkKey);
                        }
                        if (target.mPendingStartParId > 0) {
                            target.addParentBl();
                        }
                        // The pending parent link is committed before the id changes, so it is
                        // attached while the earlier verse is still active.
                        target.activeParentVerseParId = linkKey;
                        ProgressCalc progress = target.mProgressCb;
                        if (progress != null) {
                            AtomicInteger cnt = progress.mCnt;
                            // The count is set to the key itself, not incremented. Percent is
                            // min(cnt * max / total, max) with integer division: with max 100 and
                            // total 60, key 30 gives 50 and key 90 is capped at 100. A total of 0
                            // throws ArithmeticException.
                            cnt.set(linkKey);
                            int maxPercent = progress.mMaxPercent;
                            int percent = Math.min(cnt.get() * maxPercent / progress.mTotal, maxPercent);
                            // A status is published only when the percent changes, so several keys
                            // inside the same percent produce a single message.
                            if (percent != progress.mLastNotified) {
                                DateRange chgCallback = progress.mChgCallback;
                                if (chgCallback != null) {
                                    // The callback's start must be a BackgroundRunnable and its
                                    // end a TaskBibleStudiesDwnl. The status reads as the full
                                    // book name, the chapter and the percent, such as "<book> 3
                                    // (50%)".
                                    BackgroundRunnable runnable = (BackgroundRunnable) chgCallback.start;
                                    TaskBibleStudiesDwnl task = (TaskBibleStudiesDwnl) chgCallback.end;
                                    BibleExtraChpIdent studyChpIdent = task.studyChpIdent;
                                    String status = task.localeRes.getFullBibleBookName(studyChpIdent.bookIndex,
                                            studyChpIdent.locale) + " " + studyChpIdent.chapter + " (" + percent + "%)";
                                    runnable.publishStatus(new TaskBibleChpDwnl$1(R.string.msg_loading_bible_studies,
                                            new String[]{status}));
                                }
                                progress.mLastNotified = percent;
                            }
                        }
                    }
                    if (tagClass != null && tagClass.contains("marginal")) {
                        // marginal contains links, mainly Song links, and following downl link inside this container
                        target.onLastParagraphComplete();
                        // marginal may mix download and content links, this code just walks all links without distinguishing them.
                        String linkItem;
                        // nextTag walks the container's children until the container's own end
                        // tag, and each child is either skipped or entered. nextTag throws if it
                        // meets non-whitespace text.
                        while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                            linkItem = parser.mParser.getName();
                            tagClass = parser.getAttribute("class");
                            if ("ul".equals(linkItem) && tagClass != null && tagClass.contains("content")) {
                                while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                                    if ("li".equals(parser.mParser.getName())) {
                                        parser.getAttribute("data-src");
                                        parser.skip(); // ignore for now
                                    } else {
                                        parser.skip();
                                    }
                                }
                            } else {
                                parser.skip();
                            }
                        }
                    } else if (tagClass != null && tagClass.contains("index")) {
                        target.onLastParagraphComplete(); // new context => complete previous
                        LocaleItem chpIdent = target.chpIdent;
                        // Collecting stays on for the whole index block and is switched off after
                        // the block, together with resetting mExpectContent.
                        target.mCollectingEnabled = true;
                        while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                            if ("ul".equals(parser.mParser.getName())) { // ul/li/(a href=) tag (href has interesting content link)
                                tagClass = parser.getAttribute("class");
                                if (tagClass == null || !tagClass.contains("content")) {
                                    parser.skip();
                                    continue;
                                }
                                // should be active ul content tag here
                                while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                                    if ("li".equals(parser.mParser.getName())) {
                                        String sectionName = null;
                                        // Within each li, a "subtitle" div names the section, and
                                        // the span after it holds that section's links.
                                        while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                                            String linkItemTag = parser.mParser.getName();
                                            if ("div".equals(linkItemTag)) {
                                                String linkStyle = parser.getAttribute("class");
                                                if (linkStyle != null && linkStyle.contains("subtitle")) { // must come before <a href
                                                    // skip() consumes the subtitle and returns its text,
                                                    // which is then used to classify the span that
                                                    // follows.
                                                    sectionName = parser.skip();
                                                } else {
                                                    parser.skip();
                                                }
                                            } else if ("span".equals(linkItemTag)) {
                                                // now element content (<a>) might follow here
                                                if (sectionName != null) {
                                                    // A subtitle containing the localized research guide
                                                    // label sets 3, the index label sets 2, and any
                                                    // other subtitle sets -99. With no subtitle before
                                                    // the span, the earlier mExpectContent value stays.
                                                    if (sectionName.contains(mResources.getString(R.string.wol_label_researchguide, chpIdent.getLocale()))) {
                                                        target.mExpectContent = 3;
                                                    } else if (sectionName.contains(mResources.getString(R.string.wol_label_index, chpIdent.getLocale()))) {
                                                        target.mExpectContent = 2;
                                                    } else {
                                                        // TODO what is this?
                                                        target.mExpectContent = -99;
                                                    }
                                                }
                                                while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                                                    // links have to be found inside the "p" nodes
                                                    String pid = parser.getAttribute("data-pid");
                                                    // Links are taken only from p tags that carry a
                                                    // data-pid, or from p tags with a class containing
                                                    // "sk" inside a div that carries a data-pid.
                                                    // Everything else is skipped.
                                                    if ("p".equals(parser.mParser.getName()) && pid != null) {
                                                        while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                                                            if ("a".equals(parser.mParser.getName())) {
                                                                parseLink(parser, target); // anchor reference to media content
                                                            } else {
                                                                parser.skip();
                                                            }
                                                        }
                                                    } else if ("div".equals(parser.mParser.getName()) && pid != null) {
                                                        while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                                                            String classAttr = parser.getAttribute("class");
                                                            if ("p".equals(parser.mParser.getName()) && classAttr != null && classAttr.contains("sk")) {
                                                                while (parser.mParser.nextTag() != XmlPullParser.END_TAG) {
                                                                    if ("a".equals(parser.mParser.getName())) {
                                                                        parseLink(parser, target); // anchor reference to media content
                                                                    } else {
                                                                        parser.skip();
                                                                    }
                                                                }
                                                            } else {
                                                                parser.skip();
                                                            }
                                                        }
                                                    } else {
                                                        parser.skip();
                                                    }
                                                }
                                            } else {
                                                parser.skip();
                                            }
                                        }
                                    } else {
                                        parser.skip();
                                    }
                                }
                            } else {
                                parser.skip();
                            }
                        }
                        // After the index container closes, mExpectContent is set back to 2
                        // whatever the last section set.
                        target.mExpectContent = 2;
                        target.mCollectingEnabled = false;
                    }
                } else if (tagName.equals("li") && tagClass != null && tagClass.contains("item")) {
                    // now video or image gallery content follows
                    if (tagClass.contains("hasVideo")) {
                        target.mExpectContent = -100;
                    } else {
                        target.mExpectContent = 0;
                    }
                } else if (parser.mParser.getName().equals("a") && tagClass != null && tagClass.contains("galleryItem")) {
                    // add content link, based on expectation
                    // as href contains a link, parent BL is needed
                    String linkTarget = parser.getAttribute("href");
                    // skip() consumes the whole anchor and returns its text, which becomes the
                    // link's print after cleanBlPrint.
                    String linkStyle = parser.skip();
                    linkStyle = ChapterParsingTarget.cleanBlPrint(linkStyle);
                    target.mCollectingEnabled = true;
                    BibleChapterIdent parentChpIdent = target.parentChpIdent; // interesting context here is active parent

                    String imgIdent;
                    try {
                        BookLink pendingLink;
                        // A video uses the raw href and the target's locale. Other items decode a
                        // media key from the href and build a media chapter key under the parent
                        // chapter's ident. The BlCitateCreator then gets a paragraph range of -1
                        // to -1 and the parent's locale.
                        if (target.mExpectContent == -100) {
                            BlWeblinkCreator bl = new BlWeblinkCreator();
                            pendingLink = bl;
                            bl.mUrl = linkTarget;
                            bl.mLocale = target.chpIdent.getLocale();
                            bl.mPrint = linkStyle;
                        } else {
                            imgIdent = WolParserGallery.decodeMediaItemKey(linkTarget);
                            imgIdent = IdentFactoryBible.createMediaIdent(parentChpIdent.mBibleIdentKey, imgIdent).chpKey;
                            BlCitateCreator bl = new BlCitateCreator();
                            pendingLink = bl;
                            bl.commitChpKey(imgIdent);
                            bl.mStartParagraph = -1;
                            bl.setEndParId(-1);
                            bl.mLocale = parentChpIdent.getLocale();
                            bl.mPrint = linkStyle;
                        }
                        // The pending key stores the href and marks it as set.
                        PendingBookLinkKey pendingKey = new PendingBookLinkKey(linkStyle);
                        pendingKey.mKey = linkTarget;
                        pendingKey.mKeySet = true;

                        // The link is filed under the parent verse taken from the most recent
                        // data-key div.
                        target.mActiveParentChapter.addBl(
                                target.activeParentVerseParId,
                                pendingLink,
                                pendingKey);
                        pendingLink.toString();
                    } catch (WolException e) {
                        // A decoding failure drops only this link, and parsing goes on with the
                        // next tag.
                        Debug.printError("Error on Media link decoding, link skipped " + e.getMessage()); // link will be lost
                    }
                    // Collecting is switched off in both outcomes, after the try block.
                    target.mCollectingEnabled = false; // need to avoid that link parser takes those items
                }
            } // START_TAG
        } while (true);
    }

    @Override
    public final void parseUnknownTag(BaseReadXml readXml, ObservableProperty property) throws IOException, XmlPullParserException {
        // A p tag with a data-pid starts a paragraph with that number, and a p without one is
        // still parsed. A span whose class contains "marker" is skipped whole, and every other tag
        // is parsed as paragraph content.
        BibleExtrasParsingTarget target = (BibleExtrasParsingTarget) property;
        String tag = readXml.mParser.getName();
        String tagClass = readXml.getAttribute("class");
        if (tag.equals("p")) {
            String pid = readXml.getAttribute("data-pid");
            if (pid != null) {
                target.onParagraphStartFound(Integer.parseInt(pid));
            }
        } else if ("span".equals(tag) && tagClass != null && tagClass.contains("marker")) { // list marker, skip
            readXml.skip();
            return;
        }
        parseParagraphContent(readXml, target);
    }
}
