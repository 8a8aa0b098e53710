/*
 * Fetches a chapter page over HTTP and turns its HTML article into paragraphs of a Chapter,
 * leaving the per-tag work to subclasses. getChapter opens the stream and hands the article
 * element to parsePreParagraphTag. That method walks the element, opens a paragraph at each
 * paragraph or heading tag and passes its body to parseParagraphContent. parseParagraphContent
 * sends nested tags through parseContentTag to the abstract link, style and unknown-tag handlers.
 * ParsingData objects carry the current paragraph and the plain text gathered so far between these
 * calls, while the HTTP client inherited from BaseWolLoader is shared by all loads until
 * closeLoader or finalization shuts it down.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.Paragraph;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.BaseReadXml;

public abstract class BaseWolContentLoader extends BaseWolLoader {
	/**
	 * Per-call parsing state: activeParagraph is where text is written, and baseText is the plain
	 * text a nested parse hands back to its caller; each nested tag gets a fresh instance, so its
	 * baseText starts empty.
	 */
	protected class ParsingData {
		public String baseText = "";
		public Paragraph activeParagraph;
		ParsingData (Paragraph newParagraph) {
			activeParagraph = newParagraph;
		}
	}
	
	/**
	 * Sets the chapter key from the URL, fills chapterItem from the page's article element and
	 * finally builds its paragraph links; relative URLs are prefixed with BASE_URL.
	 */
	public void getChapter(String baseURL, Chapter chapterItem) throws IOException, XmlPullParserException {
		Debug.print("getChapter from " + baseURL);

		// set chapter name
		String chapterName = WolContentLoader.extractCitateKey(baseURL);
		chapterItem.setChapterKey(chapterName);

		// closeLoader may have dropped the client, so it is recreated here before the request.
		checkHttpClient();
		if (!baseURL.startsWith("http"))
			baseURL = BASE_URL + baseURL;
		BufferedInputStream reader = null;
		BaseReadXml xmlParser = null;
		reader = ReaderWriterRoutines.getHttpContent(baseURL, httpClient);
		try {
			xmlParser = new BaseReadXml(reader);
			xmlParser.setTyp(BaseReadXml.SOURCETYPE_HTML);
			if (xmlParser.stepInToTag("article", null, null)) {
				parsePreParagraphTag(xmlParser, chapterItem, null, -1);
			}
			xmlParser.stepOutToTag();
		} finally {
			if (xmlParser != null)
				xmlParser.closeParser();
			else if (reader != null)
				reader.close();
		}
		Debug.print("parse chapter fin");

		// Runs only after every paragraph has been added, since the links are generated from the
		// complete chapter.
		chapterItem.generateParagraphLinks();
	}


	/**
	 * returns the last active paragraph to allow parsing of groupFootnote, note that this is only used for groupFootnote and not generali
	 */
	protected Paragraph parsePreParagraphTag(BaseReadXml xmlParser, Chapter chapterItem,
			Paragraph activeParagraph, int specialtyp) throws NumberFormatException, XmlPullParserException, IOException {
		// Walks the element the parser is on until the depth falls back to startingDepth or the
		// document ends, so only descendants of that element are handled. Paragraphs start at a p
		// or div carrying data-pid and at any h1 to h6. Figures go to parseImage with the current
		// paragraph, and a groupFootnote div is parsed recursively with specialtyp 1, which marks
		// its paragraphs with contentTyp 34.
		final int startingDepth = xmlParser.getDepth();
		int curDepth = startingDepth;
		// Starts from the incoming paragraph's id so that headings without data-pid inside a
		// recursive call continue that numbering; if getParagraphId throws, the id stays -1.
		int paragraphId = -1;
		if (activeParagraph != null) {
			try {
				paragraphId = activeParagraph.getParagraphId();
			} catch (Exception e) {};
		}
		while (true) {
			final int TagType = xmlParser.nextTagOrText();
			if (TagType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			curDepth = xmlParser.getDepth();
			if (curDepth <= startingDepth) {
				break;
			}
			if (TagType != XmlPullParser.START_TAG) {
				continue;
			}
			final String tagName = xmlParser.getName();
			final String newParagraphId = xmlParser.getAttribute("data-pid");
			if ((tagName.equals("p") && newParagraphId != null) || (tagName.equals("div") && newParagraphId != null)
					|| (tagName.equals("h1") 
					|| tagName.equals("h2")
					|| tagName.equals("h3") || tagName.equals("h4")
					|| tagName.equals("h5") || tagName.equals("h6"))) {
				ParsingData newData = new ParsingData(activeParagraph);
				if (newParagraphId != null) {
					paragraphId = Integer.parseInt(xmlParser.getAttribute("data-pid"));
					Debug.print("found Paragraph, paragraphId=" + paragraphId);
				} else {
					// A heading without data-pid takes the previous id plus one, for example 6
					// after paragraph 5, or 0 when none was seen yet.
					paragraphId++; // workarroundSubchapter
					Debug.printError("Workarround: generated paragraphId=" + paragraphId);
				}
				// Lets a subclass finish the previous paragraph before the next one is created.
				if (newData.activeParagraph != null)
					newData = postprocessingLastParagraph(newData);
				if (isParagraphToBeHandled(xmlParser, paragraphId)) {
					activeParagraph = startNewParagraph(chapterItem, paragraphId);
					newData.activeParagraph = activeParagraph;
					if (specialtyp == 1)
						activeParagraph.contentTyp = 34;
					newData = postProcessParagraphStartTag(xmlParser, newData);
					parseParagraphContent(xmlParser, newData);
				} else {
					Debug.print("Paragraph not needed, tag skiped");
					// Consumes the whole element so its content is not picked up as further
					// paragraphs.
					xmlParser.skip(); // not needed, so skip
				}
			} else {
				if (tagName.equals("figure")) {
					parseImage(xmlParser, chapterItem, activeParagraph);
				} else {
					if (tagName.equals("div") && "groupFootnote".equals(xmlParser.getAttribute("class"))) {
						// The returned paragraph becomes current, so figures and generated ids
						// after the footnote block continue from its last paragraph.
						activeParagraph = parsePreParagraphTag(xmlParser, chapterItem, activeParagraph, 1);
					}
				}
			}
		}

		return activeParagraph;
	}

	/**
	 * Hook for subclasses to drop paragraphs; the default keeps every one.
	 */
	protected boolean isParagraphToBeHandled(BaseReadXml xmlParser, int paragraphId) {
		return true;
	}

	/**
	 * Hook run on the paragraph's start tag before its content is read; the default returns the
	 * data unchanged.
	 */
	protected ParsingData postProcessParagraphStartTag (BaseReadXml xmlParser, ParsingData parsingData) {
		return parsingData;
	}

	protected abstract Paragraph startNewParagraph(Chapter chapterItem, int paragraphId);

	protected ParsingData postprocessingLastParagraph(ParsingData data) {
		return data;
	}

	/**
	 * Reads from just after the paragraph's start tag to its end tag, appending text to the
	 * paragraph and returning the collected plain text in baseText. The loop stops at the first
	 * END_TAG it meets, so parseContentTag must fully consume each nested element, which
	 * requireEndTag checks.
	 */
	protected ParsingData parseParagraphContent(BaseReadXml xmlParser, ParsingData data) throws XmlPullParserException, IOException {
		String completeText = "";
		xmlParser.next();
		while (xmlParser.getEventType() != XmlPullParser.END_TAG ) {
			final int eventType = xmlParser.getEventType();
			if (eventType == XmlPullParser.TEXT) {
				String text = xmlParser.getText();
				// A text node consisting of a lone newline is dropped.
				if (text.equals("\n")) {
					Debug.printError("Ignore newline");
				} else {
					final String addedText = addParagraphText(data.activeParagraph, text);
					completeText += addedText;
				}
			} else {
				if (eventType == XmlPullParser.START_TAG) {
					final String currentTagName = xmlParser.getName();
					data = parseContentTag(xmlParser, new ParsingData(data.activeParagraph));
					completeText += data.baseText;
					xmlParser.requireEndTag(currentTagName);
					// A nested p ends with a newline added both to the paragraph text and to the
					// returned text.
					if (currentTagName.equals("p")) {
						if (data.activeParagraph.getParagraphText().endsWith("\n"))
							Debug.printError("add doubled NEWTEXTPARAGRAPH " + data.activeParagraph.getParagraphText());
						data.activeParagraph.setParagraphText(data.activeParagraph.getParagraphText() + "\n");
						completeText += "\n";
					}
				}
			}
			xmlParser.next();
		}

		data.baseText = completeText;
		return data;
	}

	/**
	 * this method expects exactly one tag is parsed and ends
	 */
	protected ParsingData parseContentTag(BaseReadXml xmlParser, ParsingData data)
			throws XmlPullParserException, IOException {
		// Dispatches on the tag name: a goes to parseLink, i, em, b and strong go to parseStyle,
		// and everything else goes to parseUnknownTag.
		String name = xmlParser.getName();
		try {
			if (name.equals("a")) {
				data = parseLink (xmlParser, new ParsingData(data.activeParagraph));
				xmlParser.requireEndTag("a");
			} else {
				if (name.equals("i")
						|| name.equals("em")
						|| name.equals("b")
						|| name.equals("strong")) {
					data = parseStyle(xmlParser, new ParsingData(data.activeParagraph));
				} else {
					data = parseUnknownTag(xmlParser, new ParsingData(data.activeParagraph));
				}
			}
		} catch (XmlPullParserException e) {
			Debug.printError("XmlPullParserException " + e.getDetail());
			if (Debug.isDebugMode()) {
				MainActivity.showUiMessage("There is a problem on import of this publication, the app is trying to work arround the problem...");
			}
			data.baseText += workarroundMissplacedTag(xmlParser, name);
		}
		return data;
	}

	/**
	 * will return the text, ends parsing at expected endtag
	 */
	protected String workarroundMissplacedTag(BaseReadXml xmlParser, String tagName)
			throws XmlPullParserException, IOException {
		// Scans forward at most 50 events, collecting text, until the end tag named tagName. The
		// current event is checked first, so if the parser already sits on that end tag the result
		// is empty. Throws if no match appears within the limit.
		Debug.printError("workarroundMissplacedTag " + xmlParser.getPositionDescription());
		String result = "";
		int maxSteps = 50;
		while (maxSteps > 0) { // endless protection
			if (xmlParser.getEventType() == XmlPullParser.END_TAG && tagName.equals(xmlParser.getName())) {
				return result;
			}
			if (xmlParser.getEventType() == XmlPullParser.TEXT) {
				final String text = xmlParser.getText();
				result += text;
			}
			xmlParser.next();
			maxSteps--;
		}
		throw new XmlPullParserException("workarround missplaced tag not working");
	}

	protected abstract ParsingData parseUnknownTag(BaseReadXml xmlParser, ParsingData data)
			throws XmlPullParserException, IOException;

	protected abstract ParsingData parseLink(BaseReadXml xmlParser, ParsingData data)
			throws XmlPullParserException, IOException;

	protected abstract String addParagraphText(Paragraph paragraph,
			String text);

	protected abstract ParsingData parseStyle(BaseReadXml xmlParser, ParsingData data)
			throws XmlPullParserException, IOException;

	protected abstract void parseImage(BaseReadXml xmlParser,
			Chapter activeChapter, Paragraph activeParagraph) throws XmlPullParserException, IOException;

	protected String skipTag(BaseReadXml xmlParser) throws XmlPullParserException,
	IOException {
		// Only valid on a start tag. Counts depth until the matching end tag, where the parser is
		// left, and returns all text inside, nested tags included; a span holding "a", then a b
		// with "c", then "d" yields "acd".
		if (xmlParser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException(
					"at " + xmlParser.getPositionDescription());
		}
		String result = "";
		int depth = 1;
		while (depth != 0) {
			switch (xmlParser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				Debug.print("skip tag " + xmlParser.getName());
				depth++;
				break;
			case XmlPullParser.TEXT:
				String text = xmlParser.getText();
				result += text;
				break;
			}
		}
		return result;
	}

	/**
	 * Shuts down the shared client; a later getChapter recreates it through checkHttpClient.
	 */
	public void closeLoader() {
		HttpConnection.shutdownHttpClient(httpClient);
		httpClient = null;
	}

	@Override
	protected void finalize() throws Throwable {
		HttpConnection.shutdownHttpClient(httpClient);
		httpClient = null;
		super.finalize();
	}

}
