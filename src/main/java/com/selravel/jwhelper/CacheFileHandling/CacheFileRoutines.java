/*
 * Writes and reads the XML files the cache uses: index files of numbered par entries, user-style
 * files, and the app version a file was written with. getPublicationData resolves a book, sub-book
 * or chapter by internal name, choosing the list from which arguments are null. Both writers
 * append the full content and footer before calling moveTempFile2Main and close.
 */
package com.selravel.jwhelper.CacheFileHandling;

import com.selravel.jwhelper.ChapterData.StyleProperties;
import com.selravel.jwhelper.ChapterData.UserStyles;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.ReadXML;
import xmlParsing.WriteXML;

public class CacheFileRoutines
{

	
	/**
	 * A null list only logs and writes no file. Each entry becomes a par element numbered by its
	 * list position, holding its printable name and internal path; a MetaData entry with a number
	 * also gets an intNum attribute.
	 */
	public static void buildIndexFile(String filePath, ArrayList<? extends BaseDataInterface> List) throws IOException
	{
		Debug.printError("buildIndexFile " + filePath);
		if (List == null)
		{
			Debug.printError("buildIndexFile, no content found " + filePath);
		} else
		{
			WriteXML indexFile = new WriteXML(filePath, true);
			indexFile.generateXMLHead("indexFile", "1.0");
			indexFile.append(WriteXML.makeStartTag("cntLst"));
			for (int i = 0; i < List.size(); i++)
			{
				BaseDataInterface entry = List.get(i);
				if (entry instanceof MetaData && ((MetaData) entry).getNumber() != null) { // as example, song-contents maybe part of a range, so add intern number
					indexFile.append(WriteXML.makeStartTag("par", i, "intNum='" + ((MetaData) entry).getNumber() + "'"));
				} else {
					indexFile.append(WriteXML.makeStartTag("par", i));
				}
				indexFile.append(WriteXML.makeXML("print", entry.getPrintableName()));
				indexFile.append(WriteXML.makeXML("path", entry.getInternalNameString()));
				indexFile.append(WriteXML.makeEndTag("par"));
			}
			indexFile.append(WriteXML.makeEndTag("cntLst"));
			indexFile.generateXMLFoot();
			indexFile.moveTempFile2Main();
			indexFile.close();
		}
	}

