/*
 * Builds a chapter's content in memory and saves it as XML files. A ChapterCreator owns a
 * ChapterTextCreator that holds ParagraphCreator items keyed by paragraph id. It also owns a
 * BookLinkData, made on demand, with one ParagraphBookLinks list per paragraph id, plus an
 * optional image list and a ChapterMeta kept in the text's bonus content under "meta". Paragraphs
 * come from createParagraph and are filled with styles and book links; writeChapterToStorage then
 * writes the chosen files, with paths taken from mStorage and the identity. addPrintIssuePageData
 * records, in the sub-book's page layout, which paragraph range each printed page covers.
 */
package com.selravel.jwhelper.chapterData;

import androidx.annotation.Keep;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.bookLink.BlKey;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyListBase;
import com.selravel.jwhelper.data.KeyValueList;
import com.selravel.jwhelper.data.XmlCtrl$XmlMultiItemFileBasicWriteInfo;
import com.selravel.jwhelper.data.XmlItems$XmlImportExport;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.MetaWriterChapterList;
import com.selravel.jwhelper.library.PageConfigInfo;
import com.selravel.jwhelper.storage.StorageInfoChapterContent;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.wol.BlCitateCreator;
import com.selravel.jwhelper.wol.ImageListCreator;

import java.io.IOException;
import java.util.Locale;

public class ChapterCreator implements ChapterIdentificationByKey, XmlContentBaseWithChapterParent.XmlFileChapterParent {
    /**
     * Holds the paragraphs and also carries the meta entry, so replacing this object loses the
     * meta that getChapterMetaData reads.
     */
    public ChapterTextCreator mChapterTextCreator;
    public final ChapterIdentificationByKey mIdentity;
    /**
     * Created on demand by writeChapterToStorage or ParagraphCreator.getBookLinkList; stays null
     * while no link was added and no link file was requested.
     */
    public BookLinkData mBookLinks;
    public ImageListCreator mContentImageDataList;
    /**
     * Read live by ChapterMeta.getPrintableName, so it can be set any time before the meta is
     * written or a page citation is made.
     */
    public String mPrintableName;
    /**
     * May be null; then addPrintIssuePageData does nothing and the meta reports no parent
     * publication.
     */
    public MetaWriterChapterList mSubBook;
    /**
     * Supplies both file paths, for text and for book links; replace it before writing to save
     * elsewhere.
     */
    public StorageInfoChapterContent mStorage = StorageInfoFactory.getDefaultChapterStorage();

    public ChapterCreator(ChapterIdentificationByKey identification, MetaWriterChapterList subBook) {
        mIdentity = identification;
        mSubBook = subBook;
        ChapterTextCreator data = new ChapterTextCreator(this);
        ChapterMeta chpMeta = new ChapterMeta();
        // The meta must sit in the bonus content under "meta", because getChapterMetaData casts
        // exactly that entry.
        data.getBonusContent().putItem("meta", chpMeta);
        mChapterTextCreator = data;
    }

    public ParagraphCreator createParagraph(int paragraphId) {
        // The true flag lets the list create a missing entry through ChapterTextCreator's item
        // creator, which builds a ParagraphCreator, so the cast holds for entries made that way.
        return (ParagraphCreator) mChapterTextCreator.getItem(Integer.valueOf(paragraphId), true);
    }

    @Keep
    public int getParagraphCount() {
        if (mChapterTextCreator == null) {
            return 0;
        }
        return mChapterTextCreator.size();
    }

    public int getParagraphId(ParagraphPrimaryData paragraph) {
        // The result is unboxed, so the paragraph is expected to be in this chapter's list.
        return (Integer) mChapterTextCreator.getItemId(paragraph);
    }

    @Keep
    public ChapterMetaInfo getChapterMetaData() {
        return (ChapterMetaInfo)mChapterTextCreator.getBonusContent().get("meta");
    }

    @Override
    public StorageInfoChapterContent getStorageInfo() {
        return mStorage;
    }

    @Override
    public String getChapterKey() {
        return mIdentity.getChapterKey();
    }

    @Override
    public Locale getLocale() {
        return mIdentity.getLocale();
    }

    @Override
    public ChapterIdentHelper$ChapterIdentificationBase getIdentification() {
        return mIdentity;
    }

