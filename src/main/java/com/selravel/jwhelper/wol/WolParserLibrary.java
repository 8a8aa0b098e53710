/*
 * Walks the library pages and builds display labels. parseLib builds the localized menu URL and
 * hands it to Option$1.extractContentData with a MenuHostHelper callback. processBook does the
 * same for a book page, choosing a MetadataRepo or GlideExperiments callback by
 * catType.isAnnualItem. The completion call on the ActionMode comes only after extraction returns.
 * parseIssueDate turns issue titles into Dates, and getMeta builds a label per link type. Both
 * read the shared mResources, which getMeta creates from the context when it is null.
 */
package com.selravel.jwhelper.wol;

import android.content.Context;

import androidx.appcompat.view.ActionMode;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.ContentIdent;
import com.selravel.jwhelper.content.booklink.BookLink;
import com.selravel.jwhelper.content.booklink.BookLink$ParagraphData;
import com.selravel.jwhelper.content.booklink.BookLinkAppAction;
import com.selravel.jwhelper.content.booklink.BookLinkBible;
import com.selravel.jwhelper.content.booklink.BookLinkWeblink;
import com.selravel.jwhelper.content.booklink.blkey.BibleChpContentKey;
import com.selravel.jwhelper.library.BibleChapterIdent;
import com.selravel.jwhelper.library.CatType;
import com.selravel.jwhelper.library.CatType$PubNameSuffix;
import com.selravel.jwhelper.library.CatWtSubType;
import com.selravel.jwhelper.library.MetaInfoText;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.ReportLocator;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Library parser, parses main library page to find categories/menu and retrieve link to subpages
 */
public final class WolParserLibrary {
	public ReportLocator mResources;

	public WolParserLibrary(ReportLocator resources) {
		mResources = resources;
	}

	public WolParserLibrary() {
	}

	/**
	 * Parses the date of an issue title, trying the month/day, the month and the number/day masks in turn.
	 */
	public static Date parseIssueDate(WolParserLibrary parser, String title, int year, CatType$PubNameSuffix subCat,
			Locale locale) throws XmlPullParserException {
		ReportLocator res = parser.mResources;
		// Masks are tried in order: month and day, then month only, then number and day; each
		// comes from localized resources.
		String formatStr = res.getString(R.string.wol_issue_importstring_simpledateformat_month_day, locale);
		Date date;
		try {
			date = new SimpleDateFormat(formatStr, locale).parse(title);
			// The title carries no year, so the given year is set; setYear takes the year minus
			// 1900, so 2015 is stored as 115.
			date.setYear(year-1900);
		} catch (ParseException e) {
			Objects.toString(locale);
			e.getMessage();
			// give it another try...
			formatStr = res.getString(R.string.wol_issue_importstring_simpledateformat_month, locale);
			try {
				DateFormat formater = new SimpleDateFormat(formatStr, locale);
				formater.parse(title);
				date = formater.parse(title);
				date.setYear(year-1900);
				// With the month-only mask the day is forced to 1.
				date.setDate(1); //default to first day of month
			} catch (ParseException e2) {
				e.getMessage();
				// give it a third try
				formatStr = res.getString(R.string.wol_issue_importstring_simpledateformat_number2day, locale);
				DateFormat formater = new SimpleDateFormat(formatStr, locale);
				try {
					date = formater.parse(title);
				} catch (ParseException e3) {
					// After three failed masks the error names the title and last mask, with the
					// first failure's message appended.
					throw new XmlPullParserException("3. date parse failed: '"+title+"' mask:'"+ formatStr +"' "+ e.getMessage());
				}
				date.setYear(year-1900);
				date.setDate(1); //default to first day of month
			}
		}
		// SIMPLIFIED and STUDY editions always get day 15, whatever mask matched, so a study issue
		// parsed as 1 March becomes 15 March.
		if (subCat == CatWtSubType.SIMPLIFIED) {
			date.setDate(15); //default to 15th day of month
		} else if (subCat == CatWtSubType.STUDY) {
			date.setDate(15); //default to 15th day of month
		}
		return date;
	}
	
