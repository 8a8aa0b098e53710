/*
 * One entry callback whose behaviour is picked by classId, which is set by the constructor used.
 * With classId 0 it matches each menu entry title against the localized print string of each
 * CatWtSubType. On a match it parses the linked page through Option$1.extractContentData with a
 * new classId 3 instance carrying that sub-type. Every other classId parses the title as an issue
 * date and reports a key, title, date, url and description to callback.onYearPubFound. toString
 * gives a note-request text only for classId 2.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import androidx.appcompat.view.ActionMode;
import com.selravel.jwhelper.merged.MenuHostHelper;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.notes.UserNote;
import com.selravel.jwhelper.content.notes.UserNoteListType;
import com.selravel.jwhelper.data.lists.PositionedKeyValueListImpl;
import com.selravel.jwhelper.library.CatType$PubNameSuffix;
import com.selravel.jwhelper.library.CatWtSubType;
import com.selravel.jwhelper.library.LibraryException;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;
import com.selravel.jwhelper.merged.Option$1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import com.selravel.jwhelper.merged.ReportLocator;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Entry found callback of the library parser, handling the categories of a year menu
 * and the issues of a sub-edition list. Also holds the data of a note action request.
 */
public class WolParserLibrary$4 implements WolParserItemList$EntryFoundCb {
	/**
	 * Fixed per constructor: 0 category menu, 1 the MenuHostHelper form, 2 the note form, 3
	 * sub-edition list; onEntryFound handles every value but 0 in its default branch.
	 */
	public final int classId;
	/**
	 * Year for classIds 0 and 3, action code for 2, and -1 for 1.
	 */
	public int val$year;
	/**
	 * Holds a Locale for classId 0, a CatType$PubNameSuffix for 3 and a UserNote for 2; readers
	 * cast it by classId.
	 */
	public Object val$contentLocale;
	public Object this$0;
	public Object val$target;

	public WolParserLibrary$4(int action, UserNote note) {
		classId = 2;
		val$year = action;
		val$contentLocale = note;
	}

	public WolParserLibrary$4(MenuHostHelper helper) {
		classId = 1;
		val$year = -1;
		this$0 = new PositionedKeyValueListImpl();
		val$target = helper;
	}

	public WolParserLibrary$4(WolParserLibrary parser, ActionMode callback, Locale locale, int year) {
		classId = 0;
		this$0 = parser;
		val$target = callback;
		val$contentLocale = locale;
		val$year = year;
	}

	public WolParserLibrary$4(WolParserLibrary parser, ActionMode callback, int year, CatType$PubNameSuffix cat) {
		classId = 3;
		this$0 = parser;
		val$target = callback;
		val$year = year;
		val$contentLocale = cat;
	}

	@Override
	public boolean onEntryFound(String url, String title, String imgUrl, String desc) throws WolException {
		switch (classId) {
		case 0: { // this is main year menu
			WolParserLibrary parser = (WolParserLibrary) this$0;
			ActionMode callback = (ActionMode) val$target;
			// When the callback's mTitleOptionalHint flag is set, entries are refused with false
			// and nothing is parsed.
			if (callback.mTitleOptionalHint) {
				return false;
			}
			try {
				Locale locale = (Locale) val$contentLocale;
				ReportLocator res = parser.mResources;
				// Titles are matched by prefix in values() order, so the first sub-type whose
				// print string starts the title wins.
				for (CatWtSubType sub : CatWtSubType.values()) {
					if (title.startsWith(res.getString(sub.wolPrintStringResId, locale))) {
						try {
							// new callback for the sub-edition list
							Option$1.extractContentData(url, false,new WolParserLibrary$4(parser, callback, val$year, sub));
						} catch (WolException e) {
							// A failure in the sub-edition list is only logged; the entry still
							// counts as handled because true is returned below.
							Log.e("WolParserLibrary", "Unknown error in sub-edition list parsing "+ e.getMessage());
							Debug.printException(e);
						}
						return true;
					}
				}
				// A title matching no sub-type raises LibraryException, which is wrapped unchecked
				// because onEntryFound declares only WolException.
				throw new LibraryException("Category not implemented yet "+ title);
			} catch (LibraryException e) {
                throw new RuntimeException(e);
            }
		}
		default: { // this is yearly menu
			WolParserLibrary parser = (WolParserLibrary) this$0;
			CatType$PubNameSuffix subCat = (CatType$PubNameSuffix) val$contentLocale;
			ActionMode callback = (ActionMode) val$target;
			if (callback.mTitleOptionalHint) {
				return false;
			}
			try {
				// The date masks are read in the Locale stored in the callback's mTag, not in the
				// Locale kept by the classId 0 instance.
				Date date = WolParserLibrary.parseIssueDate(parser, title, val$year, subCat, (Locale) callback.mTag);
				// The key is the sub-type suffix followed by the date; with no sub-type, an issue
				// dated 1 March 2015 gives "20150301".
				String pubIdentKey = ((subCat != null)?subCat.pubNameSuffix() : "") +new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(date);

				Objects.toString(subCat);
				callback.onYearPubFound(pubIdentKey, title, date, url, desc);
				return true;
			} catch (XmlPullParserException e) {
				// Date parse failures from parseIssueDate surface to the list parser as
				// WolException.
				throw new WolException(e);
			}
		}
		}
    }

	@Override
	public String toString() {
		switch (classId) {
		case 2:
			// The int action is turned into text by enumValueText before printing.
			return "NoteActionRequest{action=" + DataSource$IntEnumAndStringHelpers.enumValueText(val$year)
					+ ", type=" + (UserNoteListType) val$target + ", nt=" + (UserNote) val$contentLocale + "}";
		default:
			return super.toString();
		}
	}
}
