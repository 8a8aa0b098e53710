/*
 * Shared article parsing for publications. startArticleTagsParsing passes the body to
 * parsePreParagraphTag, which walks every descendant of the current tag and starts a new paragraph
 * at each p or div carrying data-pid and at each heading h1 to h6. It gives each paragraph a
 * numeric content type from its class or tag name, tracks the active section in the container's
 * section data, and links paragraphs named by data-rel-pid. Footnote, endnote and fcc groups are
 * walked again with paragraph type 1, and figures go to the abstract parseImage.
 * onXmlPullParserException logs the error and returns true in every case.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.chapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.ParsingContainer;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WolParserPublicationBase extends WolParserBase
{

	public WolParserPublicationBase(Locale locale)
	{
		super(locale);
	}


	/**
	 * Returns true whatever the exception; the full trace and an on-screen notice appear only in
	 * debug mode.
	 */
	@Override
	public boolean onXmlPullParserException(XmlPullParserException e, ParsingContainer dataContainer) throws XmlPullParserException
	{
		ParagraphDataParsContainer container = (ParagraphDataParsContainer) dataContainer;
		Debug.printError("XmlPullParserException " + e.getDetail());
		if (Debug.isDebugMode())
		{
			Debug.printException(e);
			MainActivity.showUiMessage("There is a problem on import of this publication, "
							+ "the app is trying to work arround the problem...", 1);
		}
		return true;
	}

	/**
	 * Starts with paragraph type -1, so no content type is forced on the paragraphs found.
	 */
	@Override
	public ParsingData startArticleTagsParsing(BaseReadXml htmlParser, ParagraphDataParsContainer dataContainer) throws IOException, XmlPullParserException
	{
		return parsePreParagraphTag(htmlParser, dataContainer.mChapter, dataContainer, -1);
	}

	/**
	 * Returns the container that was last in use, which the footnote recursion passes back up to
	 * its caller.
	 */
	public final ParagraphDataParsContainer parsePreParagraphTag(BaseReadXml htmlParser,
							ChapterCreator chapter,
							ParagraphDataParsContainer lastContainer,
							int paragraphType) throws NumberFormatException, XmlPullParserException, IOException
	{
		int level = htmlParser.getDepth(); // stop once parsing leaves this tag
		ParagraphDataParsContainer dataContainer = lastContainer;
		ParagraphPrimaryData lastParagraphData = lastContainer.mActiveParagraph;
		int guessParagraphId = -1;
		if (lastParagraphData != null)
		{
			try
			{
				// Carries on numbering from the previous paragraph's item id; if the lookup fails
				// or the cast does not hold, the guess stays -1.
				guessParagraphId = (Integer) chapter.mChapterTextCreator.getItemId(lastParagraphData);
			} catch (Exception e)
			{
				// no id found, keep -1
			}
		}

		int eventType;
		// Stops at document end or once the parser climbs back to the starting depth. Tags that
		// match no branch below are not skipped, so the walk also enters their children.
		while (((eventType = htmlParser.nextTagOrText()) != XmlPullParser.END_DOCUMENT)
						&& htmlParser.getDepth() > level)
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				String tagName = htmlParser.getName();
				String dataPidStr = htmlParser.getAttribute("data-pid");
				int paragraphId = dataPidStr == null ? -1 : Integer.parseInt(dataPidStr);

				String typName = htmlParser.getName();
				String className = htmlParser.getAttribute("class");
				// Content slot 3 of the container is expected to hold the SectionData.
				WolParser.SectionData sectionData = (WolParser.SectionData) dataContainer.getContent(3);
				if (className != null)
				{
					// A class of exactly "section" resets the active section to -1. An h2
					// shadedHeader picks section 1001, 1000 or 1002 by its extra class, and any
					// other shadedHeader leaves the section as it was.
					if ("section".equals(className))
					{
						sectionData.setActiveSection(-1);
					} else if (typName.equals("h2") && className.startsWith("shadedHeader"))
					{
						if (className.contains("ministry"))
						{
							sectionData.setActiveSection(1001);
						} else if (className.contains("treasures"))
						{
							sectionData.setActiveSection(1000);
						} else if (className.contains("christianLiving"))
						{
							sectionData.setActiveSection(1002);
						}
					}
				}

				// p and div count only with a data-pid, while headings always start a paragraph,
				// even without one.
				if ((tagName.equals("p") && paragraphId != -1) || (tagName.equals("div") && paragraphId != -1)
								|| tagName.equals("h1") ||	tagName.equals("h2") || tagName.equals("h3") || tagName.equals("h4") || tagName.equals("h5") || tagName.equals("h6"))
				{
					// For example, if the previous paragraph had id 12, a heading without data-pid
					// gets 13. With no previous paragraph the guess goes from -1 to 0.
					if (paragraphId == -1)
					{
						// data-pid missing, continue numbering from the previous paragraph
						guessParagraphId++;
						paragraphId = guessParagraphId;
						Debug.printError("Workarround: generated paragraphId=" + paragraphId);
					} else
					{
						guessParagraphId = paragraphId;
					}

					// Settles the paragraph that is ending: a type 1 paragraph without a number
					// gets number 1, and a type 34 paragraph whose text is wrapped in brackets
					// becomes type 36.
					if (lastParagraphData != null)
					{
						// maybe do a trim, but only if no bookLinks attached
						ParagraphPrimaryData activeParagraph = dataContainer.mActiveParagraph;
						String txt = activeParagraph.getParagraphText();
						int contentType = activeParagraph.mContentTyp;
						if (contentType == 1
										&& activeParagraph.mParagraphNumber <= 0)
						{
							// sb paragraph without number gets number 1
							activeParagraph.mParagraphNumber = 1;
						} else if (contentType == 34
										&& txt.startsWith("[")
										&& txt.endsWith("]"))
						{
							// change to line in brackets
							activeParagraph.mContentTyp = 36;
						}
					}

					dataContainer.onParagraphStartFound(htmlParser, paragraphId);
					lastParagraphData = dataContainer.mActiveParagraph;
					// Set before the class mapping below, which only fills unset types, so
					// paragraphs inside footnote groups stay type 34.
					if (paragraphType == 1)
					{
						// currently its SF
						lastParagraphData.mContentTyp = 34;
					}

					String relPidStr = htmlParser.getAttribute("data-rel-pid");
					if (relPidStr != null)
					{
						int relPid = -1;
						// Non-digits are stripped, so "p25" gives 25. A value with no digits fails
						// to parse and is ignored.
						relPidStr = relPidStr.replaceAll("[^\\d]", "");
						try
						{
							relPid = Integer.parseInt(relPidStr);
						} catch (NumberFormatException e)
						{
						}
						if (relPid != -1)
						{
							lastParagraphData = (ParagraphPrimaryData) dataContainer.mChapter.mChapterTextCreator.getItem(relPid, false);
							if (lastParagraphData != null)
							{
								// Only the first paragraph that refers to a target is recorded;
								// later ones leave its link alone.
								if (lastParagraphData.mLinked2Paragraph < 0)
								{
									// paragraph has none yet
									lastParagraphData.mLinked2Paragraph = paragraphId;
								}
							}
						}
					}

					typName = htmlParser.getTagName();
					lastParagraphData = dataContainer.mActiveParagraph;
					className = htmlParser.getAttribute("class");
					// The class, when present, decides the type instead of the tag name; a class
					// matching no case sets -1.
					if (className != null) typName = className;
					if (typName != null && lastParagraphData.mContentTyp < 0) // only if unset
					{
						if (typName.equals("sb"))
						{
							lastParagraphData.mContentTyp = 1;
						} else if (typName.equals("qu"))
						{
							lastParagraphData.mContentTyp = 10;
						} else if (typName.equals("st"))
						{
							lastParagraphData.mContentTyp = 21;
						} else if (typName.equals("sa"))
						{
							lastParagraphData.mContentTyp = 31;
						} else if (typName.equals("so"))
						{
							// The exact class "boxTtl" is checked here, before the contains test
							// further down, so it gets 35 while other classes containing "boxTtl"
							// get 33.
							lastParagraphData.mContentTyp = 35;
						} else if (typName.equals("boxTtl"))
						{
							lastParagraphData.mContentTyp = 35;
						} else if (typName.equals("si"))
						{
							lastParagraphData.mContentTyp = 35;
						} else if (typName.equals("ss"))
						{
							lastParagraphData.mContentTyp = 20;
						} else if (typName.equals("sd"))
						{
							lastParagraphData.mContentTyp = 20;
						} else if (typName.equals("sf"))
						{
							lastParagraphData.mContentTyp = 34;
						} else if (typName.equals("fcc"))
						{
							lastParagraphData.mContentTyp = 34;
						} else if (typName.equals("h1"))
						{
							lastParagraphData.mContentTyp = 21;
						} else if (typName.length() == 2 && typName.startsWith("h")) // HTML heading format (h2, h3, ..)
						{
							lastParagraphData.mContentTyp = 20;
						} else if (typName.equals("sn"))
						{
							lastParagraphData.mContentTyp = 50;
						} else if (typName.equals("sc"))
						{
							lastParagraphData.mContentTyp = 32;
						} else if (typName.contains("boxTtl")) // box title
						{
							lastParagraphData.mContentTyp = 33;
						} else if (typName.equals("sm"))
						{
							lastParagraphData.mContentTyp = 51;
						} else if (typName.equals("sw"))
						{
							lastParagraphData.mContentTyp = 52;
						} else if (typName.equals("shadedHeader treasures"))
						{
							lastParagraphData.mContentTyp = 54;
						} else if (typName.equals("shadedHeader ministry"))
						{
							lastParagraphData.mContentTyp = 53;
						} else if (typName.equals("shadedHeader christianLiving"))
						{
							lastParagraphData.mContentTyp = 55;
						} else
						{
							lastParagraphData.mContentTyp = -1;
						}
					}
					parseParagraphContent(htmlParser, dataContainer);
				} else if (tagName.equals("figure") || tagName.equals("div") && htmlParser.getAttribute("class") != null && htmlParser.getAttribute("class").contains("alternatePresentation"))
				{
					parseImage(htmlParser, dataContainer);
				} else if (tagName.equals("div") && (("groupFootnote".equals(htmlParser.getAttribute("class"))
								|| "groupEndnote".equals(htmlParser.getAttribute("class"))
								|| "fcc".equals(htmlParser.getAttribute("class")))))
				{
					// The nested walk runs with paragraph type 1, and the container it returns
					// replaces the current one for the rest of this walk.
					dataContainer = parsePreParagraphTag(htmlParser, chapter, dataContainer, 1);
				}
			}
		}
		return dataContainer;
	}

	/**
	 * Called with the parser on a figure tag or an alternatePresentation div.
	 */
	public abstract void parseImage(BaseReadXml htmlParser, ParagraphDataParsContainer data) throws XmlPullParserException, IOException;
}