	/**
	 * finds PublicationData (bookdata, subbookdata or chapterdata) by its internal name
	 * @param subBook
	 * @param chapter
	 */
	public static BaseDataInterface getPublicationData(String book, String subBook, String chapter, Locale locale)
	{
        ArrayList<? extends BaseDataInterface> printNames;
        try {
            String searched;
            // The level is chosen by nulls: a null subBook searches the book list and chapter is
            // ignored, a null chapter searches the book's sub-book list, otherwise the chapter
            // list.
            if(subBook == null)
            {
                printNames = getBookData(locale);
                searched = book;
            } else if (chapter == null)
            {
                printNames = getSubBookData(book, locale);
                searched = subBook;
            } else {
                printNames = CacheSubBook.getChapterData(book, subBook, locale);
                searched = chapter;
            }
            
            // Returns the first entry whose internal name equals the searched one.
            for (int i = 0; i < printNames.size(); i++)
            {
            	if (searched.equals(printNames.get(i).getInternalNameString()))
            	{
            		return printNames.get(i);
            	}
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
		return null;
	}

    /**
     * Outside developer mode, entries whose printable name equals one of the locale's excluded
     * category names are removed. The match is on printable name, not internal name.
     */
    public static ArrayList<ChapterCache.CacheMetaData> getBookData(Locale locale) throws XmlPullParserException, IOException
	{
		Debug.printError("getBookData");
        ArrayList<ChapterCache.CacheMetaData> data = LibraryCache.getContentData(ReaderWriterRoutines.getFilePath_BookIndex(locale));
		//remove unnneeded categories
		if(!Debug.isDeveloperMode()) {
			String[] excludedBooks = MainActivity.getPublicationLocaleRessources(locale).getStringArray(R.array.wol_excluded_maincategories);
			// Iterating backwards keeps removal from shifting entries not yet checked.
			for (int i = data.size() - 1; i >= 0; i--) {
				for (String excludeName : excludedBooks) {
					if (data.get(i).getPrintableName().equals(excludeName)) {
						data.remove(i);
						break;
					}
				}
			}
		}
        return data;
	}

	public static ArrayList<ChapterCache.CacheMetaData> getSubBookData(String book, Locale locale) throws XmlPullParserException, IOException {
        ArrayList<ChapterCache.CacheMetaData> data = LibraryCache.getContentData(ReaderWriterRoutines.getFilePath_SubBookIndex(book, locale));
        return data;
	}
	
	/**
	 * Shows a message only for a too-new or too-old file; otherwise only the stack trace is
	 * printed.
	 */
	protected static void fileVersionMissmatch(ReadXML.FileVersionMissmatchException ve)
	{
		if (ve.isToNew())
		{
			MainActivity.showUiMessage(R.string.error_file_version_toNew);
		} else if (ve.isToOld())
		{
			MainActivity.showUiMessage(R.string.error_file_version_toOld);
		}
		ve.printStackTrace();
	}

	
	/**
	 * Requires a root start tag, then scans for the first app_version element whose text parses as
	 * an integer; non-numeric text is logged and scanning goes on. Other elements are skipped with
	 * their contents, -1 means none was found, and the parser is closed in every case.
	 */
	public static int getAppVersionFileCreated(String fileName) throws IOException
	{
		ReadXML reader = null;
		try
		{
			reader = new ReadXML(fileName);
			reader.requireStartTag("root");
			while (reader.next() != XmlPullParser.END_DOCUMENT)
			{
			 	if (reader.getEventType() == XmlPullParser.START_TAG)
				{
			 		if (reader.getName().equals("app_version"))
			 		{
			 			String versionString = reader.nextText();
			 			try
			 			{
			 				return Integer.parseInt(versionString);
			 			} catch (NumberFormatException nfE) {
			 				Debug.print("getAppVersionFileCreated NumberFormatException " + versionString);
			 			}
				 	} else {
				 		reader.skip(); //skip tag
				 	}
				}
			}
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
			// Parse errors reach callers as IOException.
			throw new IOException("parse Error");
		} finally {
			if(reader != null)
				reader.closeParser();
		}
		return -1; // no valid app_version found in file
	}


	/**
	 * Writes one stylegroup per style entry, using its user-style id both as element id and name
	 * attribute, with one style element per property holding the value's toString.
	 */
	public static void generateUserStylesFile(UserStyles userStyles, String FilePath) throws IOException
	{
		WriteXML myAppConfigFile = new WriteXML(FilePath, true);
		myAppConfigFile.generateXMLHead("userstyles", "1.0");
		Debug.print("generate styles file " + userStyles);
		for(int styleIdx=0; styleIdx<userStyles.size(); styleIdx++)
		{
			StyleProperties styleProperties = userStyles.getStyleProperties(userStyles.getParagraphIdAt(styleIdx));
			myAppConfigFile.append(WriteXML.makeStartTag("stylegroup", userStyles.getUserStylesId(styleIdx), "name='"+userStyles.getUserStylesId(styleIdx)+"'"));
			for(int propIdx=0; propIdx < styleProperties.size(); propIdx++)
			{
				myAppConfigFile.append(WriteXML.makeXML("style", styleProperties.getStyleId(propIdx), styleProperties.valueAt(propIdx).toString()));
			}
			myAppConfigFile.append(WriteXML.makeEndTag("stylegroup"));
		}
		myAppConfigFile.generateXMLFoot();
		myAppConfigFile.moveTempFile2Main();
		myAppConfigFile.close();
	}	
	
	
	public interface TextWriter
	{
		public void appendStartIfNeeded(String startChars);
		public void flushLastStart();
		public void append(String text) throws IOException;
	}

}
