/*
 * Reads index pages through the publication parser base, skipping images, styles, paragraph text
 * and unknown tags, and acting only on links. A link whose path contains /bc/ is parsed as a Bible
 * reference and stored as a verse entry whose key becomes bibleKey. Every other link is resolved
 * through one redirect, reduced to a chapter id and stored as a reference entry joined to the
 * latest verse key. Link order therefore matters: each reference attaches to the verse link parsed
 * before it.
 */
package com.selravel.jwhelper;

import android.content.Context;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.sql.IndexDataBase;
import com.selravel.jwhelper.stringParsing.BaseStringParser;
import com.selravel.jwhelper.stringParsing.BibleStringParser;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class IndexImporter extends WolParserPublicationBase {
	HttpConnection httpConnection = new HttpConnection();
	IndexDataBase mDatabase;
	/**
	 * Stays -1 until the first verse link is stored, so references met before any verse are joined
	 * with -1.
	 */
	int bibleKey = -1;
	BibleStringParser mBibleStringParser;

	public IndexImporter(Context context) {
		super();
		mDatabase = new IndexDataBase(context);
		try {
			// If this throws, the parser field stays null.
			mBibleStringParser = new BibleStringParser("1. Mose 1", Locale.GERMAN);
		} catch (BaseStringParser.BaseStringParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void parseImage(BaseReadXml parser, ChapterCreator item, ParagraphPrimaryData paragraph) throws XmlPullParserException, IOException {
		skipTag(parser);
	}

	@Override
	protected String addParagraphText(ParsingData parsingData, String string) {
		// Paragraph text is discarded.
		return "";
	}

	@Override
	protected ParsingData parseStyle(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		skipTag(parser);
		return parsingData;
	}

	@Override
	protected ParsingData parseLink(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		// The href is relative and gets the server prefix here.
		String refItemLink = "http://wol.jw.org" + parser.getAttribute("href");
		// The text returned by skipTag serves as the link's label.
		String indexItem = skipTag(parser);
		if(refItemLink.contains("/bc/")) {
			Debug.print("index item link " + indexItem);
			try {
				mBibleStringParser.restartParser(indexItem, true);
				BookLinkBible bookData = mBibleStringParser.getBookLinkData();
				Debug.print("found " + bookData);
				bibleKey = mDatabase.addVersEntry(bookData);
			} catch (BaseStringParser.BaseStringParseException e) {
				// A failed parse leaves bibleKey at the previous verse's key.
				Debug.printError("link not parseable " + indexItem);
			}

		} else {
			Debug.print("parse indexLink " + indexItem);
			try {
				refItemLink = HttpConnection.getRedirectUrl(refItemLink);
				String chapterId = WolContentLoader.extractChapterId(refItemLink);
				// Removes the literal &nbsp; entity text from the label before storing it.
				indexItem = indexItem.replace("&nbsp;", "");
				int dataKey = mDatabase.addRefEntry(indexItem, chapterId);
				mDatabase.addJoinEntry(bibleKey, dataKey);
			} catch (IOException e) {
				// When the redirect cannot be resolved, nothing is stored for this link.
				Debug.print("no redirect");
			}
		}
		return parsingData;
	}

	@Override
	protected ParsingData parseUnknownTag(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		skipTag(parser);
		return parsingData;
	}
}
