/*
 * Links to a range of bible text: a book index, a start and end chapter, and a start and end
 * paragraph, where paragraphs may hold the negative sentinels from ParagraphData. It builds
 * fixed-width string keys for chapters and for the whole link, and its static helpers parse a
 * chapter key back into book and chapter. It writes itself to XML as attributes and reads them
 * back, and it loads verse text through ChapterTextContent. Per-chapter ChapterIdent objects are
 * created lazily and cached, and each one decides which verses of its chapter fall inside the
 * link.
 */
package com.selravel.jwhelper.ChapterData;

import android.content.Context;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.ChapterData.bookLink.BookLinkInterfaces;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.ChapterIdentificationByName;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.ItemList;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.stringParsing.BibleStringParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

public class BookLinkBible extends BookLinkBase implements InternalNameListener.ChapterIdentList, 
		BookLinkInterfaces.BookLinkKey, XmlDataChapter.XmlImportExport<BookLinkBible>,
		InternalNameListener.PrintableNameLocalized, BookLinkBase.ParagraphData {
	/**
	 * This tag is used when writing, when requiring the element on read, and by
	 * BookLinkBase.decodeBookLink to choose this class.
	 */
	public static final String BASETAG = "bblLnk";
	private int mBibleBook;
    private int mStartChapter;
    private int mEndChapter;
    private int mStartParagraph;
    private int mEndParagraph;
    /**
     * Sized once, to getChapterCount(), on the first getChapterIdentAt call. After that, entries
     * are filled in one index at a time.
     */
    private ChapterIdent[] mChapterIdents;

    /**
     * The argument order pairs each chapter with its paragraph (start chapter, start paragraph,
     * end chapter, end paragraph), which differs from the field order.
     */
    public BookLinkBible(int bookAsInt, int startChapter, int startParagraph, int endChapter, int endParagraph, Locale locale) {
    	super(locale);
        mBibleBook = -1;
        createByIndexes(bookAsInt, startChapter, startParagraph, endChapter, endParagraph);
    }
    /**
     * Only key-based idents are accepted, and the link covers one chapter. The paragraph fields
     * keep their int default of 0.
     */
    public BookLinkBible(ChapterIdentHelper.ChapterIdentificationBase chapterIdent) {
        super(chapterIdent.getLocale());
        if (chapterIdent instanceof ChapterIdentificationByKey) {
            String key = ((ChapterIdentificationByKey)chapterIdent).getChapterKey();
            mBibleBook = getBookIndexOfChapterKey(key);
            mStartChapter = getChapterIndexOfChapterKey(key);
            mEndChapter = mStartChapter;
        }
        else {
            throw new IllegalStateException("Not implemented");
        }
    	
    }
    public BookLinkBible(String chapterKey, int startParagraph, int endParagraph, Locale locale) {
    	super(locale);
        mBibleBook = -1;
		int book = getBookIndexOfChapterKey(chapterKey);
		int chapter = getChapterIndexOfChapterKey(chapterKey);
		createByIndexes(book, chapter, startParagraph, chapter, endParagraph);
    }
    /**
     * Both paragraphs are set to -1, which isParIdxNotDefined counts as undefined.
     * createPrintableDescription then takes its else branch, where start < 1 prints just the
     * chapter.
     */
    public BookLinkBible(String chapterKey, Locale locale) {
    	super(locale);
        mBibleBook = -1;
		int book = getBookIndexOfChapterKey(chapterKey);
		int chapter = getChapterIndexOfChapterKey(chapterKey);
		createByIndexes(book, chapter, -1, chapter, -1);
    }

    /**
     * The locale is null until readFromXml sets it from the "l" attribute.
     */
    public BookLinkBible(ReadXML xml) throws IOException, XmlPullParserException {
    	super(null);
    	readFromXml(xml, this);
    }
    
    private void createByIndexes(int bookIndex, int startChapter, int startParagraph, int endChapter, int endParagraph) {
        mBibleBook = bookIndex;
        mStartChapter = startChapter;
        mStartParagraph = startParagraph;
        mEndChapter = endChapter;
        mEndParagraph = endParagraph;
    }

    public int getBibleBookIndex() {
        return mBibleBook;
    }
    public int getStartChapter() {
        return mStartChapter;
    }
    public int getEndChapter() {
        return mEndChapter;
    }    
	@Override
	public int getStartParagraph() {
		return mStartParagraph;
	}
	@Override
	public int getEndParagraph() {
		return mEndParagraph;
	}
	

    @Override
    public String getBookLinkIdentKey() {
        return getBookLinkIdentKey(this);
    }
    /**
     * Book index 1, chapters 3 to 3 and paragraphs 5 to 7 give "999901003003#h=5:0-8:0". The end
     * paragraph is written plus one.
     */
    public static String getBookLinkIdentKey(BookLinkBible bibleLink) {
    	String identKey = "9999" + String.format(Locale.ENGLISH, "%02d", 
                bibleLink.getBibleBookIndex()) + String.format(Locale.ENGLISH, "%03d", bibleLink.getStartChapter()) + String.format(Locale.ENGLISH, "%03d", bibleLink.getEndChapter());
        identKey += "#h=" + bibleLink.getStartParagraph() + ":0-" + (bibleLink.getEndParagraph() + 1) + ":0";
        return identKey;
    }
    
    /**
     * keyString must follow the ident key layout, so characters 6 to 8 are the three-digit start
     * chapter: "999901003003..." gives chapter name "3". Every other lookup returns null.
     */
    public static ChapterIdentificationByName getBookLinkIdentByName(final String keyString, final Locale locale) {
    	ChapterIdentificationByName ident = new ChapterIdentificationByName() {
    		// removes leading zeros to get "readable" numbers
    		private String trimZero(String oldString) {
    			int index = 0;
    			while (oldString.charAt(index) == '0') index++;
    			return oldString.substring(index);
    		}
    		
			@Override
			public BaseDataInterface getMetaData() {
				return null;
			}
			@Override
			public Locale getLocale() {
				return locale;
			}
			@Override
			public InternalNameListener.SubBookListener getSubBook() {
				return null;
			}
			@Override
			public InternalNameListener.BookListener getBook() {
				return null;
			}
			@Override
			public String getChapterName() {
				return trimZero(keyString.substring(6, 9));
			}
			@Override
			public Chapter getChapter() {
				return null;
			}
		};
		return ident;
    }
    
    /**
     * Returns the index of the first list entry that starts with the given text, so a short prefix
     * matches the earliest fitting entry. If none matches, it returns -1.
     */
    private int findBibleBookIndex(String biblebookIntName) {
		ArrayList<String> biblebooks =
		  new ArrayList<String>(Arrays.asList
				(new String[]{"1-mose", "2-mose", "3-mose", "4-mose", "5-mose", "josua", "richter", "ruth", "1-samuel", "2-samuel", "1-Könige", "2-Könige", "1-chronika", "2-chronika", "esra", "nehemia", "esther", "hiob", "psalm", "Sprüche", "prediger", "hohes-lied", "jesaja", "jeremia", "klagelieder", "hesekiel", "daniel", "hosea", "joel", "amos", "obadja", "jona", "micha", "nahum", "habakuk", "zephanja", "haggai", "sacharja", "maleachi", "Matthäus", "markus", "lukas", "johannes", "apostelgeschichte", "Römer", "1-korinther", "2-korinther", "galater", "epheser", "philipper", "kolosser", "1-thessalonicher", "2-thessalonicher", "1-timotheus", "2-timotheus", "titus", "philemon", "Hebräer", "jakobus", "1-petrus", "2-petrus", "1-johannes", "2-johannes", "3-johannes", "judas", "offenbarung"}));
		for(int p=0; p < biblebooks.size(); p++) {
			if (biblebooks.get(p).startsWith(biblebookIntName)) {
				return p;
			}
		}
		return -1;
    }

    public String getPrintableDescription(Context context, Locale locale) {
		return createPrintableDescription(mBibleBook, mStartChapter, mStartParagraph, mEndChapter, mEndParagraph, locale, context);
    }
    
    /**
     * Examples, all within chapter 3: paragraphs 5 to 6 give "3:5,6", 5 to 9 give "3:5-9", and 1
     * to UNLIMITED gives "3". Across chapters 3:5 to 4:2 gives "3:5-4:2". The book name from
     * BibleStringParser is put in front.
     */
    public static String createPrintableDescription(int biblebook, int startChapter, int startParagraph, int endChapter, int endParagraph, Locale locale, Context context) {
        // UNLIMITED becomes 999 before any comparison, so a range across chapters prints 999 as
        // the end verse.
        if (endParagraph == PARAGRAPHINDEX_UNLIMITED) {
            endParagraph = 999;
        }

        String verse = "";
        if (startChapter != endChapter) {
            verse = startChapter +":"+ startParagraph +"-"+ endChapter +":"+ endParagraph;
        }
        else if (startParagraph == endParagraph && !isParIdxNotDefined(startParagraph)) {
            verse = startChapter +":"+ startParagraph;
        }
        else if (endParagraph == startParagraph + 1) {
            verse = startChapter +":"+ startParagraph +","+ endParagraph;
        }
        else {
        	// here we have paragraph range
	        if (startParagraph < 1) {
 	            verse = "" + startChapter;
	        }
	        else if (endParagraph == 999 && startParagraph == 1) {
	            verse = "" + startChapter;
	        }
	        else if (startParagraph == PARAGRAPHINDEX_UNDEFINED) {
	        	// this case should never occur?
	            verse = "" + startChapter;
	        }
	        else {
	        	// finally ? we print paragraph
	            verse = startChapter +":"+ startParagraph +"-"+ endParagraph;
	        }
        }
        String bookName = BibleStringParser.getFullBiblebookName(biblebook, locale);
        return bookName + " " + verse;
    }

    /**
     * Covers three values: the two ParagraphData sentinels and -1, which the chapter-key
     * constructor uses.
     */
    private static boolean isParIdxNotDefined(int parIdx) {
        return parIdx == PARAGRAPHINDEX_UNDEFINED || parIdx == PARAGRAPHINDEX_UNLIMITED || parIdx == -1;
    }
    
    public String getBibleText(Locale locale) throws XmlPullParserException {
        String content = "";
        // 999 is the cap used for "to chapter end" in the getBibleVers calls; any undefined end
        // paragraph is mapped to it.
        int endParagraph = isParIdxNotDefined(mEndParagraph) ? 999 : mEndParagraph;
        if (mStartChapter == mEndChapter) {
            content = getBibleVers(mBibleBook, mStartChapter, mStartParagraph, endParagraph, locale);
        }
        else {
        	int chapter = mStartChapter;
            // Chapters are joined with a newline. No newline follows the last chapter.
            content = getBibleVers(mBibleBook, chapter, mStartParagraph, 999, locale) + '\n';
            chapter++;
            // first chapter from start paragraph, middle chapters in full, last chapter up to end paragraph
            while (chapter < mEndChapter) {
            	content = content + getBibleVers(mBibleBook, chapter, 1, 999, locale) + '\n';
                chapter++;
            }
            content = content + getBibleVers(mBibleBook, chapter, 1, endParagraph, locale);
        }
        return content;
    }
 
    /**
     * Only the book and the chapter range are compared; paragraphs and locale are ignored, so
     * 3:1-3:5 equals 3:7-3:9 in the same book.
     */
    @Override 
    public boolean equals(BookLink otherBookLink) {
    	boolean result = false;
    	if (otherBookLink instanceof BookLinkBible) {
    		BookLinkBible otherBible = (BookLinkBible) otherBookLink;
    		result = (mBibleBook == otherBible.getBibleBookIndex() && 
    				getStartChapter() == otherBible.getStartChapter() &&
    				getEndChapter() == otherBible.getEndChapter());
    	};
    	return result;
    }
    
	public String getBookName() { 
		return "bible";
	}

	/**
	 * The book index is written as a plain decimal, with none of the zero padding used in the
	 * keys.
	 */
	public String getSubBookName() {
		return "" + getBibleBookIndex();
	}

	public String getChapterName() {
		return "" + getStartChapter();
	}

    @Override 
    public String toString() {
    	return "BookLinkBible: "+getBibleBookIndex()+" "+getStartChapter()+":"+getStartParagraph()+"-"+getEndChapter()+":"+getEndParagraph();
    }
    
    /**
     * Builds a key ident for the chapter, loads the chapter at once and walks its paragraphs in
     * list order. It joins, with no separator, the text of each paragraph whose key lies in
     * StartVers..endVers. A null or empty list throws XmlPullParserException.
     */
    public static String getBibleVers(final Integer BibleBook, final Integer Chapter, Integer StartVers, Integer endVers, final Locale locale) throws XmlPullParserException {
    	// parsing text part between startIndex and endIndex
		ChapterIdentificationByKey ident = new ChapterIdentificationByKey() {
			@Override
			public Locale getLocale() {
				return locale;
			}
			@Override
			public String getChapterKey() {
				return createChapterKey(BibleBook, Chapter);
			}
		};
    	ChapterTextContent chapter = new ChapterTextContent(new ItemList.ListItemIdentityParent<ChapterIdentHelper.ChapterIdentificationBase>(){
			@Override
			public ChapterIdentHelper.ChapterIdentificationBase getChildIdentification(Object listItem) {
				return ident;
			}
    	});
    	// The load is forced before getList, so the paragraph list is read only after loading.
    	chapter.forceLoadNow();
    	ItemCreatorList<Integer,ParagraphPrimaryData> paragraphs = chapter.getList(false);
    	if (paragraphs == null || paragraphs.size() == 0) {
    		throw new XmlPullParserException("BibleVers load error, list is empty");
    	}
    	String resultContent = "";
    	for (int i = 0; i<paragraphs.size(); i++) {
			ParagraphPrimaryData para = paragraphs.valueAt(i);
    		int key = paragraphs.keyAt(i);
	    	if (key >= StartVers && key <= endVers) {
	    		resultContent = resultContent.concat(para.getParagraphText());
	    		// Returns as soon as the end verse is reached. With an end of 999 and no such key,
	    		// the loop runs to the last paragraph.
	    		if (key == endVers) {
	    			return resultContent;
	    		}
	    	}
			
		}
        return resultContent;
    }
    
	@Override
	public String getStartTagIdent() {
		return createStartTagIdent(getBookLinkIdentKey());
	}
	@Override
	public String getTagName() {
		return BASETAG;
	}
	
	/**
	 * For example, "999901003003#h=5:0-8:0" gives key='999901003003#h=5:0-8:0'.
	 */
	public static String createStartTagIdent(String bookLinkIdentKey) {
		return "key='"+bookLinkIdentKey+"'";
	}

	/**
	 * Writes an empty element whose attributes hold the five numbers and the locale.
	 */
	@Override
	public boolean writeToXml(CacheFileRoutines.TextWriter writer, BookLinkBible source) throws IOException {
	    String data = "b='"+mBibleBook+"'";
	    data+=" sC='"+mStartChapter+"'";
	    data+=" sP='"+getStartParagraph()+"'";
	    data+=" eC='"+mEndChapter+"'";
	    data+=" eP='"+getEndParagraph()+"'";
        
	    // Only the language is written, so reading rebuilds a Locale from the language alone.
	    data+=" l='"+getLocale().getLanguage()+"'";
	    writer.append(WriteXML.makeStartTag(BASETAG, data));
	    writer.append(WriteXML.makeEndTag(BASETAG));
		return true;
	}

	@Override
	public void readFromXml(ReadXML reader, BookLinkBible target) throws IOException, XmlPullParserException {
        reader.requireStartTag(BASETAG);

        mBibleBook = reader.getAttributeAsInteger("b");
        mStartChapter = reader.getAttributeAsInteger("sC");
        mStartParagraph = reader.getAttributeAsInteger("sP");
        mEndChapter = reader.getAttributeAsInteger("eC");
        mEndParagraph = reader.getAttributeAsInteger("eP");
        // A stored 999 is read back as UNLIMITED, so both forms mean the same open end in memory.
        if (mEndParagraph == 999) {//old param for full chapter
        	mEndParagraph = PARAGRAPHINDEX_UNLIMITED;
        }
        Locale locale = new Locale(reader.getAttribute("l"));
        setLocale(locale);
        if (reader.nextTag() != XmlPullParser.END_TAG) {
            String tagName = reader.getTagName();
            throw new XmlPullParserException("unknown tag found, file may be created with newer app version! "+tagName);
        }
	}
	@Override
	public int getChapterCount() {
		// Inclusive count, so chapters 3 to 5 give 3.
		return getEndChapter() - getStartChapter() + 1;
	}
	@Override
	public ChapterIdentHelper.ChapterIdentificationBase getChapterIdentAt(int index) {
		// create array or just array item if needed 
		if (mChapterIdents == null) {
			mChapterIdents = new ChapterIdent[getChapterCount()];
		}
		ChapterIdent ident = mChapterIdents[index];
		if (ident == null) {
			ident = new ChapterIdent(index);
			mChapterIdents[index] = ident;
		}
		return ident;
	}

	
	/**
	 * A view of one chapter inside the link: mIndex is the offset from the start chapter, so index
	 * 1 of a link starting at chapter 3 is chapter 4.
	 */
	class ChapterIdent implements ChapterIdentificationByKey, ContentLimiter<Integer>, InternalNameListener.PrintableNameLocalized {
		final int mIndex;
		public ChapterIdent(int index) {
			mIndex = index;
		}
		
		@Override
		public Locale getLocale() {
			return BookLinkBible.this.getLocale();
		}

		@Override
		public String getChapterKey() {
			return createChapterKey(getBibleBookIndex(), getChapter());
		}

		private int getChapter() {
            return getStartChapter() + mIndex;//first chapter is current "head segment"
		}
		
		@Override
		public boolean isContentIncluded(Integer vers) {
			boolean result = false;
            int curChapter = getChapter();
            int endParagraph = getEndParagraph();
            if (getStartParagraph() != PARAGRAPHINDEX_UNDEFINED) {// booklink is paragraph agnostic
            	if (endParagraph == PARAGRAPHINDEX_UNLIMITED)
            		endParagraph = 999;
        				
	            if (curChapter == getStartChapter() && curChapter == getEndChapter()) {//normal, inside one chapter
	            	result = getStartParagraph() <= vers && endParagraph >= vers;
	            }
	            else if (curChapter > getStartChapter() && curChapter < getEndChapter()){//full chapter included
	            	result = true;
	            }
	            else if (curChapter == getStartChapter() && curChapter < getEndChapter()) {//not full chapter included, look for start paragraph
	            	result = getStartParagraph() <= vers; 
	            }
	            else if (curChapter == getEndChapter()) {//inside last chapter, only look for verse
	            	result = endParagraph >= vers;
	            }
			}
			return result;
		}

		@Override
        public String getPrintableDescription(Context context, Locale locale) {
            String verse = "";
            if (mStartParagraph == mEndParagraph && !isParIdxNotDefined(mStartParagraph)) {
                verse = getChapter() + ":"+ mStartParagraph;
            }
            else if (isParIdxNotDefined(mStartParagraph) || mStartParagraph == 0) {
                verse = getChapter()+"";
            }
            else if (mEndParagraph == mStartParagraph+1) {
                verse = getChapter() +":"+ mStartParagraph +","+ mEndParagraph;
            }
            else if ((mEndParagraph == 999 || mEndParagraph == PARAGRAPHINDEX_UNLIMITED) && mStartParagraph <= 1){//print "Chapter xy"
                verse = getChapter()+"";
            }
            else {
                verse = getChapter() +":"+ mStartParagraph +"-"+ mEndParagraph;
            }
            return BibleStringParser.getFullBiblebookName(getBibleBookIndex(), locale) +" "+ verse;
		}
		
	}
	
	public static boolean isBibleChapterKey(String key) {
		return key.startsWith("bible");
	}
	
	/**
	 * createChapterKey(1, 3) gives "bible01003". The two parsers below read characters 5-6 and
	 * 7-9, so they give back the numbers only while the book is below 100 and the chapter below
	 * 1000.
	 */
	public static String createChapterKey(int bookIndex, int chapterIndex) {
		return "bible" + String.format(Locale.ENGLISH, "%02d", bookIndex) + String.format(Locale.ENGLISH, "%03d", chapterIndex);
	}
	public static int getBookIndexOfChapterKey(String chapterKey) {
		return Integer.parseInt(chapterKey.substring(5,7));
	}
	public static int getChapterIndexOfChapterKey(String chapterKey) {
		return Integer.parseInt(chapterKey.substring(7,10));
	}

	@Override
	public int indexOf(Object identInstance) {
		int result = -1;
		for (int i = 0; i < getChapterCount(); i++) {
			ChapterIdentHelper.ChapterIdentificationBase ownIdent = getChapterIdentAt(i);
			if (identInstance.equals(ownIdent)) {
				return i;
			}
		}
		return result;
	}

}
