/*
 * Turns online article markup into chapter data, and builds or takes apart article URLs. Static
 * helpers map a Locale to the site's language key and r-code and back, build a URL from a chapter
 * key and paragraph number, and pull a chapter key or Locale out of a URL or bare key.
 * parseArticle stores a SectionData under content key 3 before handing off to the base parser; the
 * overridden hooks then share that object: parsePreParagraphTag updates it from section headings,
 * and onPublicationLinkFound reads it to choose a link target.
 */
package com.selravel.jwhelper.wol;

import android.widget.Toast;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.chapterData.ParagraphPrimaryData;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.HtmlParserBase;
import com.selravel.jwhelper.htmlparser.ParsingContainer;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This implementation will parse jw online articles. Only meant for online sources.
 */
public class WolParser extends WolParserBase {

	public WolParser(ParserController parserController) {
		super(parserController);
	}

	/**
	 * Builds a relative or absolute article URL; a pharagraphNum of -1 adds no anchor. Example
	 * with urlWithHost false, English and non-Bible key "1234567", paragraph 5:
	 * "/en/wol/d/r1/lp-e/1234567#h=5". An unsupported language throws WolException from
	 * getWolRCode.
	 */
	public static String createWolUrl(ChapterIdentificationByKey chapterIdentification, int pharagraphNum, boolean urlWithHost) throws WolException {
		Locale locale = chapterIdentification.getLocale();
		String chapterKey = chapterIdentification.getChapterKey();
		String url = (urlWithHost ? "https://wol.jw.org" : "") +"/"+locale.getLanguage()+"/wol/";
		String paragraph;
		if (BookLinkBible.isBibleTextKey(chapterKey)) {
			// The book index from the key is zero-based, so index 0 becomes book 1 in the path and
			// in the "#v=book:chapter:verse" anchor.
			int bookNum = BookLinkBible.getBookIndexOfChapterKey(chapterKey)+1;// wol start with 1 as first book number
			int bibleChapter = BookLinkBible.getChapterIndexOfChapterKey(chapterKey);

			if (pharagraphNum != -1) {
				paragraph = "#v=" + bookNum + ":" + bibleChapter + ":" + pharagraphNum;
			} else {
				paragraph = "";
			}

			url += "b/" + getWolRCode(locale) + "/lp-" + getWolLocaleKey(locale).toLowerCase() + "/nwtsty/" + bookNum + "/" + bibleChapter + paragraph;
		} else {
			if (pharagraphNum != -1) {
				paragraph = "#h=" + pharagraphNum;
			} else {
				paragraph = "";
			}

			url += "d/" + getWolRCode(locale) + "/lp-" + getWolLocaleKey(locale).toLowerCase() + "/" + chapterIdentification.getChapterKey() + paragraph;
		}
		return url;
	}

	/**
	 * Reduces a URL or key to the bare chapter key by cutting at the first '#', or else the first
	 * '?', or else the first '/' past position 0. Example: a full URL ending "/1234567#h=5" gives
	 * "1234567#h=5" from extractChapterKeyLink, then "1234567".
	 */
	public static String extractChapterKey(String url) throws WolException {
		String result = extractChapterKeyLink(url);
		int markerPos = result.indexOf('#');
		if (markerPos >= 0) {
			result = result.substring(0, markerPos);
		} else {
			markerPos = result.indexOf('?');
			if (markerPos >= 0) {
				result = result.substring(0, markerPos);
			} else {
				markerPos = result.indexOf('/');
				if (markerPos > 0) {
					result = result.substring(0, markerPos);
				}
			}
		}
		return result;
	}

	/**
	 * Tries three patterns in order and returns the first match; throws WolException with code 3
	 * on null or when none matches.
	 */
	public static String extractChapterKeyLink(String url) throws WolException {
		if (url == null) {
			throw new WolException(3, "Url is null");
		}
		// first try parse complete WOL URL:
		String regex = "^.*\\/([a-z]{2})\\/wol\\/.*\\/([0-9]{5,14}(#.{3,})?)$";
		Matcher matcher = Pattern.compile(regex).matcher(url);
		// Group 2 is the 5 to 14 digit key plus any '#' suffix of at least three characters.
		if (matcher.find()){
			String chapterKey = matcher.group(2);
			return chapterKey;
		}

		// try parse URL from new JW search site:
		regex = "^.*/finder\\\\?.*wtlocale=([A-Z]{1,3}).*docid=([0-9]{5,14})";
		matcher = Pattern.compile(regex).matcher(url);
		if (matcher.find()){
			String chapterKey = matcher.group(2);
			return chapterKey;
		}

		// try parse the naked WOL Chapter Key:
		regex = "^[0-9]{5,14}([^a-zA-Z0-9\n\r].{3,})?$";
		matcher = Pattern.compile(regex).matcher(url);
		// A bare key may carry a suffix that starts with one non-alphanumeric, non-newline
		// character; the whole input is returned unchanged.
		if (matcher.find()){
			String chapterKey = url;
			return chapterKey;
		}

		throw new WolException(3, url + " could not be decoded.");
	}

