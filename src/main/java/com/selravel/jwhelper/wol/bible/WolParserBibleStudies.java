/*
 * Reads the study panel of a bible chapter page into a BibleExtrasParsingTarget. parse first
 * advances to the div with id "study" and then to "studyDiscover", giving up quietly if the
 * content div comes first. It then walks the discover section up to the content div: data-key divs
 * set the active parent verse and publish progress, study notes and footnotes are parsed as
 * paragraph content, index blocks yield links whose expected type comes from a localized subtitle,
 * and gallery anchors become media links stored in parentChpBlData. mCollectingEnabled is on only
 * around wanted content, and mExpectContent carries the expected link kind from one element to the
 * next.
 */
package com.selravel.jwhelper.wol.bible;

import android.util.Log;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.loader.StringResProgressInfo;
import com.selravel.jwhelper.core.parser.HttpHtmlParser;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BlWeblinkCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleExtraChpIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.ui.main.Styling;
import com.selravel.jwhelper.urlcoder.GalleryUrlSplitter;
import com.selravel.jwhelper.urlcoder.WolUrlNotHandleableException;
import com.selravel.jwhelper.wol.BlDecodeTarget;
import com.selravel.jwhelper.wol.PendingBookLinkKey;
import com.selravel.jwhelper.wol.TaskBibleStudiesDwnl;
import com.selravel.jwhelper.wol.parser.WolParserBase;
import com.selravel.jwhelper.wol.tgt.ExpectBlLinkType;
import com.selravel.jwhelper.wol.tgt.ExpectContentInfo;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import com.selravel.jwhelper.merged.ObservableProperty;

import com.selravel.jwhelper.merged.ReportLocator;
import com.selravel.jwhelper.merged.StubCreator;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extra Bible parser (for studies)
 *
 */
public final class WolParserBibleStudies extends WolParserBase {
    /**
     * Used only to look up localized labels that classify the subtitles of index entries.
     */
    public final ReportLocator mResources;

    public WolParserBibleStudies(ReportLocator resources) {
        super();
        mResources = resources;
    }

