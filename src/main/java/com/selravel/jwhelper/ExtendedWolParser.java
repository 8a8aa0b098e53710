/*
 * Extends the base wol parser with two extra paragraph types and with handling of links the base
 * parser cannot parse. An href containing /pc/ is resolved through a redirect on wol.jw.org. If
 * the redirect names a chapter other than the current one, the link becomes either an inline
 * citate or a list of publication links parsed from the linked text. Results go into the active
 * paragraph's book link group list, and ParsingData carries the text and paragraph between steps.
 */
package com.selravel.jwhelper;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.ChapterData.BookLinkPublication;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.stringParsing.BaseStringParser;
import com.selravel.jwhelper.stringParsing.WatchtowerPubStringParser;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class ExtendedWolParser extends WolParser {

	/**
	 * Created on first use, then restarted with each new linked text, so one instance serves every
	 * link of this parser.
	 */
	WatchtowerPubStringParser pubStringParser;
	HttpConnection httpConnection = new HttpConnection();
	HttpConnection helperConnection = new HttpConnection();

	/**
	 * Create extended wol parser
	 * @param writer the chapter writer, supplies the locale
	 */
	public ExtendedWolParser(ChapterWriter writer, HttpConnection httpConnection) {
		super(writer.getLocale(), httpConnection);
	}

	/**
	 * Create extended wol parser
	 * @param locale language to parse
	 */
	public ExtendedWolParser(Locale locale, HttpConnection httpConnection) {
		super(locale, httpConnection);
	}

	@Override
	protected Integer getParagraphTyp(String tag, Paragraph currentParagraph) {
		// Paragraph types 51 and 52 later decide that publication links in such paragraphs load
		// their citate inline.
		if (tag.equals("sm")) {
			return 51;
		} else if (tag.equals("sw")) {
			return 52;
		} else {
			return super.getParagraphTyp(tag, currentParagraph);
		}
	}

	/**
	 * An href containing /pc/ becomes a publication link, after which the closing a tag is
	 * required. Any other link is logged and only its inner content is kept.
	 */
	protected ParsingData onLinkParseError(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		String url = parser.getAttribute("href");
		if (url.contains("/pc/")) {
			parsingData = parsePublicationLink(url, parser, parsingData);
			parser.requireEndTag("a");
		} else {
			Debug.printError("link skipped " + parser.getPositionDescription());
			parsingData = parseParagraphContent(parser, parsingData);
		}
		return parsingData;
	}

	protected ParsingData parsePublicationLink(String linkData, BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
		Debug.print("parsePublicationLink " + linkData);
		// Recorded before the link content is parsed and used as the span start of the resulting
		// link list.
		int linkPosStart = parsingData.baseText.length();
		parsingData = parseParagraphContent(parser, parsingData);
		Paragraph currentParagraph = parsingData.activeParagraph;
		if (bibleStringParser != null) {
			bibleStringParser.resetLastFoundData();
		}
		try {
			String redirectUrl = helperConnection.getRedirectUrl("http://wol.jw.org" + linkData);
			Debug.print("DD extract citate out of " + redirectUrl);
			String referencedChapterKey = extractCitateKey(redirectUrl);
			Debug.print("DD chapterkey " + referencedChapterKey);
			Debug.print("DD paragraph.getParentChapter().getChapterKey() " + currentParagraph.getParentChapter().getChapterKey());
			// A link back into the current chapter creates no book link; only the text parsed
			// above remains.
			if (!currentParagraph.getParentChapter().getChapterKey().equals(referencedChapterKey)) {
				//just, when citate refers a different chapter -> create links
				if ((currentParagraph.getParagraphTyp() == 51) || (currentParagraph.getParagraphTyp() == 52)) {
					try {
						loadPublicationCitate(parsingData, referencedChapterKey, redirectUrl);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					BookLinkList bookLinkList = null;
					try {
						if (pubStringParser == null) {
							//parser is restartable
							pubStringParser = new WatchtowerPubStringParser(parsingData.baseText, //linked text as title
																			currentParagraph.getParentChapter().getLocale());
						} else {
							pubStringParser.restartParser(parsingData.baseText, true);
						}
						bookLinkList = pubStringParser.getResultAsBookLinkList();
						if ((bookLinkList != null) && (bookLinkList.size() > 0)) {
							Debug.printError("found pub link " + bookLinkList);
							for (int pos = 0; pos < bookLinkList.size(); pos++) {
								// Each entry is treated as a publication link and gets link target
								// 2, the resolved chapter key and the linked text as caption.
								BookLinkPublication bookLink = (BookLinkPublication) bookLinkList.get(pos);
								bookLink.setLinkTarget(2);
								bookLink.setChapterKey(referencedChapterKey);
								bookLink.setPrintableCaption(parsingData.baseText);
							}
						}
					} catch (BaseStringParser.BaseStringParseException e) {
						Debug.printError("Pub parse error " + e.getMessage());
						// Parse error type 10 still yields one publication link built from the
						// chapter key and the linked text; other parse errors add nothing.
						if (((e instanceof WatchtowerPubStringParser.PubParseException)) && (e.getType() == 10)) {
							bookLinkList = new BookLinkList();
							bookLinkList.add(new BookLinkPublication(referencedChapterKey, parsingData.baseText));
						}
					}
					if (bookLinkList != null) {
						bookLinkList.setSpanStartEnd(linkPosStart, currentParagraph.getParagraphText().length());
						// Keyed by the current group count, so the list is placed after the
						// existing groups.
						currentParagraph.getBookLinkGroupList().put(currentParagraph.getBookLinkGroupList().size(), bookLinkList);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parsingData;
	}

	/**
	 * Builds a placeholder chapter that holds only the referenced key, has a WolContentExtractor
	 * fill the citate content from the redirect URL, and appends the citate as a one-element
	 * group.
	 */
	protected void loadPublicationCitate(ParsingData parsingData, String referencedChapterKey, String redirectUrl) throws IOException, XmlPullParserException {
		Paragraph currentParagraph = parsingData.activeParagraph;
		LibraryCache.UncachedSubBook citateBook = new LibraryCache.UncachedSubBook("dummy", "dummy", currentParagraph.getParentChapter().getLocale());
		Chapter citateChapter = new Chapter(null, citateBook);
		citateChapter.setChapterKey(referencedChapterKey); //referenced chapter key
		BookLinkPublicationCitate bookLink = new BookLinkPublicationCitate(citateChapter, parsingData.baseText);
		WolContentExtractor extractor = new WolContentExtractor(redirectUrl);
		extractor.getChapter(redirectUrl, bookLink.getCitateContent());
		BookLinkList bookLinkList = new BookLinkList();
		bookLinkList.add(bookLink);
		currentParagraph.getBookLinkGroupList().add(bookLinkList);
		Debug.print("AA extracted " + citateChapter.getUnsortedParagraphsCount());
	}
}