	/**
	 * Prefers the two-letter language path segment of a full URL, then the uppercase locale key of
	 * the search-site form. Keys other than those handled by getLocaleForWolKey throw
	 * IllegalStateException, not WolException.
	 */
	public static Locale extractLocale(String url) throws WolException {
		if (url == null) {
			throw new WolException(3, "Url is null");
		}
		// first try parse complete WOL URL:
		String regex = "^.*/([a-z]{2})/wol/.*/lp-[a-z].*$";
		Matcher matcher = Pattern.compile(regex).matcher(url);
		if (matcher.find()){
			String wolLocame = matcher.group(1);
			return new Locale(wolLocame);
		}

		// try parse WOL Locale Key from new JW search site:
		regex = "^.*/finder\\\\?.*wtlocale=([A-Z]{1,3}).*docid=([0-9]{5,14})";
		matcher = Pattern.compile(regex).matcher(url);
		if (matcher.find()){
			String wolLocaleKey = matcher.group(1);
			return getLocaleForWolKey(wolLocaleKey);
		}

		throw new WolException(3, "Locale could not be detected in " + url);
	}

	/**
	 * Matching is case-insensitive because the key is lowercased first; only three keys are known,
	 * and any other, including an empty one, throws.
	 */
	public static Locale getLocaleForWolKey(String wolKey) {
		wolKey = wolKey.toLowerCase();
		if (wolKey.equals("e")) {
			return Locale.ENGLISH;
		} else if (wolKey.equals("x")) {
			return Locale.GERMAN;
		} else if (wolKey.equals("tg")) {
			return new Locale("tl");// Tagalog
		} else {
			throw new IllegalStateException("Not implemented for "+wolKey);
		}
	}

	/**
	 * Inverse of getLocaleForWolKey, keyed on the Locale's language only, so country variants map
	 * to the same key.
	 */
	public static String getWolLocaleKey(Locale locale) {
		String language = locale.getLanguage();
		if (language.equals("en")) {
			return "E";
		} else if (language.equals("de")) {
			return "X";
		} else if (language.equals("tl")) {
			return "TG";
		} else {
			throw new IllegalStateException("Not implemented for " + locale);
		}
	}

	/**
	 * Same three languages as getWolLocaleKey, but an unknown one throws the checked WolException,
	 * which createWolUrl passes on.
	 */
	public static String getWolRCode(Locale locale) throws WolException {
		String language = locale.getLanguage();
		if (language.equals("en")) {
			return "r1";
		} else if (language.equals("de")) {
			return "r10";
		} else if (language.equals("tl")) {
			return "r27";
		} else {
			throw new WolException(3, "Not implemented for " + locale);
		}
	}

	@Override
	public void onPublicationLinkFound(BlCitateCreator bookLink, ChapterCreator.ParagraphCreator currentParagraph, ChapterParsingTarget target) {
		// Relies on parseArticle having stored SectionData under key 3 before parsing started.
		SectionData sectionData = ((SectionData)target.getContent(3));
		if (bookLink != null) {
			String chapterKey = bookLink.mChapterKey;
			int textType = sectionData.mActiveSectionType;

			System.out.println("isInlinePublicationLink " + textType);
			boolean inOrAfterFootnote = true;

			if (textType == 1002 && chapterKey.startsWith("110")) {// christian living section
				// Long.parseLong throws NumberFormatException if such a key holds non-digit
				// characters.
				long chapter = Long.parseLong(chapterKey);
				if (!((chapter >= 1102014550 && chapter <= 1102014570) || (chapter >= 1102009080 && chapter <= 1102009215))) {
					inOrAfterFootnote = false;
				}
			}
			if (inOrAfterFootnote || currentParagraph.mContentTyp == 51 || currentParagraph.mContentTyp == 52) {
				if (bookLink.mLinkTarget == 0) {
					bookLink.mLinkTarget = 1;
				}
				return;
			}
		}
		if (bookLink != null && bookLink.mLinkTarget == 0) {
			bookLink.mLinkTarget = 2;
		}
	}