    /**
     * Runs three scans in order: to the study div, to studyDiscover, and through the discover
     * section. Reaching END_DOCUMENT in any scan throws XmlPullParserException.
     */
    public void parse(HttpHtmlParser parser, BibleExtrasParsingTarget tgt) throws IOException, XmlPullParserException {
        // Its locale selects the localized labels and is given to video web links.
        LibraryItemIdent parentIdent = tgt.chpIdent;

        final int searchedStartForBiblePage = XmlPullParser.START_TAG;
        while (true) {
            // Uses the event returned by nextTagOrText, so the event the parser is currently on is
            // never examined.
            final int event = parser.nextTagOrText();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Bible extras area not found!");
            }
            if (event == searchedStartForBiblePage) {
                String tag = ((XmlPullParser) parser.mParser).getName();
                String id = parser.getAttribute("id");
                if (tag.equals("div") && id != null && id.equals("study")) {
                    break;
                }
                // A content element met before the study div means the page has no extras; the
                // method returns without changing tgt.
                if (id != null && id.equals("content")) {
                    return;
                }
            }
        }
        boolean discoverFound = false;
        while (true) {
            final int event = parser.nextTagOrText();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("studyDiscover tag not found or end missed");
            }
            if (event == searchedStartForBiblePage) {
                String tag = ((XmlPullParser) parser.mParser).getName();
                String id = parser.getAttribute("id");
                if (tag.equals("div") && id != null && id.equals("studyDiscover")) {
                    discoverFound = true;
                    break;
                }
                // Content before studyDiscover ends the search with discoverFound false, so the
                // section loop below is not run.
                if (id != null && id.equals("content")) {
                    break;
                }
            }
        }
        if (discoverFound) {
            // parse the study discover section until the content area starts
            while (true) {
                final int event = parser.nextTagOrText();
                if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Section end missed!");
                }
                if (event == searchedStartForBiblePage) {
                    String tag = ((XmlPullParser) parser.mParser).getName();
                    String cssClass = parser.getAttribute("class");
                    String id = parser.getAttribute("id");
                    if (id != null && id.equals("content")) {
                        // end
                        if (tgt.mPendingStartParId > 0) {
                            tgt.addParentBl();
                        }
                        break;
                    } else if (tag.equals("li") && cssClass != null && cssClass.contains("studyNote")) {
                        tgt.mCollectingEnabled = true;
                        parseParagraphContent(parser, tgt);
                        tgt.mCollectingEnabled = false;
                    } else if (tag.equals("li") && cssClass != null && cssClass.contains("footnote")) {
                        tgt.mCollectingEnabled = true;
                        parseParagraphContent(parser, tgt);
                        // After a footnote's text, content type 34 is reported and the next link
                        // is expected as type 4.
                        tgt.onContentType(34, false);
                        tgt.mExpectContent = new ExpectBlLinkType(4);
                        tgt.mCollectingEnabled = false;
                    } else if (tag.equals("div")) {
                        String parIndex = parser.getAttribute("data-key");
                        if (parIndex != null) {
                            // Keeps the part after the last hyphen: "x-12" gives 12. Without a
                            // hyphen, lastIndexOf is -1, so the whole value is parsed. A
                            // non-numeric part throws NumberFormatException.
                            parIndex = parIndex.substring(parIndex.lastIndexOf('-') + 1);
                            int parPos = Integer.parseInt(parIndex);
                            if (parPos < 0) {
                                throw new IllegalArgumentException("Invalid ParagraphId " + parPos);
                            }
                            // The pending link of the previous verse is added before the active
                            // verse changes, so it is stored under the verse it belongs to.
                            if (tgt.mPendingStartParId > 0) {
                                tgt.addParentBl();
                            }
                            tgt.activeParentVerseParId = parPos;
                            Styling progressCb = tgt.mProgressCb;
                            if (progressCb != null) {
                                // progress in percent of the paragraph count, capped at 95
                                AtomicInteger progress = (AtomicInteger) progressCb.mHsvBaseColor;
                                progress.set(parPos);
                                int currentPos = Math.min(progress.get() * 95 / progressCb.mBasePadding, 95);
                                // mBaseTextSize holds the last percent, so status is published
                                // only when the whole-number percent changes.
                                if (currentPos != progressCb.mBaseTextSize) {
                                    // The status target and the download task are read from the
                                    // listener's removeSpan and viewWithPreviewHl fields.
                                    HlPreview listener = (HlPreview) progressCb.mListener;
                                    if (listener != null) {
                                        BlDecodeTarget statusTarget = (BlDecodeTarget) listener.removeSpan;
                                        TaskBibleStudiesDwnl task = (TaskBibleStudiesDwnl) listener.viewWithPreviewHl;
                                        SearchLocaleRes localeRes = task.localeRes;
                                        BibleExtraChpIdent studyChpIdent = task.studyChpIdent;
                                        // The message argument is the full book name in the
                                        // chapter's locale, then the chapter and percent, such as
                                        // "<book> 3 (23%)".
                                        String[] args = new String[]{
                                                localeRes.getFullBibleBookName(studyChpIdent.bookIdx, studyChpIdent.getLocale())
                                                        + " " + studyChpIdent.chapter + " (" + currentPos + "%)"};
                                        statusTarget.publishStatus(new StringResProgressInfo(R.string.msg_loading_bible_studies,
                                                args));
                                    }
                                    // Stored even when there is no listener, so the same percent
                                    // is not computed for publishing again.
                                    progressCb.mBaseTextSize = currentPos;
                                }
                            }
                        }
                        // A marginal block ends the current paragraph and is read only to move
                        // past it. Every child, including the li items of a "content" ul, is
                        // skipped, and nothing is collected.
                        if (cssClass != null && cssClass.contains("marginal")) {
                            tgt.onLastParagraphComplete();
                            // XmlPullParser.nextTag throws on non-whitespace text, so these loops
                            // depend on markup with only elements between the tags. Each child is
                            // skipped whole, so the loop sees only direct children and stops at
                            // the enclosing end tag.
                            while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                String newTag = ((XmlPullParser) parser.mParser).getName();
                                String clazz2 = parser.getAttribute("class");
                                if ("ul".equals(newTag) && clazz2 != null && clazz2.contains("content")) {
                                    while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                        newTag = ((XmlPullParser) parser.mParser).getName();
                                        if ("li".equals(newTag)) {
                                            parser.getAttribute("data-src");
                                            parser.skip();
                                        } else {
                                            parser.skip();
                                        }
                                    }
                                } else {
                                    parser.skip();
                                }
                            }
                        } else if (cssClass != null && cssClass.contains("index")) {
                            // Index blocks end the current paragraph and turn collecting on while
                            // their links are parsed.
                            tgt.onLastParagraphComplete();
                            tgt.mCollectingEnabled = true;
                            while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                String newTag = ((XmlPullParser) parser.mParser).getName();
                                if ("ul".equals(newTag)) {
                                    String clazz2 = parser.getAttribute("class");
                                    if (clazz2 != null && clazz2.contains("content")) {
                                        while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                            newTag = ((XmlPullParser) parser.mParser).getName();
                                            if ("li".equals(newTag)) {
                                                // Reset for each li, so a subtitle applies only to
                                                // the spans that follow it inside the same entry.
                                                String subject = null;
                                                while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                                    newTag = ((XmlPullParser) parser.mParser).getName();
                                                    if ("div".equals(newTag)) {
                                                        String clazz3 = parser.getAttribute("class");
                                                        if (clazz3 != null && clazz3.contains("subtitle")) {
                                                            subject = parser.skip();
                                                        } else {
                                                            parser.skip();
                                                        }
                                                    } else if ("span".equals(newTag)) {
                                                        // link type depends on the subtitle found before
                                                        if (subject != null) {
                                                            // A subtitle containing the research guide label
                                                            // gives 3, one containing the index label gives 2,
                                                            // and any other gives -99. The research guide check
                                                            // comes first, so a subtitle containing both labels
                                                            // gives 3.
                                                            final int linkType;
                                                            Locale loc = parentIdent.getLocale();
                                                            if (subject.contains(mResources.getString(R.string.wol_label_researchguide, loc))) {
                                                                linkType = 3;
                                                            } else if (subject.contains(mResources.getString(R.string.wol_label_index, parentIdent.getLocale()))) {
                                                                linkType = 2;
                                                            } else {
                                                                linkType = -99;
                                                            }
                                                            // Set only when a subtitle came before the span;
                                                            // otherwise the previous expected type stays in
                                                            // force.
                                                            tgt.mExpectContent = new ExpectBlLinkType(linkType);
                                                        }
                                                        while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                                            newTag = ((XmlPullParser) parser.mParser).getName();
                                                            // Read for every child: a p or div without data-pid
                                                            // is skipped together with its links.
                                                            String parIndex2 = parser.getAttribute("data-pid");
                                                            if ("p".equals(newTag) && parIndex2 != null) {
                                                                while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                                                    newTag = ((XmlPullParser) parser.mParser).getName();
                                                                    if ("a".equals(newTag)) {
                                                                        // Anchors go through the base parseLink with tgt, so
                                                                        // they are recorded under the expected type set
                                                                        // above.
                                                                        parseLink(parser, tgt);
                                                                    } else {
                                                                        parser.skip();
                                                                    }
                                                                }
                                                            } else if ("div".equals(newTag) && parIndex2 != null) {
                                                                // nested content, links are inside p elements of class "sk"
                                                                while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                                                    newTag = ((XmlPullParser) parser.mParser).getName();
                                                                    String clazz3 = parser.getAttribute("class");
                                                                    if ("p".equals(newTag) && clazz3 != null && clazz3.contains("sk")) {
                                                                        while ((((XmlPullParser) parser.mParser).nextTag() != XmlPullParser.END_TAG)) {
                                                                            newTag = ((XmlPullParser) parser.mParser).getName();
                                                                            if ("a".equals(newTag)) {
                                                                                parseLink(parser, tgt);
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
                                } else {
                                    parser.skip();
                                }
                            }
                            // After an index block the expected type goes back to 2 and collecting
                            // is switched off again.
                            tgt.mExpectContent = new ExpectBlLinkType(2);
                            tgt.mCollectingEnabled = false;
                        }
                    } else {
                        // An item li sets whether the gallery anchor that follows it is read as
                        // video or as a picture.
                        if (cssClass != null && tag.equals("li") && cssClass.contains("item")) {
                            if (cssClass.contains("hasVideo")) {
                                tgt.mExpectContent = BibleExtrasParsingTarget.VIDEO_MEDIA;
                            } else {
                                tgt.mExpectContent = BibleExtrasParsingTarget.DEFAULT;
                            }
                        } else if (((XmlPullParser) parser.mParser).getName().equals("a")) {
                            if (cssClass != null && cssClass.contains("galleryItem")) {
                                String url = parser.getAttribute("href");
                                // The label is the anchor's text returned by skip, passed through
                                // cleanBlPrint; it becomes both the print text and the key of the
                                // link.
                                String label = parser.skip();
                                label = StubCreator.cleanBlPrint(label);
                                String finalPrint = label;
                                tgt.mCollectingEnabled = true;
                                BibleChapterIdent currentIdent = tgt.parentChpIdent;
                                try {
                                    ExpectContentInfo expectState = tgt.mExpectContent;
                                    Log.i("BibleExtrasParsingTarget", "Media item found " + url + ", expect video:" +
                                            (expectState == BibleExtrasParsingTarget.VIDEO_MEDIA));
                                    final BookLink newBl;
                                    // Video items become web links to the URL itself. Other items
                                    // must be gallery URLs: group 2 of the splitter's match is the
                                    // media id, which names a media chapter under the current
                                    // bible's ident key.
                                    if (expectState == BibleExtrasParsingTarget.VIDEO_MEDIA) {
                                        BlWeblinkCreator linkCreator = new BlWeblinkCreator();
                                        linkCreator.mUrl = url;
                                        linkCreator.mLocale = parentIdent.getLocale();
                                        linkCreator.mPrint = finalPrint;
                                        newBl = linkCreator;
                                    } else {
                                        // A URL that is not accepted here ends in the catch below,
                                        // and that one link is skipped.
                                        GalleryUrlSplitter gallerySplitter = GalleryUrlSplitter.createIfMatchingOrException(url);
                                        String mediaId = gallerySplitter.matcher.group(2);
                                        String chpKey = IdentFactoryBible.createMediaIdent(currentIdent.bibleIdentKey, mediaId).chpKey;
                                        BlCitateCreator linkCreator = new BlCitateCreator();
                                        linkCreator.commitChpKey(chpKey);
                                        linkCreator.mStartParagraph = -1; // none specified, use paragraph completely
                                        // -1 here, like the start paragraph, so the link covers
                                        // the media paragraph completely.
                                        linkCreator.setEndParId(-1);
                                        linkCreator.mLocale = currentIdent.getLocale();
                                        linkCreator.mPrint = finalPrint;
                                        newBl = linkCreator;
                                    }
                                    PendingBookLinkKey key = new PendingBookLinkKey(finalPrint);
                                    key.mKey = url;
                                    key.mKeySet = true;
                                    // Stored under the verse set by the most recent data-key div.
                                    tgt.parentChpBlData.addBl(tgt.activeParentVerseParId, key, newBl);
                                    newBl.toString();
                                } catch (LibraryException | WolUrlNotHandleableException e) {
                                    Log.e("BibleExtrasParsingTarget", "Error on Media link decoding, link skipped " + e.getMessage());
                                }
                                tgt.mCollectingEnabled = false;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void parseUnknownTag(BaseReadXml parser, ObservableProperty property) throws IOException, XmlPullParserException {
        BibleExtrasParsingTarget tgt = (BibleExtrasParsingTarget) property;
        String tag = ((XmlPullParser) parser.mParser).getName();
        String cssClass = parser.getAttribute("class");
        if (tag.equals("p")) {
            String parId = parser.getAttribute("data-pid");
            if (parId != null) {
                int parPos = Integer.parseInt(parId);
                tgt.onParagraphStartFound(parPos);
            }
        } else if ("span".equals(tag) && cssClass != null && cssClass.contains("marker")) {
            // marker span, skipped
            parser.skip();
            return;
        }
        parseParagraphContent(parser, tgt);
    }

}
