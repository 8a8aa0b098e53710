/*
 * Loads the study notes, footnotes, media and index entries for one Bible chapter from the online
 * library and links them to the Bible text. processSubTask finds the chapter URL, builds a parent
 * ChapterCreator for the Bible chapter and a separate study chapter keyed "BS_…", and passes both
 * to a BibleExtrasParsingTarget. loadChapter streams the page through BibleExtrasParserExtension,
 * which walks the study section. Each time a verse block (a div with data-key) begins, the study
 * paragraphs collected for the previous verse become one citation link on that verse's paragraph.
 * Gallery and index entries become links on the current verse paragraph, and both chapters are
 * then written to storage.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.chapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.HtmlParserBase;
import com.selravel.jwhelper.htmlparser.ParsingContainer;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.StatusPrioAsyncTask;
import com.selravel.jwhelper.wolBibleData.BibleDataCreator;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WolParserBibleExtras extends WolParserBibleBase implements BaseTreadedLoader.ReuseableWorker {
    /**
     * Storage target handed to both the parent Bible chapter and the study chapter, so both are
     * written to the same storage.
     */
    public StorageBible mStorageInfo;

    public WolParserBibleExtras(BibleDataCreator.ParsingBibleData bibleData, StorageBible storage) {
        super(bibleData);
        mStorageInfo = storage;
    }

    @Override
    public Object processSubTask(Object task, ProgressStatusListener listener) throws BaseTreadedLoader.TaskException {
        WolLoaderBibleExtras.BibleExtraTask bibleExtraTask = (WolLoaderBibleExtras.BibleExtraTask)task;
        String displayText = BookLinkBible.getFullBiblebookName(bibleExtraTask.bookIdx, bibleExtraTask.locale) + " " + bibleExtraTask.chpIdx;
        ((StatusPrioAsyncTask) listener).publishStatus(R.string.status_message_loading, displayText);
        try {
            String bibleIdentKey = bibleExtraTask.bibleKey;
            WolContentLoaderBible contentLoader = WolLoaderFactory.getBibleLoader(bibleExtraTask.locale);
            // The book URL comes from the Bible data loaded for this key and locale; the false
            // flag is passed through unchanged.
            ArrayList<WolParserTools.WebContentData> booksList = WolContentLoaderBible.getBibleBookList(bibleIdentKey, contentLoader.loadBibleData(bibleIdentKey).mUrl, false);
            if (booksList != null) {
                for (int i = 0; i < booksList.size(); i++) {
                    WolParserTools.WebContentData bookData = booksList.get(i);
                    // Each book's internal name must parse as an integer book index. A non-numeric
                    // name throws NumberFormatException, which the catch below does not handle.
                    // The loop keeps scanning after a match.
                    if (Integer.parseInt(bookData.getInternalNameString()) == bibleExtraTask.bookIdx) {
                        ArrayList<String> chapterList = WolParserBible.getChapterUrlList(bookData.mUrl);
                        ChapterIdentificationByKey chapterIdent = bibleExtraTask.getChpIdent();
                        // A chpIdx of 3 selects list element 2. A chpIdx of 0, or one past the
                        // list size, throws IndexOutOfBoundsException.
                        String url = chapterList.get(bibleExtraTask.chpIdx - 1); // Note: Lists starts with 0, BibleChapter index with 1

                        // This pointer is the parent Bible chapter whose verse paragraphs receive
                        // links to the study chapter.
                        ChapterCreator bibleChapPointer = new ChapterCreator(chapterIdent, null);
                        bibleChapPointer.setStorageInfo(mStorageInfo);
                        BibleExtrasParsingTarget parsingContainer = new BibleExtrasParsingTarget(createStudyChapter(bibleChapPointer, bibleIdentKey), bibleChapPointer);
                        loadChapter(url, parsingContainer);
                        // Runs only after the whole page has been parsed, so partial results are
                        // not stored if loadChapter throws.
                        parsingContainer.writeToStorage();
                    }
                }
            }
        } catch (WolException | IOException | XmlPullParserException e) {
            return e;
        }
        return true;
    }

    /**
     * Parsing state shared between BibleExtrasParserExtension and the paragraph parser. mChapter
     * and mActiveParagraph (inherited) belong to the study chapter, while mActiveParentChapter and
     * mActiveParentParagraph belong to the Bible chapter. The pending fields hold one open run of
     * consecutive study paragraph ids; -1 means no run is open.
     */
    public static class BibleExtrasParsingTarget extends ChapterParsingTarget {
        public ChapterCreator mActiveParentChapter;
        public ChapterCreator.ParagraphCreator mActiveParentParagraph;
        /**
         * First and last study paragraph ids of the open run. They are set only while
         * mCollectingEnabled is true.
         */
        public int mPendingStartParId = -1;
        public int mPendingEndParId = -1;
        /**
         * Link type for the next link created by addParentBl. It is set to 4 after a footnote and
         * consumed by addParentBl, which resets it to -1.
         */
        public int mPendingType = -1;
        // 1: video gallery, 2: publications index, 3: research guide, 99: other index content
        public int mExpectContent;

        public BibleExtrasParsingTarget(ChapterCreator chapterPointer, ChapterCreator bibleChapterPointer) {
            super(chapterPointer);
            mActiveParentChapter = bibleChapterPointer;
            // Paragraph starts are tracked only while the extension has switched collecting on for
            // a study note, footnote or index block.
            mCollectingEnabled = false;
        }

        @Override
        public ChapterCreator.ParagraphCreator getBlParent(BlKey key, BlCreator bookLinkCreator) {
            BlCreator.BlLinktypeCreator linktypeCreator = (BlCreator.BlLinktypeCreator)bookLinkCreator;
            if (mExpectContent == 2) {
                linktypeCreator.setLinkType(2);
            } else if (mExpectContent == 3) {
                linktypeCreator.setLinkType(3);
            }
            if (mExpectContent == 2 || mExpectContent == 3 || mExpectContent == 99){
                return mActiveParentParagraph;
            }
            return mActiveParagraph;
        }

        @Override
        public void onParagraphStartFound(HtmlParserBase.SimpleXmlParser parser, int id) {
            super.onParagraphStartFound(parser, id);
            if (mCollectingEnabled)  {
                if (mPendingStartParId == -1) {                         // new parent range
                    mPendingStartParId = id;
                } else if (id != mPendingEndParId + 1) {         // discontinued range
                    addParentBl();
                    mPendingStartParId = id;
                }
                mPendingEndParId = id;
            }
        }

        /**
         * Turns the open run into a citation link from the current Bible verse paragraph to the
         * study chapter. The end is stored as the last id plus one, so a run of 3..5 gives start 3
         * and end 6. mActiveParentParagraph must already be set, because the link is added to it.
         * The pending ids are reset afterwards, so each run is committed once.
         */
        public final void addParentBl() {
            ChapterCreator bibleChapterData = mActiveParentChapter;
            String bibleChpKey = bibleChapterData.getChapterKey();
            int bookIndex = BookLinkBible.getBookIndexOfChapterKey(bibleChpKey);
            int chapterIndex = BookLinkBible.getChapterIndexOfChapterKey(bibleChpKey);
            int paraIndex = bibleChapterData.getParagraphId(mActiveParentParagraph);
            // The key is the study chapter key plus the start id padded to three digits, so start
            // 7 gives suffix "007". Runs with different start ids on the same verse therefore get
            // different keys.
            String linkParentKey = mChapter.getChapterKey() + String.format(Locale.ENGLISH, "%03d" , mPendingStartParId);
            BlCitateCreator parentBl = new BlCitateCreator();
            parentBl.commitChpKey(mChapter.getChapterKey());
            parentBl.setStartParagraph(mPendingStartParId);
            parentBl.setEndParagraph(mPendingEndParId + 1);
            parentBl.setLocale(mActiveParentChapter.getLocale());
            // The label names the Bible verse itself. Book and chapter come from the parent
            // chapter key, and the verse is the parent paragraph's id, used as both start and end.
            parentBl.setPrint(JWHelperApplication.getContext().getResources().getString(R.string.suffix_biblestudynote_label) + " - " + BookLinkBible.createPrintableDescription(bookIndex, chapterIndex, paraIndex, chapterIndex, paraIndex, mActiveParentChapter.getLocale()));
            if (mPendingType != -1) {
                parentBl.setLinkType(mPendingType);
                mPendingType = -1;
            }
            mActiveParentParagraph.addBookLink(linkParentKey, parentBl);
            mPendingStartParId = -1;
            mPendingEndParId = -1;
        }

        public void writeToStorage() {
            // The parent Bible chapter is written first, then the study chapter. The two calls
            // differ only in their first flag.
            mActiveParentChapter.writeChapterToStorage(false, false, true);
            mChapter.writeChapterToStorage(true, false, true);
        }
    }

    /**
     * Streaming parser for the study area of a chapter page. It uses the reader's position
     * directly and calls back into the inherited paragraph parsing for note content.
     */
    public static class BibleExtrasParserExtension extends WolParserBase {

        public BibleExtrasParserExtension() {
            super(null);
        }

        /**
         * Scans start tags until it finds div id="study", then parses that section and returns. A
         * tag with id "content" before that ends the scan without results. Reaching the end of the
         * document throws. waitUntilFinished runs on every exit path, including exceptions.
         */
        public void parse(BaseReadXml reader, BibleExtrasParsingTarget parsingContainer) throws IOException, XmlPullParserException {
            try {
                while (true) {
                    int type = reader.nextTagOrText();
                    if (type == XmlPullParser.END_DOCUMENT) {
                        break;
                    } else if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String name = reader.getName();
                    String id = reader.getAttribute("id");
                    if (name.equals("div") && id != null && id.equals("study")) {
                        parseSectionStudy(reader, parsingContainer);
                        return;
                    } else if (isSectionEnd(reader.getAttribute("id"))) {
                        return;
                    }
                }
                throw new XmlPullParserException("Bible extras area not found!");
            } finally {
                waitUntilFinished();
            }
        }

        /**
         * An element with id "content" marks the end of the study area. A null id never matches.
         */
        public final boolean isSectionEnd(String attrId) {
            return (attrId != null && attrId.equals("content"));
        }

        /**
         * Reads child tags until the closing tag of the current element. Only anchors are parsed
         * into links through the target; every other child is skipped whole.
         */
        public final void parseIndexFlatEntry(BaseReadXml reader, BibleExtrasParsingTarget bl) throws IOException, XmlPullParserException {
            while (reader.nextTag() != XmlPullParser.END_TAG) {
                if ("a".equals(reader.getTagName())) {
                    parseLink(reader, bl);
                } else {
                    reader.skip();
                }
            }
        }

        public final void parseSectionStudy(BaseReadXml reader, BibleExtrasParsingTarget bl) throws IOException, XmlPullParserException {
            // find div "studyDiscover"
            while (true) {
                int type = reader.nextTagOrText();
                if (type == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("studyDiscover tag not found or end missed");
                } else if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = reader.getName();
                String id = reader.getAttribute("id");
                if (name.equals("div") && id != null && id.equals("studyDiscover")) {
                    break;
                } else if (isSectionEnd(id)) {
                    return;
                }
            }
            // Phase two: dispatch on each start tag until the section end. Text and end tags are
            // ignored at this level, so nested handlers must consume their own subtrees.
            while (true) {
                int type = reader.nextTagOrText();
                if (type == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Section end missed!");
                } else if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = reader.getName();
                String clazz = reader.getAttribute("class");
                if (isSectionEnd(reader.getAttribute("id"))) {
                    // close the range collected for the last parent paragraph
                    if (bl.mPendingStartParId > 0) {
                        if (bl.mActiveParentParagraph == null) {
                            // If notes were collected before any verse div, they are attached to a
                            // placeholder paragraph with id 0 in the Bible chapter.
                            bl.mActiveParentParagraph = bl.mActiveParentChapter.createParagraph(0);
                        }
                        bl.addParentBl();
                    }
                    return;
                }
                if (name.equals("li") && clazz != null && clazz.contains("studyNote")) {
                    bl.mCollectingEnabled = true;
                    // While collecting, each p with data-pid inside the note passes through
                    // parseUnknownTag to onParagraphStartFound, which extends the current run.
                    parseParagraphContent(reader, bl);
                    bl.mCollectingEnabled = false;
                } else if (name.equals("li") && clazz != null && clazz.contains("footnote")) {
                    bl.mCollectingEnabled = true;
                    parseParagraphContent(reader, bl);// name: li, class: study.. /div.. /
                    // Marks the paragraph just parsed as content type 34. It also sets type 4 for
                    // the link created when this run is closed at the next verse div or section
                    // end.
                    bl.mActiveParagraph.mContentTyp = 34;
                    bl.mPendingType = 4;
                    bl.mCollectingEnabled = false;
                } else if (name.equals("div")) {
                    String dataKey = reader.getAttribute("data-key");
                    if (dataKey != null) {
                        // The verse paragraph id is the text after the last '-' in data-key, so a
                        // key ending in "-12" gives 12. A key without '-' is parsed whole, and a
                        // non-numeric suffix throws NumberFormatException.
                        int pid = Integer.parseInt(dataKey.substring(dataKey.lastIndexOf('-') + 1));
                        if (pid < 0) {
                            throw new IllegalStateException("Invalid ParagraphId " + pid);
                        }
                        // close the range collected for the previous parent paragraph
                        if (bl.mPendingStartParId > 0) {
                            if (bl.mActiveParentParagraph == null) {
                                bl.mActiveParentParagraph = bl.mActiveParentChapter.createParagraph(0);
                            }
                            bl.addParentBl();
                        }
                        bl.mActiveParentParagraph = bl.mActiveParentChapter.createParagraph(pid);
                    }
                    boolean isMarginal = clazz != null && clazz.contains("marginal");
                    if (isMarginal) {
                        // Marginal blocks are consumed entirely without adding anything. Children
                        // of a ul with class content are skipped one by one, and all other
                        // children are skipped whole.
                        while (reader.nextTag() != XmlPullParser.END_TAG) {
                            String tagname = reader.getTagName();
                            String className = reader.getAttribute("class");
                            if ("ul".equals(tagname) && className != null && className.contains("content")) {
                                while (reader.nextTag() != XmlPullParser.END_TAG) {
                                    reader.skip();
                                }
                            } else {
                                reader.skip();
                            }
                        }
                    } else if (clazz != null && clazz.contains("index")) {
                        // A fresh paragraph keeps index entries from being added to the previous
                        // note paragraph, which getBlParent uses for links outside the index
                        // kinds.
                        bl.mActiveParagraph = new ChapterCreator.ParagraphCreator(bl.mChapter); // clean buffer
                        bl.mCollectingEnabled = true;
                        while (reader.nextTag() != XmlPullParser.END_TAG) {
                            if ("ul".equals(reader.getName())) {
                                String className = reader.getAttribute("class");
                                if (className != null && className.contains("content")) {
                                    while (reader.nextTag() != XmlPullParser.END_TAG) {
                                        if ("li".equals(reader.getTagName())) {
                                            String lastSubtitle = null;
                                            while (reader.nextTag() != XmlPullParser.END_TAG) {
                                                String tagname = reader.getTagName();
                                                if ("div".equals(tagname)) {
                                                    String divClass = reader.getAttribute("class");
                                                    if (divClass != null && divClass.contains("subtitle")) {
                                                        // skip() also returns the text of the skipped
                                                        // element. That text is kept so the following span
                                                        // can be classified.
                                                        lastSubtitle = reader.skip();
                                                    } else {
                                                        reader.skip();
                                                    }
                                                } else if ("span".equals(tagname)) {
                                                    // The subtitle text picks the index kind used by
                                                    // getBlParent. Without a preceding subtitle,
                                                    // mExpectContent keeps its previous value.
                                                    if (lastSubtitle != null) {
                                                        if (lastSubtitle.contains("Research Guide")) {
                                                            bl.mExpectContent = 3;
                                                        } else if (lastSubtitle.contains("Publications Index")) {
                                                            bl.mExpectContent = 2;
                                                        } else {
                                                            bl.mExpectContent = 99;
                                                        }
                                                    }
                                                    while (reader.nextTag() != XmlPullParser.END_TAG) {
                                                        String datapid = reader.getAttribute("data-pid");
                                                        if ("p".equals(reader.getTagName()) && datapid != null) {
                                                            parseIndexFlatEntry(reader, bl);
                                                        } else if ("div".equals(reader.getTagName()) && datapid != null) {
                                                            // Inside a div with data-pid, only p children whose
                                                            // class contains "sk" are read as entries.
                                                            while (reader.nextTag() != XmlPullParser.END_TAG) {
                                                                String pclass = reader.getAttribute("class");
                                                                if ("p".equals(reader.getTagName()) && pclass != null && pclass.contains("sk")) {
                                                                    parseIndexFlatEntry(reader, bl);
                                                                } else {
                                                                    reader.skip();
                                                                }
                                                            }
                                                        } else {
                                                            reader.skip();
                                                        }
                                                    }
                                                } else {
                                                    reader.skip();
                                                }
                                            }
                                        } else {
                                            reader.skip();
                                        }
                                    }
                                } else {
                                    reader.skip();
                                }
                            } else {
                                reader.skip();
                            }
                        }
                        // Resetting both fields stops later links and paragraph starts from being
                        // treated as index content.
                        bl.mExpectContent = 0;
                        bl.mCollectingEnabled = false;
                    }
                } else if (name.equals("li") && clazz != null && clazz.contains("item")) {
                    // Sets the kind for the gallery anchors that follow: 1 makes them web links,
                    // and 0 makes them decoded media citations.
                    if (clazz.contains("hasVideo")) {
                        bl.mExpectContent = 1;
                    } else {
                        bl.mExpectContent = 0;
                    }
                } else if (reader.getTagName().equals("a") && clazz != null && clazz.contains("galleryItem")) {
                    // The href is also used as the link's key on the verse paragraph, so the same
                    // href on one paragraph uses the same key.
                    String link = reader.getAttribute("href");
                    String text = cleanBlPrint(reader.skip());
                    bl.mCollectingEnabled = true;

                    BookLink booklink = null;
                    try {
                        if (bl.mExpectContent == 1) {
                            BlWeblinkCreator weblink = new BlWeblinkCreator();
                            booklink = weblink;
                            weblink.mUrl = link;
                            weblink.mLocale = bl.getLocale();
                            weblink.mPrint = text;
                        } else {
                            // Turns the gallery href into a media key combined with the Bible key
                            // from the study chapter key. The link has start and end paragraph -1
                            // and points at the media item, not a text range.
                            String mediaLink = WolParserGalery.decodeMediaItemKey(link);
                            String chpIdent = BlBibleCreator.createMediaKey(BookLinkBible.getBibleIdentKey(bl.mChapter.getChapterKey()), mediaLink);
                            BookLinkPublicationCitate bookLink = new BlCitateCreator();
                            bookLink.commitChpKey(chpIdent);
                            bookLink.setStartParagraph(-1);
                            bookLink.setEndParagraph(-1);
                            bookLink.setLocale(bl.mActiveParentChapter.getLocale());
                            bookLink.setPrint(text);
                            booklink = bookLink;
                        }
                        bl.mActiveParentParagraph.addBookLink(link, booklink);
                    } catch (WolException ex) {
                        // A link that cannot be decoded is logged and dropped, and parsing of the
                        // section continues.
                        Debug.printError("Error on Media link decoding, link skipped " + ex.getMessage());
                    }
                    bl.mCollectingEnabled = false;
                }
            }
        }

        @Override
        public ParsingContainer parseUnknownTag(HtmlParserBase.SimpleXmlParser parser, ParsingContainer parsingContainer) throws XmlPullParserException, IOException {
            BaseReadXml pullParser = (BaseReadXml) parser;
            String name = pullParser.getName();
            BibleExtrasParsingTarget bl = (BibleExtrasParsingTarget) parsingContainer;
            String clazz = pullParser.getAttribute("class");
            if (name.equals("p")) {
                String pid = pullParser.getAttribute("data-pid");
                if (pid != null) {
                    bl.onParagraphStartFound(pullParser, Integer.parseInt(pid));
                }
            } else if ("span".equals(name) && clazz != null && clazz.contains("marker")) {
                pullParser.skip();
                return bl;
            }
            bl = (BibleExtrasParsingTarget) parseParagraphContent(pullParser, parsingContainer);
            return bl;
        }
    }

    /**
     * Derives the study chapter from the Bible chapter. For example, bible key K and book/chapter
     * suffix S give chapter key "BS_K_S". The identification is cloned through cloneToExtras, and
     * the same storage is used.
     */
    public ChapterCreator createStudyChapter(ChapterCreator bibleChapterData, String bibleKey) {
        ChapterIdentificationByKey bibleIdent = bibleChapterData.getIdentification();
        String bibleChapterKey = bibleIdent.getChapterKey();
        int bookIndex = BookLinkBible.getBookIndexOfChapterKey(bibleChapterKey);
        int chapterIndex = BookLinkBible.getChapterIndexOfChapterKey(bibleChapterKey);

        String chpKey = "BS_" + bibleKey + "_" + BookLinkBible.createBibleKeySuffix(bookIndex, chapterIndex);
        ChapterCreator chapterPointer = new ChapterCreator(bibleIdent.cloneToExtras(chpKey), null);
        chapterPointer.setStorageInfo(mStorageInfo);
        return chapterPointer;
    }

    /**
     * Opens the page at its absolute URL and parses it into the target. The parser is closed even
     * if parsing throws; the null check covers a constructor that throws before assignment.
     */
    public void loadChapter(String chapterUrl, BibleExtrasParsingTarget parsingContainer) throws IOException, XmlPullParserException {
        HttpHtmlParser parser = null;
        try {
            parser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(chapterUrl));
            new BibleExtrasParserExtension().parse(parser, parsingContainer);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
}