	@Override
	public boolean onXmlPullParserException(XmlPullParserException e, ParsingContainer parsingTarget) throws XmlPullParserException {
		Debug.printError("XmlPullParserException "+e.getDetail());
		if (Debug.isDebugMode()) {
			Debug.printException(e);
			MainActivity.showUiMessage("There is a problem on import of this publication, the app is trying to work arround the problem...", Toast.LENGTH_LONG);
		}
		return true;// this default means this error will be ignored (but handled here in subclass)
	}

	/**
	 * This is temporary data, do not rely on this when parsing is finished, only for "inner parsing"
	 *
	 */
	public static class SectionData {
		public int mActiveSectionType;

		public void setActiveSection(int type) {
			System.out.println("new section "+type);
			mActiveSectionType = type;
		}
	}

	@Override
	public void parseArticle(BaseReadXml xml, ChapterParsingTarget target) throws IOException, XmlPullParserException {
		SectionData sectionData = new SectionData();

		if (target.mContent == null) {
			target.mContent = new ParsingData.ContentContainer(null);// this is the case for a non db target (online parser)
		}
		target.mContent.put(3, sectionData);
		super.parseArticle(xml, target);// parent call
	}

	/**
	 * Reads children until the closing tag of the current element. The src of the last img found
	 * wins; text of figcaption divs and of every other skipped child is appended to the subtitle.
	 * Nothing is passed on if no img was seen.
	 */
	public void parseImage(BaseReadXml xml, ChapterParsingTarget target) throws XmlPullParserException, IOException {
		String imageUrl = null;
		String subtitle = "";
		while (xml.nextTag() != XmlPullParser.END_TAG) {
			String name = xml.getName();
			if (name.equals("img")) {
				imageUrl = xml.getAttribute("src");
				xml.skip();
				continue;
			} else if (name.equals("div") && "figcaption".equals(xml.getAttribute("class"))) {
				String title = xml.skip();
				subtitle += title;
				continue;
			}
			String ignoredTag = xml.skip();
			subtitle += ignoredTag;
		}
		if (imageUrl != null) {
			handleImage(imageUrl, target, subtitle);
		}
	}

