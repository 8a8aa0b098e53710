/*
 * Runs a full-text search on the online library site for English, German or Tagalog and turns the
 * result page into a list of search results. search builds the query URL and hands the page to
 * startParsing, which enters the results container and starts the inherited paragraph parser with
 * no container. The parser then calls back into the overridden parseLink, parseStyle and
 * parseUnknownTag hooks. A result link opens a SearchResultData, the following tags fill in its
 * paragraph ids and preview text, and a closing reference item adds it to mResults.
 */
package com.selravel.jwhelper.search;

import android.content.Context;
import android.text.SpannedString;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.chapterData.ContentIdent;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.htmlparser.HtmlParserBase;
import com.selravel.jwhelper.htmlparser.HtmlParserBase.SimpleXmlParser;
import com.selravel.jwhelper.htmlparser.HtmlParserTyped;
import com.selravel.jwhelper.htmlparser.ParsingContainer;
import com.selravel.jwhelper.htmlparser.ParsingContainer.ParagraphData;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.search.BaseStringParser.PreviewReadyCallback;
import com.selravel.jwhelper.search.BaseStringParser.SearchResult;
import com.selravel.jwhelper.wol.BlCitateCreator;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolParser;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

	/**
	 * Keeps state across one parse: mLocale is set by search before parsing and copied into every
	 * result, and mResults collects finished results.
	 */
	public class WolSearch extends HtmlParserTyped {
		public Locale mLocale;
	
		/**
		 * Logs the malformed markup and returns true so parsing goes on past the error instead of
		 * stopping.
		 */
		@Override
		public boolean onXmlPullParserException(XmlPullParserException exception, ParsingContainer parsingContainer) throws XmlPullParserException {
			SearchResultData container = (SearchResultData) parsingContainer;
			
			Debug.printError("XmlException, looks like missplaced tag on website " + exception.getMessage());
			return true;
		}

		@Override
		public ParsingContainer parseLink(SimpleXmlParser parser, ParsingContainer parsingContainer) throws XmlPullParserException, IOException {
			BaseReadXml xml = (BaseReadXml) parser;
			SearchResultData container = (SearchResultData) parsingContainer;
			ParsingContainer returnContainer = container;
			
			// Only anchors with class "lnk" start a new result. Other links are parsed as plain
			// content of the current container.
			String clas = xml.getAttribute("class");
			if (clas != null && clas.equals("lnk")) {
				String link = xml.getAttribute("href");
				String chapterKey = null;
				// -1 means the result is kept. 4 and 5 are the two skip cases below.
				int ignoreReason = -1;	// not ignoring
				// If extractChapterKey throws a WolException, chapterKey stays null and the result
				// is still created with a null key.
				try {
					chapterKey = WolParser.extractChapterKey(link);
					int linkCode = Integer.parseInt(chapterKey);
					// Example: key 1250000000 lies above 1200270000 and below 1300000000, so it is
					// skipped with reason 4.
					if (linkCode > 1200270000 && linkCode < 1300000000) {
						ignoreReason = 4;
					}
					else if (isIgnoreKey(chapterKey)) {
						ignoreReason = 5;
					}
				} catch (WolException e) {
					// not a handleable chapter key, result is kept
				}
				if (ignoreReason != 4 && ignoreReason != 5) {
					returnContainer = new SearchResultData(chapterKey, mLocale);
					// Parses the link body into the new container so its text becomes the caption.
					// mTagInnerText is cleared afterwards so the caption text is not carried into
					// the preview.
					returnContainer = super.parseParagraphContent(xml, returnContainer);
					((SearchResultData) returnContainer).mCaption = HtmlParserBase.stripWhiteAndNewLine(((SearchResultData) returnContainer).getText(), true, true);
					((SearchResultData) returnContainer).mTagInnerText  = null; // reset for visuals
				}
				else {
					// ignored result, skip
					xml.skip();
					// A skipped result yields a null container. The tags that follow are then
					// treated the same as tags outside any result.
					returnContainer = null;
				}
			}
			else {
				returnContainer = super.parseParagraphContent(xml, container);
			}
			return returnContainer;
		}

		/**
		 * Checks whether the chapter key lies in one of the ranges that are not handled as search results.
		 * @param chapterKey numeric chapter key
		 */
		private boolean isIgnoreKey(String chapterKey) {
			int linkCode = Integer.parseInt(chapterKey);
			boolean isIgnore =  linkCode >= 1001000000 && (
					(linkCode >= 1001060000 && linkCode <= 1001060116)
					|| (linkCode >= 1001070000 && linkCode <= 1001072113)
					|| (linkCode >= 1001061100 && linkCode <= 1001061270)
					|| (linkCode >= 1101985060 && linkCode <= 1101985125)
					|| (linkCode >= 1101972130 && linkCode <= 1101972206)
					|| (linkCode < 1102000000));
			
			return isIgnore;
		}

		@Override
		public ParsingContainer parseStyle(SimpleXmlParser parser, ParsingContainer parsingContainer) throws XmlPullParserException, IOException {
			ParsingContainer container = super.parseParagraphContent((BaseReadXml) parser, (SearchResultData) parsingContainer);
			return container;
		}
		
		@Override
		public ParsingContainer parseUnknownTag(SimpleXmlParser parser, ParsingContainer parsingContainer) throws XmlPullParserException, IOException {
			BaseReadXml xml = (BaseReadXml) parser;
			SearchResultData container = (SearchResultData) parsingContainer;

			if (container == null) {
				container = (SearchResultData) super.parseParagraphContent(xml, container);
			}
			else {
				// TODO maybe use StepInToTag
				String xmlTag = xml.getTagName();
				String clas = xml.getAttribute("class");
				// The "document" div holds the result's body text. Everything collected so far,
				// stripped of whitespace and line breaks, becomes the preview.
				if ("div".equals(xmlTag) && "document".equals(clas)) {
					container = (SearchResultData) super.parseParagraphContent(xml, container);
					container.mTextPreview = HtmlParserBase.stripWhiteAndNewLine(container.getText(), true, true);
					return container;
				}
				else if ("p".equals(xmlTag)) {
					// Paragraph ids are taken from data-pid in document order, and a non-numeric
					// id is only logged. Only the first id is used later, by getBookLink.
					String pidStr = xml.getAttribute("data-pid");
					try {
						if (pidStr != null) {
							int pid = Integer.parseInt(pidStr);
							if (container.mParagraphs == null) {
								container.mParagraphs = new ArrayList<>();
							}
							container.mParagraphs.add(pid);
						}
					}
					catch (NumberFormatException e) {
						Debug.printError("Error on paragraphId detection " + e.getMessage());
					}
				}
				else if ("span".equals(xmlTag) && "count".equals(clas)) {
					xml.skip();
					return container;
				}
				else if ("li".equals(xmlTag) && "ref".equals(clas)) {
					// A "ref" item finishes the result. Its text is put on a line before the
					// preview, and the result is added only when that text is non-empty. Otherwise
					// the same container stays open.
					container.mTagInnerText = null;	// reset for visuals
					container = (SearchResultData) super.parseParagraphContent(xml, container);
					String safetyLastCaption = HtmlParserBase.stripWhiteAndNewLine(container.getText(), true, true);
					if (safetyLastCaption.length() > 0) {
						container.mTextPreview = safetyLastCaption + "\n" + container.mTextPreview;
						if (mResults == null) {
							mResults = new ArrayList<>();
						}
						mResults.add(container);
						container = null;	// signal processing done (so container isn't handled as preview or something)
					}
					return container;
				}
				else if ("li".equals(xmlTag) && "thumbnail".equals(clas)) {
					xml.skip();
					return container;
				}
			}
			// fallback
			container = (SearchResultData) super.parseParagraphContent(xml, container);
			return container;
		}
		public ArrayList<SearchResult> mResults;

		/**
		 * Returns the collected results. This can be null when no result was added, and an
		 * unsupported language throws IOException before any request is made.
		 */
		public ArrayList<SearchResult> search(String token, Locale locale) throws IOException {
			mLocale = locale;
			String searchCategory;
			// search path depends on the language
			String searchLang = mLocale.getLanguage();
			if (searchLang.equals("en")) {
				searchCategory = "/en/wol/s/r1/lp-e";
			}
			else if (searchLang.equals("de")) {
				searchCategory = "/de/wol/s/r10/lp-x";
			}
			else if (searchLang.equals("tl")) {
				searchCategory = "/tl/wol/s/r27/lp-tg";
			}
			else {
				throw new IOException("Locale " + locale + " not supported yet");
			}

			HttpHtmlParser webParser = null;
			try {
				// The token is URL-encoded as UTF-8. The language-specific path from above is
				// turned into an absolute URL on the next line.
				String targetUrl = searchCategory + "?q=" + URLEncoder.encode(token, "UTF-8") + "&p=par";
				
				targetUrl = ConfigUtils.toAbsWolUrl(targetUrl);
				webParser = new HttpHtmlParser(targetUrl);
				startParsing(webParser);
			} catch (XmlPullParserException e) {
				Debug.printException(e);
			}
			finally {
				if (webParser != null) {
					webParser.close();
				}
			}
			return mResults;
		}
		
		public void startParsing(BaseReadXml readXml) throws IOException, XmlPullParserException {
			// Fails fast when the page has no "resultsContainer" div. Parsing starts with a null
			// container, which parseUnknownTag and parseLink rely on to tell whether a result is
			// open.
			if (!readXml.stepInToTag("div", "class", "resultsContainer")) {
				throw new XmlPullParserException("Base content tag not found, expected div class resultsContainer");
			}
			super.parseParagraphContent(readXml, null);
			readXml.requireEndTag("div");
			readXml.stepOutToTag();
		}
	
		/**
		 * Holds one search hit: chapter key and locale from the link, caption from the link text,
		 * preview from the document and ref sections, and the paragraph ids seen.
		 */
		public static class SearchResultData extends ParsingContainer implements SearchResult, ParagraphData {
			public ArrayList<Integer> mParagraphs;
			public String mCaption;
			public String mTextPreview;
			public Locale mLocale;
			public String mChapterKey;
			
			public SearchResultData(String chapterKey, Locale locale) {
				mLocale = locale;
				mChapterKey = chapterKey;
			}

			@Override
			public void onParagraphTextFound(String paragraphText) throws XmlPullParserException {
				// nothing to do
			}

			@Override
			public ContentIdent getBookLink() {
				int paragraph = -1;
				int endParagraph = -1;
				if (mParagraphs != null && mParagraphs.size() > 0) {
					paragraph = mParagraphs.get(0);
					endParagraph = mParagraphs.get(0) + 1;
				}
				BookLinkPublicationCitate link = new BlCitateCreator();
				link.commitChpKey(mChapterKey);
				link.mStartParagraph = paragraph;
				link.mEndParagraph = endParagraph;
				link.mLocale = mLocale;
				link.mPrint = mCaption;

				return link;
			}

			@Override
			public void getTextPreview(Context context, PreviewReadyCallback callback, boolean justUseCached, int maxWidth, int textSize) {
				SpannedString ss = new SpannedString(mTextPreview);
				callback.onPreviewReady(this, ss);
			}
		}

	}