	/**
	 * Creates a {@link MetaInfoText} for the given link
	 * @param item link to create the label for
	 * @param context context used for string resources
	 * @return {@link MetaInfoText} with label for link, or null if it cannot parse one
	 */
	public MetaInfoText getMeta(ContentIdent item, Context context) {
		MetaInfoText meta = new MetaInfoText();
		if (item instanceof BookLinkBible) {
			final BookLinkBible bookLinkBible = ((BookLinkBible) item);
			// mResources is created here on first need and reused by later calls.
			if (mResources == null) {
				mResources = new ReportLocator(context, 2);
			}
	        String label = mResources.getFullBibleBookName(bookLinkBible.mBibleBook, bookLinkBible.mLocale);
	        int startPar = bookLinkBible.mStartParagraph;
	        int endPar = bookLinkBible.mEndParagraph;
	        // An end paragraph of -2 becomes 999, so a whole chapter with start 1 later prints as
	        // just the chapter number.
	        if (endPar == -2) {
	        	endPar = 999; // meaning entire chapter or chapters
	        }
	        int startChpt = bookLinkBible.mStartChapter;
	        int endChpt = bookLinkBible.mEndChapter;
			// A start chapter of -1 leaves the label as the book name alone.
			if (startChpt != -1) {
				if (startChpt != endChpt) {
					if (!BookLink$ParagraphData.isIdxNotDefined(endChpt)) {
						// Across chapters with a defined end, chapter 3 paragraph 1 to chapter 4
						// paragraph 5 prints as "3:1-4:5".
						label += " "+ startChpt +":"+ startPar+"-"+ endChpt +":"+ endPar;
					} else {
						label += " "+ startChpt;
					}
				} else {
	        		// A single non-zero paragraph prints as "3:16".
	        		if ((startPar == endPar) && !BookLink$ParagraphData.isIdxNotDefined(startPar) && (startPar != 0)) {
						label += " "+ startChpt +":"+ startPar;
					} else {
				        // Two consecutive paragraphs use a comma: start 16, end 17 gives
				        // "3:16,17".
				        if (endPar == startPar+1) {
				        	label += " "+ startChpt +":"+ startPar +","+ endPar;
				        } else {
				        	// A start below 1 prints the chapter alone; otherwise a range such as
				        	// 16 to 20 gives "3:16-20".
				        	if (startPar < 1) {
				        		label += " "+ startChpt;
				        	} else if (((endPar == 999) && (startPar == 1)) || (startPar == -1)) {
				        	    label += " "+ startChpt;
							} else {
							    label += " "+ startChpt +":"+ startPar+"-"+ endPar;
							}
				        }
					}
				}
			}
			meta.mPrintName = label;
		} else if (item instanceof BibleChapterIdent) {
			BibleChapterIdent chapterIdent = (BibleChapterIdent) item;
			int chapter = chapterIdent.chapter;
			int startVerse = chapterIdent.startVerse;
			String label = String.valueOf(chapter);
			// A negative start verse means the whole chapter, so only the chapter number is shown.
			if (startVerse >= 0) { //verses
				int endVerse = chapterIdent.endVerse;
				String startLabel;
				// Verse 0 is shown as verse 1.
				if (startVerse == 0) {
					startLabel = "1";
				} else {
					startLabel = String.valueOf(startVerse);
				}
				if (BookLink$ParagraphData.isIdxNotDefined(endVerse)) {
					// up to the last verse of the chapter
					BibleChpContentKey.getBookIndexOfChapterKey(chapterIdent.getChapterKey());
					// An undefined end verse is read from CHAPTER_VERSES by book index and
					// zero-based chapter.
					endVerse = BookLinkBible.CHAPTER_VERSES[chapterIdent.mBookIndex][chapter - 1];
				}
				if (startVerse == endVerse) {
					label = label + ":" + startLabel;
				} else {
					// Consecutive verses use a comma: chapter 5, verses 3 to 4 gives "5:3,4";
					// longer spans use a dash.
					if (endVerse == startVerse+1) {
						label += ":"+ startLabel +","+ endVerse;
					} else {
						label += ":"+ startLabel+"-"+ endVerse;
					}
				}
			}
			StringBuilder displayText = new StringBuilder();
			if (mResources == null) {
		        mResources = new ReportLocator(context, 2);
			}
	        displayText.append(mResources.getFullBibleBookName(chapterIdent.mBookIndex, chapterIdent.getLocale()));
	        displayText.append(" ");
	        displayText.append(label);
	        meta.mPrintName = displayText.toString();
			// Bible keys not starting with "nwt" are shown as an extra label.
			if ((chapterIdent.mBibleIdentKey != null) && !chapterIdent.mBibleIdentKey.matches("^nwt.*")) {
				meta.addExtraLabel(chapterIdent.mBibleIdentKey);
			}
		} else if (item instanceof BookLinkWeblink) {
	        String linkTitle = ((BookLinkWeblink) item).mPrint;
	        if (linkTitle != null) {
				meta.mPrintName = linkTitle;
			} else {
				meta.mPrintName = context.getString(R.string.label_web_link);
			}
		} else if (item instanceof BlCitateCreator) {
		    BlCitateCreator blc = ((BlCitateCreator) item);
			String wolKey = blc.mPrint;
			if (wolKey != null) {
				meta.mPrintName = wolKey;
			} else {
			    meta.mPrintName = context.getString(R.string.label_publication_link);
			}
		} else if (item instanceof BookLinkAppAction) {
	        meta.mPrintName = context.getString(R.string.msg_click_to_download);
		}
		// The type labels are added after the name branches, so a link of any of the classes above
		// that is also a BookLink can get both.
		if (item instanceof BookLink) {
			switch (((BookLink) item).getType()) {
			case 2: // index
				meta.addExtraLabel(context.getResources().getString(R.string.wol_maincategory_index));
				break;
			case 3: // research guide
				meta.addExtraLabel(context.getResources().getString(R.string.wol_maincategory_researchguide));
				break;
			case 4: // footnote
				meta.addExtraLabel(context.getResources().getString(R.string.label_footnote));
				break;
			default:
				break;
			}
		}
		
		// Items matching none of the branches, or with no name, yield null instead of an empty
		// label.
		if (meta.mPrintName == null) { //has no name
		    meta = null;
		}
		return meta;
	}

	public void parseLib(final Locale locale, final ActionMode callback) throws WolException {
		try {
		    // A locale without a publication URL fails with WolException code 2.
		    String menuUrl = WolParserBase.getPublicationUrl("menuPublications", locale);
		    if (menuUrl == null) {
		    	throw new WolException(2, "no publication url found for locale "+ locale);
		    }
		    menuUrl += "?site=desktop";
	        Option$1.extractContentData(menuUrl, true,new MenuHostHelper(this, callback, locale, 29));
            // Called only after extraction returns; an IOException skips it and is rethrown as
            // WolException.
            callback.onCatListComplete();
		} catch(IOException e) {
			throw new WolException(e);
		}
	}
	
	public void processBook(final String bookUrl, final CatType catType, final Locale locale, final ActionMode callback) throws WolException {
	    // Annual categories are parsed as year lists, others as plain publication lists, each
	    // followed by its own completion call.
	    if (catType.isAnnualItem) {
    	    Option$1.extractContentData(bookUrl, true, new MetadataRepo(this, callback, catType, locale, 20));
    	
		    callback.onYearListComplete();
	    } else {
            Option$1.extractContentData(bookUrl, true, new GlideExperiments(callback, 24));
			callback.onPublicationListComplete();
	    }
	}
	
}
