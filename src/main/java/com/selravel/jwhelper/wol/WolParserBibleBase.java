/*
 * Parses bible chapter pages into verse-numbered paragraphs and fills the shared bible data object
 * with verses, book paragraph ids and skipped text counts. parseArticle stores that object in the
 * parsing container under key 2, scans to the div with id "content" and hands it to
 * parseContentTag. From there, span, p and div tags and links are sorted by tag and class: some
 * are parsed as paragraph content, some are skipped and only their text length is counted.
 * parseBibleBookData separately reads the book list of the first bible page. Two hooks treat one
 * misplaced-tag case for keys matching a fixed pattern when paragraph 2 is active.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.HtmlParserBase;
import com.selravel.jwhelper.htmlparser.ParsingContainer;
import com.selravel.jwhelper.wolBibleData.BibleDataCreator;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parser for bible chapter pages, distinguishing different bible content parts.
 */
public class WolParserBibleBase extends WolParserBase {
	/**
	 * Shared bible data object; parseArticle puts it under key 2 of the content container, where
	 * getParsBibleData reads it back, so every parse step of a page writes to this one object.
	 */
	public final BibleDataCreator.ParsingBibleData mBibleData;

  public WolParserBibleBase(BibleDataCreator.ParsingBibleData bibleData) {
    super(null);
    mBibleData = bibleData;
  }

	/**
	 * Relies on parseArticle having stored the bible data under key 2 before any content tag is
	 * parsed.
	 */
	public final BibleDataCreator.ParsingBibleData getParsBibleData(ParsingData bibleData) {
    return ((BibleDataCreator.ParsingBibleData)bibleData.getContent(2));
  }

	/**
	 * Reports true only when a chapter exists, its key matches the pattern below and paragraph 2
	 * is active; with no chapter or any other key or paragraph it reports false.
	 */
	@Override
	public boolean onXmlPullParserException(XmlPullParserException e, ParsingContainer bibleData0) throws XmlPullParserException {
		ChapterParsingTarget bibleData = (WolParserBible.BibleParsingData) bibleData0;
		ChapterCreator chapter = bibleData.mChapter;
		if (chapter == null) {
			return false;
		}
	  String actChapterKey = chapter.getChapterKey();
		// The pattern allows an optional "sty" after "nwt" and any two digits after "20", so both
		// the plain and the "sty" key variants of every such year match.
		if (actChapterKey != null && actChapterKey.matches("^BK_nwt(?:sty)?-TG-20[0-9]{2}_44009$")
				&& bibleData.mActiveParagraph != null
				&& bibleData.mActiveParagraph.mParagraphNumber == 2) {
			Debug.printError("Missplaced tag workarround " + actChapterKey);

			return true;
		}
		return false;
	}

  /**
   * Intentionally empty; the cast still throws ClassCastException if a container of another type
   * is passed.
   */
  @Override
  public void parseBibleLink(String currentClass, BaseReadXml xml, ChapterParsingTarget bibleData1) throws XmlPullParserException, IOException {
    // bible links are not handled here
    WolParserBible.BibleParsingData bibleData = (WolParserBible.BibleParsingData) bibleData1;
  }

  public void parseArticle(BaseReadXml xml, WolParserBible.BibleParsingData bData) throws IOException, XmlPullParserException {
	  xml.mParser.getPositionDescription();
    BibleDataCreator.ParsingBibleData bibleData = mBibleData;

    // The container is created lazily so the put below works on the first article parsed into this
    // target.
    if (bData.mContent == null) {
      bData.mContent = new ParsingData.ContentContainer(null);
    }
    bData.mContent.put(2, bibleData);
    // Only the first div with id "content" is parsed, after which the method returns; all other
    // tags before it are passed over.
    while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
      if (xml.getEventType() == XmlPullParser.START_TAG) {
        String tag = xml.getName();
        String id = xml.getAttribute("id");
        if (tag.equals("div") && id != null) {
          if (id.equals("content")) {
            parseContentTag(xml, bData);
            return;
          }
        }
      }
      xml.nextTagOrText();
    }