	/**
	 * This function will parse till the real paragraph tag starts
	 */
	public final ChapterParsingTarget parsePreParagraphTag(BaseReadXml xml, ChapterCreator chapter, ChapterParsingTarget target, int sectionPart) throws NumberFormatException, XmlPullParserException, IOException {
		int prevParagraphId;
		int startDepth = xml.getDepth();
		ChapterParsingTarget returnTarget = target;
		ChapterCreator.ParagraphCreator activeParagraph = target.mActiveParagraph;

		// find last paragraph ID
		if (activeParagraph != null) {
			// Any failure to find the active paragraph's id falls back to -1, so a heading without
			// id then gets id 0.
			try {
				prevParagraphId = chapter.mChapterTextCreator.getItemId(activeParagraph);
			} catch (Exception e) {
				prevParagraphId = -1;
			}
		} else {
			prevParagraphId = -1;
		}

		while (true) {
			int event = xml.nextTagOrText();

			if (event == XmlPullParser.END_DOCUMENT || startDepth >= xml.getDepth()) {
				break;
			} else if (event == XmlPullParser.START_TAG) {
				String name = xml.getName();
				String className = xml.getAttribute("class");
				int paragraphId;
				String idValue = xml.getAttribute("data-pid");
				if (idValue == null) {
					paragraphId = -1;
				} else {
					// A non-numeric data-pid throws NumberFormatException out of this method.
					paragraphId = Integer.parseInt(idValue);
				}

				String tagName = xml.getName();
				String tagClass = xml.getAttribute("class");
				SectionData sectionData = (SectionData)returnTarget.getContent(3);
				if (tagClass != null) {
					if ("section".equals(tagClass)) {
						sectionData.setActiveSection(-1);
					} else if ((tagName.equals("h2")&&tagClass.startsWith("shadedHeader")) || (tagName.equals("div")&&tagClass.startsWith("mwbHeadingIcon"))) {
						int textType = -1;
						if (tagClass.contains("ministry")) {
							sectionData.setActiveSection(1001);
							textType = 53;
						} else if (tagClass.contains("treasures")) {
							sectionData.setActiveSection(1000);
							textType = 54;
						} else if (tagClass.contains("christianLiving")){
							sectionData.setActiveSection(1002);
							textType = 55;
						}
						if (textType != -1) {// we can't be sure if code above will be used for other Heading styles, so we check here if type was set
							if (returnTarget.mPendingParagraphData == null) {
								returnTarget.mPendingParagraphData = returnTarget.new PendingParagraphData();
							}
							returnTarget.mPendingParagraphData.mContentTyp = textType;
						}
					}
				}

				if (((name.equals("p")||name.equals("div")) && paragraphId != -1) || name.equals("h1") || name.equals("h2") || name.equals("h3") || name.equals("h4") || name.equals("h5") || name.equals("h6")) {
					// Headings without data-pid get the previous id plus one; for example previous
					// id 7 gives 8.
					if (paragraphId == -1) {
						paragraphId = prevParagraphId+1;
						Debug.printError("Workarround: generated paragraphId="+paragraphId);
					}

					// Finalises the previous paragraph before a new one replaces it: type 1
					// without a number gets number 1, and type 34 text wrapped in square brackets
					// becomes type 36.
					if (activeParagraph != null) {
						ChapterCreator.ParagraphCreator prevParagraph = returnTarget.mActiveParagraph;
						String text = prevParagraph.getParagraphText();
						int textTyp = prevParagraph.mContentTyp;
						if (textTyp == 1
								&& prevParagraph.mParagraphNumber <= 0) {
							prevParagraph.mParagraphNumber = 1;// set to 1, not -1, so it wont parsed again
						} else if (textTyp == 34 && text.startsWith("[") && text.endsWith("]")) {
							prevParagraph.mContentTyp = 36;
						}
					}
					returnTarget.onParagraphStartFound(xml, paragraphId);
					activeParagraph = returnTarget.mActiveParagraph;
					if (sectionPart == 1) {
						activeParagraph.mContentTyp = 34;
					}
					String linkedPId = xml.getAttribute("data-rel-pid");
					if (linkedPId != null) {
						// Non-digits are stripped first, so "p12" links to paragraph 12; an empty
						// result fails parsing and is ignored.
						linkedPId = linkedPId.replaceAll("[^\\d]", "");
						try {
							int linkedPIdInt = Integer.parseInt(linkedPId);
							ParagraphPrimaryData relPara = (ParagraphPrimaryData)returnTarget.mChapter.mChapterTextCreator.getItem(linkedPIdInt, false);
							if (relPara != null && relPara.mLinked2Paragraph < 0) {
								// Only the first paragraph referring to a note is recorded,
								// because later ones find mLinked2Paragraph already set.
								relPara.mLinked2Paragraph = paragraphId;// if foot or endnote links multiple times, the first linked paragraph to footnote is taken
							}
						} catch (NumberFormatException e) {
							// no usable linked paragraph id, ignore
						}
					}

					tagName = xml.getTagName();
					ChapterCreator.ParagraphCreator returnParagraph = returnTarget.mActiveParagraph;
					tagClass = xml.getAttribute("class");
					if (tagClass != null) {
						// The class, when present, replaces the tag name as the key for the
						// content type.
						tagName = tagClass;
					}
					if (tagName != null) {
						if (returnParagraph.mContentTyp < 0) {// maybe set already by PendingParaData?
							// Order matters: exact "h1" gives 21 before the general two-letter "h"
							// rule gives 20, and exact "boxTtl" gives 35 before the contains check
							// gives 33. Unmatched names keep -1.
							returnParagraph.mContentTyp = tagName.equals("sb") ? 1
												: tagName.equals("qu") ? 10
												: tagName.equals("st") ? 21
												: tagName.equals("sa") ? 31
												: tagName.equals("so") ? 56
												: tagName.equals("boxTtl") ? 35
												: tagName.equals("si") ? 35
												: tagName.equals("ss") ? 20
												: tagName.equals("sd") ? 20
												: tagName.equals("sf") ? 34
												: tagName.equals("fcc") ? 34
												: tagName.equals("h1") ? 21
												: (tagName.length() == 2 && tagName.startsWith("h")) ? 20
												: tagName.equals("sn") ? 50
												: tagName.equals("sc") ? 32
												: tagName.contains("boxTtl") ? 33
												: tagName.equals("sm") ? 51
												: tagName.equals("sw") ? 52
												: -1;
						}
					}

					parseParagraphContent(xml, returnTarget);
					prevParagraphId = paragraphId;
					continue; // continue, done in this block
				} else if (name.equals("figure") || (name.equals("div") && className!=null && className.contains("alternatePresentation"))) {
					parseImage(xml, returnTarget);
					continue;
				} else if (name.equals("video")) {
					parseVideo(xml, returnTarget);
					continue;
				} else if (name.equals("div") && className != null
						&& (className.contains("groupFootnote")
						|| className.contains("groupEndnote")
						|| className.contains("fcc"))) {// footnote tag
					// Footnote and endnote groups are parsed recursively with sectionPart 1, and
					// the returned target is used from here on.
					returnTarget = parsePreParagraphTag(xml, chapter, returnTarget, 1);
					continue;
				}
			}
		}
		return returnTarget;
	}