    public void writeChapterToStorage(boolean saveContent, boolean imageData, boolean bookLinks) {
        // if no paragraph carries a number above 1, the numbering is meaningless and gets cleared
        boolean notFirstParIsIndented = false;
        for (int i = 0; i < mChapterTextCreator.size(); i++) {
            if (mChapterTextCreator.getItemAt(i).mParagraphNumber>1) {
                notFirstParIsIndented = true;
                break;
            }
        }
        // Example: numbers 1, 0, 1 have none above 1, so all three become -1; numbers 1, 2, 3 stay
        // as they are. An empty chapter skips both loops.
        if (!notFirstParIsIndented) {
            for (int i = 0; i < mChapterTextCreator.size(); i++) {
                mChapterTextCreator.getItemAt(i).mParagraphNumber = -1;
            }
        }

        // Images are written first and on their own; a failure there is only printed, and the text
        // and links are still saved.
        if (imageData && mContentImageDataList != null && mContentImageDataList.size()>0) {
            try {
                mContentImageDataList.writeContent2Xml();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DataContentXmlBase chapCont = mChapterTextCreator;
        // key is used only in the error message: the printable name when the identity offers one,
        // otherwise the identity's string form.
        String key = "";
        if (mIdentity instanceof InternalNameListener$PrintableName) {
            key = ((InternalNameListener$PrintableName)mIdentity).getPrintableName();
        } else {
            key = key+mIdentity;
        }
        // Text and link writing share one try, so an IOException while writing the text also skips
        // the book link file.
        try {
            if (saveContent) {
                chapCont.writeContent2Xml();
            }
            if (bookLinks) {
                // Creating an empty container here means a link file is written even when no
                // paragraph holds a link.
                if (mBookLinks == null) {
                    mBookLinks = new BookLinkData(this);
                }
                mBookLinks.writeContent2Xml();
            }
        } catch (IOException e) {
            Debug.printError("Error on saving content! "+key+" ("+e.getMessage()+")");
            Debug.printException(e);
        }
    }

    static public class ParagraphCreator extends ParagraphPrimaryData {

        public final ChapterCreator mParent;
        /**
         * Separate for each paragraph; it guards only insertions into this paragraph's link list.
         */
        public final Object LOCK = new Object();

        public ParagraphCreator(ChapterCreator parent) {
            super();
            mParent = parent;
        }

        public void addStyle(int span, int start, int end) {
            getBaseStyles(true).getStyling(span, true).addSpan(start, end);
        }

        /**
         * Wraps the plain key in a BlKey written as a "blnk" element whose start tag carries the
         * key; for example, key "a1" gives key='a1'.
         */
        public void addBookLink(final String linkKey, BookLink book) {
            BlKey blKey = new BlKey() {
                @Override
                public String getBookLinkIdentKey() {
                    return linkKey;
                }

                @Override
                public String getStartTagIdent() {
                    return "key='"+linkKey+"'";
                }

                @Override
                public String getTagName() {
                    return "blnk";
                }
            };
            synchronized (LOCK) {
                getBookLinkList().putItem(blKey, book);
            }
        }

        /**
         * Only links that can export themselves to XML are accepted; anything else throws
         * IllegalStateException before the list is touched.
         */
        public void addBookLink(BlKey key, BookLink book) {
            if (book instanceof XmlItems$XmlImportExport) {
                synchronized (LOCK) {
                    getBookLinkList().putItem(key, book);
                }
            } else {
                throw new IllegalStateException("no xmlexport "+book);
            }
        }

        /**
         * Uses the paragraph's id from the text list as the key into the book link data, so each
         * link list lines up with its text entry; the chapter container and the per-paragraph list
         * are both created when missing.
         */
        public ParagraphBookLinks getBookLinkList() {
            int paragraphId = mParent.getParagraphId(this);
            if (mParent.mBookLinks == null) {
                mParent.mBookLinks = mParent.new BookLinkData(mParent);
            }
            return (ParagraphBookLinks) mParent.mBookLinks.getItem(Integer.valueOf(paragraphId), true);

        }
    }

    /**
     * Each call adds one page entry whose citation starts at paragraphId; the layout is made and
     * stored under "pageLayout" in the sub-book the first time. startPage and paragraphId are
     * unboxed, so null throws NullPointerException.
     */
    public void addPrintIssuePageData(Integer startPage, Integer paragraphId, int size) {
        if (mSubBook != null) {
            int pageNumber = startPage;
            String chapterKey = getChapterKey();
            int paragraphNumber = paragraphId;
            PageConfigInfo pageLayout = mSubBook.mPageConfigList;
            if (pageLayout == null) {
                pageLayout = new PageConfigInfo(mSubBook.mPublicationIdent);
                mSubBook.getBonusContent().putItem("pageLayout", pageLayout);
                mSubBook.mPageConfigList = pageLayout;
            }
            BookLinkPublicationCitate link = new BlCitateCreator();
            ((BlCitateCreator)link).commitChpKey(chapterKey);
            link.mStartParagraph = paragraphNumber;
            link.mPrint = getChapterMetaData().getPrintableName();
            ChapterTextCreator text = mChapterTextCreator;
            PageConfigInfo.PageConfig pageConfig = pageLayout.new PageConfig(pageNumber, link);
            pageLayout.add(pageConfig);
            // the previous page's citation ends at the paragraph before this page starts
            if (pageLayout.mLastEntry != null && pageLayout.mLastEntry.mBookLink instanceof BlCitateCreator) {
                BlCitateCreator lastLink = (BlCitateCreator) pageLayout.mLastEntry.mBookLink;
                if (lastLink.mChapterKey.equals(link.mChapterKey)) {
                    // Example: paragraph ids 1, 2, 5, 6 and a new page starting at 5 give position
                    // 2; the id before it is 2, so the previous page ends at paragraph 2. A
                    // position of 0 or less gives -2.
                    int lastPar = text.getItemIndex(link.mStartParagraph);
                    if (lastPar > 0) {
                        lastPar = (Integer) text.getItemIdAt(lastPar-1);
                    } else {
                        lastPar = -2;
                    }
                    lastLink.mEndParagraph = lastPar;
                } else {
                    // A previous page from another chapter also gets -2 as its end.
                    lastLink.mEndParagraph = -2;
                }
            }
            // Moved only after the previous entry has been closed, so the next call closes this
            // one.
            pageLayout.mLastEntry = pageConfig;
        }
    }

    /**
     * Static, so it reaches the chapter only through mParent, which XmlInfo casts back to
     * ChapterCreator.
     */
    public static class ChapterTextCreator extends XmlContentBaseWithChapterParent<ParagraphPrimaryData> {

        public ChapterTextCreator(final ChapterCreator chapter) {
            super(chapter);
            mItemCreator = new ItemCreatorList.ItemCreator() {
                @Override
                public Object createItem(Object itemId, String itemIdent) {
                    return new ParagraphCreator(chapter);
                }
            };
            mXmlFileInformation = new XmlInfo();
            mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
        }


        /**
         * Stores the text at the path mStorage gives for this chapter identification, with root
         * "chapterContent" and item tag "chapTxt".
         */
        public class XmlInfo extends XmlCtrl$XmlMultiItemFileBasicWriteInfo {
            @Override
            public String getFilePath() {
                return ((ChapterCreator)mParent).mStorage.getTextContentPath(getIdentification());
            }

            @Override
            public String getXmlHeadString() {
                return "chapterContent";
            }

            @Override
            public String getPrimaryItemTag() {
                return "chapTxt";
            }
        }
    }


    /**
     * Not static, so its XmlInfo takes the path from the enclosing chapter's mStorage, with root
     * "linkedBooks" and item tag "blLst".
     */
    public class BookLinkData extends XmlContentBaseWithChapterParent<ParagraphBookLinks> implements ParagraphBookLinks.ListOfBlParent {

        public BookLinkData(XmlContentBaseWithChapterParent.XmlFileChapterParent parent) {
            super(parent);
            mItemCreator = new ItemCreatorList.ItemCreator() {
                @Override
                public Object createItem(Object itemId, String itemIdent) {
                    return new ParagraphBookLinks(BookLinkData.this);
                }
            };
            mXmlFileInformation = new XmlInfo();
            mXmlFileHandler = new DataContentXmlBase.XmlFileHandler(null);
        }

        @Override
        public KeyValueList<BlKey, BookLink> getExtraBls() {
            return new KeyListBase<BlKey, BookLink>();
        }

        public class XmlInfo extends XmlCtrl$XmlMultiItemFileBasicWriteInfo {
            @Override
            public String getFilePath() {
                return ChapterCreator.this.mStorage.getBookLinkContentPath(BookLinkData.this.getIdentification());
            }

            @Override
            public String getXmlHeadString() {
                return "linkedBooks";
            }

            @Override
            public String getPrimaryItemTag() {
                return "blLst";
            }
        }
    }

    /**
     * Not static, so its getters read the creator's current mSubBook and mPrintableName.
     */
    public class ChapterMeta extends ChapterMetaBase {

        @Override
        public IdentTools.LibraryRootItemIdent getParentPublicationIdent() {
            return mSubBook == null ? null : mSubBook.mPublicationIdent;
        }

        @Override
        public String getPrintableName() {
            return mPrintableName;
        }

        @Override
        public void setData(String printableName, String parentBook, String parentPublication) {
            // values read from xml are not kept in this object
        }
    }


}