    // Reached only when the document ends without a content div.
    throw new XmlPullParserException("Content area not found or skiped by study routine!");
  }

  /**
   * Parses the bible book links of the first bible page.
   */
  public ArrayList<WolParserTools.WebContentData> parseBibleBookData(BaseReadXml xml, boolean nwtStudyVersions) throws IOException, XmlPullParserException {
    // Collects book links inside the div of class "bible"; the loop stops once the depth falls
    // below the depth of that div or the document ends.
    ArrayList<WolParserTools.WebContentData> bibleBookList = new ArrayList();
    xml.stepInToTag("div", "class", "bible");
    int entryDepth = xml.getDepth(); // check depth
    while (xml.getDepth() >= entryDepth && xml.getEventType() != XmlPullParser.END_DOCUMENT) {
      xml.next();
      String tag = xml.getName();
      String className = xml.getAttribute("class");
      if (xml.getEventType() == XmlPullParser.START_TAG && "li".equals(tag) && className != null && className.contains("book")) {
        // In study mode a "book" item whose class lacks "study" is skipped whole.
        if (!nwtStudyVersions || className.contains("study")) { // in study mode only study versions
          while (xml.nextTag() != XmlPullParser.END_TAG) {
            tag = xml.getName();
            if (tag.equals("a")) {
              String url = xml.getAttribute("href");
              while (xml.nextTag() != XmlPullParser.END_TAG && xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                tag = xml.getName();
                className = xml.getAttribute("class");
                if (tag.equals("span") && className != null && className.contains("name")) {
                  String bookName = xml.nextText();
                  // The book index is the last URL path segment minus one, so ".../1" gives 0 and
                  // ".../66" gives 65; anything outside 0 to 65 throws, and a non-numeric segment
                  // throws NumberFormatException.
                  int bookNum = Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)) - 1;
                  if (bookNum < 0 || bookNum > 65) {
                    throw new IOException("BibleBookIndex not valid " + bookNum + " url: " + url);
                  }
                  // The book index doubles as the entry key, as a string.
                  WolParserTools.WebContentData data = new WolParserTools.WebContentData(("" + bookNum).trim(), url, bookName);
                  data.mNumber = bookNum;
                  bibleBookList.add(data);
                  // Confirms the parser sits on the span close tag before the inner loop moves on
                  // to the next child of the link.
                  xml.requireEndTag("span");
                } else {
                  xml.skip();
                }
              }
            } else {
              xml.skip();
            }
          }
        } else {
          xml.skip();
        }
        // The inner loops end on an end tag, which must be the li of this book entry.
        xml.requireEndTag("li");
      }
    }
    return bibleBookList;
  }

	@Override
	public ParsingContainer parseContentTag(HtmlParserBase.SimpleXmlParser xmlOrg, ParsingContainer data) throws XmlPullParserException, IOException {
    BaseReadXml xml = (BaseReadXml) xmlOrg;
		WolParserBible.BibleParsingData bibleData = (WolParserBible.BibleParsingData) data;
		// A null name accepts any start tag.
		xml.requireStartTag(null);
		String tag = xml.getName();

    if (tag.equals("span")) { // verse numbers are span items
			String verseId = xml.getAttribute("id");
			// Only ids of the form "v...-1" mark a verse start; for "v43-9-2-1" the leading "v"
			// and trailing "-1" are cut to give "43-9-2", and the last segment yields verse 2.
			if (verseId != null && verseId.startsWith("v") && verseId.endsWith("-1")) {
				verseId = verseId.substring(1, verseId.length()-2);
				verseId = verseId.substring(verseId.lastIndexOf('-')+1);
				int verse = Integer.parseInt(verseId);
				if (verse > 0) {
					// "normal" paragraph
					getParsBibleData(bibleData).addBibleVers(verse);
					bibleData.onParagraphStartFound(xml, verse);
					bibleData.mActiveParagraph.mParagraphNumber = verse;
				}
			}
			// The text length before parsing lets a "vl" span be styled over exactly the text it
			// added; the style is applied only if text grew.
			int paragraphStartPosition = 0;
			if (bibleData.mActiveParagraph != null) {
				paragraphStartPosition = bibleData.mActiveParagraph.getParagraphText().length();
			}
			String className = xml.getAttribute("class");
			bibleData = (WolParserBible.BibleParsingData) parseParagraphContent(xml, bibleData); // parse tag content
			if (className != null && className.contains("vl")) {
				ChapterCreator.ParagraphCreator paragraph = bibleData.mActiveParagraph;
				int paragraphEndPosition = paragraph.getParagraphText().length();
				if (paragraphStartPosition < paragraphEndPosition) {
					paragraph.addStyle(-2, paragraphStartPosition, paragraphEndPosition);
				}
			}

			xml.requireEndTag(tag);
    } else if (tag.equals("p")) {
      String paragraphAid = xml.getAttribute("data-pid");
      if (paragraphAid != null) {
        getParsBibleData(bibleData).setActiveBookParagraph(Integer.parseInt(paragraphAid));
      }
			ChapterCreator.ParagraphCreator paragraph = bibleData.mActiveParagraph;
			String className = xml.getAttribute("class");
			if (className != null) {
        // A class "ss" marks the pending content as -1, any other class as 1; without a class the
        // previous value is kept.
        bibleData.mPendingContentType = (className.equals("ss") ? -1 : 1);
			}
			if ("ss".equals(className)) {
				// skip headings
				xml.skip();
			} else {
				bibleData = (WolParserBible.BibleParsingData) super.parseContentTag(xml, bibleData);
        paragraph = bibleData.mActiveParagraph;
        if (paragraph != null) { // can be null
          String text = paragraph.getParagraphText();
          // A newline ends only paragraphs that already hold text, so an empty or missing
          // paragraph stays as it is.
          boolean addNewLine = text != null && text.length() != 0;
          if (addNewLine) {
            paragraph.setParagraphText(paragraph.getParagraphText() + "\n");
          }
        }
			}
    } else if (tag.equals("div")) {
			String paragraphAid = xml.getAttribute("data-pid");
			if (paragraphAid != null) {
				getParsBibleData(bibleData).setActiveBookParagraph(Integer.parseInt(paragraphAid));
			}
			// Div tags only update the active book paragraph and otherwise behave as in the base
			// parser.
			bibleData = (WolParserBible.BibleParsingData) super.parseContentTag(xml, bibleData);
		}
    else {
			bibleData = (WolParserBible.BibleParsingData) super.parseContentTag(xml, bibleData);
		}
    return bibleData;
	}

	@Override
	public ParsingContainer parseLink(HtmlParserBase.SimpleXmlParser xml, ParsingContainer data) throws XmlPullParserException, IOException {
		return parseLink((BaseReadXml) xml, (WolParserBible.BibleParsingData) data);
	}

	@Override
	public ParsingContainer parseUnknownTag(HtmlParserBase.SimpleXmlParser xml, ParsingContainer data) throws XmlPullParserException, IOException {
		// Unknown tags are parsed as paragraph content so their text still reaches the paragraph.
		return (WolParserBible.BibleParsingData) parseParagraphContent((BaseReadXml) xml, (WolParserBible.BibleParsingData) data);
	}

  @Override
  public ParsingContainer workarroundMissplacedTag(HtmlParserBase.SimpleXmlParser xmlOrg, ParsingContainer data, String oldTag, XmlPullParserException e) throws XmlPullParserException, IOException {
    BaseReadXml xml = (BaseReadXml) xmlOrg;
    ChapterParsingTarget bParsData = (WolParserBible.BibleParsingData) data;
    BibleDataCreator.ParsingBibleData bibleData = getParsBibleData(bParsData);
    // The workaround applies only with paragraph 2 active and a bible key name matching the
    // pattern; every other case goes to the base handler.
    if (bParsData.mActiveParagraph != null
            && bParsData.mActiveParagraph.mParagraphNumber == 2
            && bibleData.getBibleKey().getInternalNameString().matches("^nwt(?:sty)?-TG-20[0-9]{2}$")) {
      Debug.printError("Workarround nwt[sty]-TG-20xx romans 9:2! Because " + e.getMessage());
      // step over the misplaced link and keep the text following it
      xml.nextTagOrText();
      xml.nextTagOrText();
      xml.requireEndTag("a");
      xml.nextTagOrText();
      handleText(bParsData, " " + xml.getText());
      xml.nextTagOrText();
      xml.injectEvent(XmlPullParser.END_TAG, "a");
      xml.injectEvent(XmlPullParser.END_TAG, "span");
      bParsData.mActiveParagraph.getParagraphText();
    } else {
      super.workarroundMissplacedTag(xml, bParsData, oldTag, e);
    }
    return bParsData;
  }

	@Override
	public ChapterParsingTarget parseLink(BaseReadXml xml, ChapterParsingTarget data) throws XmlPullParserException, IOException {
		return parseLink(xml, (WolParserBible.BibleParsingData) data);
	}

	/**
	 * Dispatch by link class: no class or a "cl" prefix parses the inner content, "b", an "fn"
	 * prefix and unknown classes are skipped with their text length counted, and "vl" is parsed
	 * and styled.
	 */
	public WolParserBible.BibleParsingData parseLink(BaseReadXml xml, WolParserBible.BibleParsingData bibleData) throws XmlPullParserException, IOException {
		String className = xml.getAttribute("class");
		if (className == null) {
			bibleData.mTagInnerText = null;
			bibleData = (WolParserBible.BibleParsingData) parseParagraphContent(xml, bibleData);
		} else if (className.equals("b")) { // Strong tag, not needed in plain text version
			String skipedTxt = xml.skip();
			int textLength = skipedTxt.length();
			getParsBibleData(bibleData).addTextCount(textLength);
		} else if (className.startsWith("fn")) { // Footnote tag
			String footnoteContent = xml.skip();
			int textLength = footnoteContent.length();
			getParsBibleData(bibleData).addTextCount(textLength);
		} else if (className.contains("vl")) {
			ChapterCreator.ParagraphCreator paragraph = bibleData.mActiveParagraph;
			int paragraphStartPosition = paragraph.getParagraphText().length();
			bibleData.mTagInnerText = null;
			bibleData = (WolParserBible.BibleParsingData) parseParagraphContent(xml, bibleData);
			int paragraphEndPosition = paragraph.getParagraphText().length();
			paragraph.addStyle(-2, paragraphStartPosition, paragraphEndPosition);
		} else if (className.startsWith("cl")) {
			bibleData.mTagInnerText = null;
			bibleData = (WolParserBible.BibleParsingData) parseParagraphContent(xml, bibleData);
		} else {
			Debug.printError("unknown link found " + xml.getPositionDescription());

			String skipedTxt = xml.skip();
			int textLength = skipedTxt.length();
			getParsBibleData(bibleData).addTextCount(textLength);
		}
		// Every branch must leave the parser on the closing a tag, else this check fails.
		xml.requireEndTag("a");
		return bibleData;
	}
}