	@Override// parse till the paragraph starts
	public ParsingData startArticleTagsParsing(BaseReadXml xml, ChapterParsingTarget target) throws IOException, XmlPullParserException {
		return parsePreParagraphTag(xml, target.mChapter, target, -1);
	}

	@Override
	public ParsingContainer parseUnknownTag(HtmlParserBase.SimpleXmlParser parser, ParsingContainer container) throws XmlPullParserException, IOException {
		BaseReadXml xml = (BaseReadXml)parser;
		ChapterParsingTarget target = (ChapterParsingTarget)container;
		String name = xml.getName();
		ChapterCreator.ParagraphCreator paraCreat = target.mActiveParagraph;

		// A sup in a paragraph with no number yet is read as the paragraph number and styled -2
		// over the added text; non-numeric text stays in the paragraph and the number stays unset.
		if (name.equals("sup")) {
			if (paraCreat.mParagraphNumber < 0) {// use sup as paragraphnumber.. will happen on paragraph with id's (own "p' tags)
				try {
					int start = paraCreat.getParagraphText().length();
					target.mTagInnerText = null;
					target = (ChapterParsingTarget)parseParagraphContent(xml, target);
					String number = target.getText();
					paraCreat.addStyle(-2, start, paraCreat.getParagraphText().length());// add style for superscript
					paraCreat.mParagraphNumber = Integer.parseInt(number.trim());
				} catch (NumberFormatException e) {
					String tagContent = "ParagraphInternalNumber not parseable, skip "+e;
				}
			} else {
				target = (ChapterParsingTarget)parseParagraphContent(xml, target);
			}
			xml.requireEndTag("sup");
		} else if (name.equals("span") && "pageNum".equals(xml.getAttribute("class"))){//check if is place-holder for page number
			try {
				ChapterCreator.ParagraphCreator paragraph = target.mActiveParagraph;
				// The page number is parsed before anything is recorded, so a bad data-no adds no
				// page entry; the entry stores the paragraph id and the current text length as the
				// position.
				Integer pageNum = Integer.parseInt(xml.getAttribute("data-no"));// throws exception if not parseable, so we do not add pageNum to text term
				target.mChapter.addPrintIssuePageData(pageNum, target.mChapter.getParagraphId(paragraph), paragraph.getParagraphText().length());
				target.mTagInnerText = null;
				target = (ChapterParsingTarget)parseParagraphContent(xml, target);
			} catch (NumberFormatException e) {
				xml.getAttribute("data-no");
			} catch (IOException e) {
				Debug.printException(e);
				throw e;
			}
			xml.requireEndTag("span");
		} else if (name.equals("span") && "ni".equals(xml.getAttribute("class"))) {// publication link in difference description mode ( https://wol.jw.org/de/wol/l/r10/lp-x/nwtsty?q=genesis&p=repl )
			// Each pass parses content and turns the newly added text into one book link, keyed
			// "dummy" plus its start offset so each key is distinct.
			while (xml.getEventType() != XmlPullParser.END_TAG) {
				int start = paraCreat.getParagraphText().length();
				target = (ChapterParsingTarget)parseParagraphContent(xml, target);// parse till end tag
				BlCitateCreator blCreator = new BlCitateCreator();
				blCreator.mPrint = paraCreat.getParagraphText().substring(start);// all of it for now, every bible verse will be separate
				paraCreat.addBookLink("dummy"+start, blCreator);
			}
			xml.requireEndTag("span");
		} else if (name.equals("span") && "hl".equals(xml.getAttribute("class"))) {// publication link in difference description mode ( https://wol.jw.org/de/wol/l/r10/lp-x/nwtsty?q=genesis&p=repl )
			paraCreat.mContentTyp = 34;// fills the relevant search words in own class "hl"
			// The inner text buffer must be cleared before parsing, as the existing note says.
			target.mTagInnerText = null;// clear, otherwise inner tag text miss
			target = (ChapterParsingTarget)parseParagraphContent(xml, target);
			xml.requireEndTag("span");
		} else if (name.equals("figure")) {
			parseImage(xml, target);
		} else {
			target = (ChapterParsingTarget)parseParagraphContent(xml, target);
		}
		return target;
	}
}
