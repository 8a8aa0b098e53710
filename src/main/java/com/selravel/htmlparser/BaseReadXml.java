/*
 * Wraps an Android XmlPullParser, set to relaxed mode with namespace processing off, over a file
 * (optionally gzip), a byte array or a given stream, and offers cursor helpers for walking
 * HTML-like markup. Every constructor ends in initParser, which leaves the parser on the first
 * start tag, so later searches begin inside the root element. stepInToTag and stepOutToTag share
 * the findLevel stack: each successful step in pushes the matched element's depth, and step out
 * reads the top depth to advance to that element's end tag before popping it. closeParser closes
 * the stream kept in mFileReader.
 */
package com.selravel.htmlparser;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseReadXml implements HtmlParserBase.SimpleXmlParser
{
	/**
	 * Source kinds accepted by setTyp; both branches shown there turn on relaxed parsing.
	 */
	public static final Integer SOURCETYPE_UNDEFINED = 1;
	public static final Integer SOURCETYPE_HTML = SOURCETYPE_UNDEFINED + 1;
	/**
	 * Null namespace for getAttributeValue and require, so attribute and tag checks match by name
	 * alone, which fits namespace processing being off.
	 */
	public static final String ns = null;

	protected BufferedInputStream mFileReader;

	protected XmlPullParser parser;
	/**
	 * Stack of depths pushed by stepInToTag on each match and popped by stepOutToTag, so nested
	 * step-ins must be closed in reverse order.
	 */
	protected ArrayList<Integer> findLevel = new ArrayList<Integer>();
		

	public BaseReadXml() {
	}

	/**
	 * A null stream is reported as FileNotFoundException before any parser is created.
	 */
	public BaseReadXml(BufferedInputStream reader) throws XmlPullParserException, IOException {
		if (reader == null)
		{
			throw new FileNotFoundException("FileNotFoundException: reader "+ reader);
		}
		initParser(reader);
	}

	public BaseReadXml(String filePath) throws XmlPullParserException, IOException {

		BufferedInputStream fileReader = getGzipFileReader(filePath);

		if (fileReader == null)
		{
			throw new FileNotFoundException("FileNotFoundException: File "+ filePath);
		}
		// If initParser throws, the stream opened here is closed; on success it stays open in
		// mFileReader until closeParser.
		boolean initialized = false;
		try
		{
			initParser(fileReader);
			initialized = true;
		}
		finally
		{
			if (!initialized)
			{
				fileReader.close();
			}
		}
	}

	public BaseReadXml(byte[] inputString) throws XmlPullParserException, IOException
	{
		InputStream is = new ByteArrayInputStream(inputString);
		BufferedInputStream fileReader = new BufferedInputStream(is);

		initParser(fileReader);
	}

	protected void initParser(BufferedInputStream fileReader) throws XmlPullParserException, IOException {

		mFileReader = fileReader;



		XmlPullParser recycledParser = null;

		if (recycledParser != null)
		{
			parser = recycledParser;
		}
		else
		{
			parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl",
					false);
			setTyp(SOURCETYPE_UNDEFINED);
		}
		parser.setInput(new DataInputStream(fileReader), "UTF-8");

		// skip leading tokens until the first start tag, giving up after a few attempts
		int type = -1;
		// The pre-decrement allows at most 19 nextToken calls: on the 20th pass timeout reaches 0
		// and the IOException is thrown, so more than 19 tokens before the first tag rejects the
		// input.
		int timeout = 20;
		while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
		{
			if (--timeout <= 0)
			{
				throw new IOException("Parser init failure, file seems to be invalid");
			}
			// A token that fails to parse is swallowed and still counts against the budget, so a
			// malformed prologue is skipped rather than fatal.
			try
			{
				type = parser.nextToken();
			}
			catch (XmlPullParserException e)
			{
			}
		}
	}

	/**
	 * Decompression is chosen by file suffix only: a path ending in .gz is read through
	 * GZIPInputStream, anything else as raw bytes.
	 */
	public static BufferedInputStream getGzipFileReader(String path) throws IOException {
		FileInputStream src = new FileInputStream(path);
		BufferedInputStream out;
		if(path.endsWith(".gz")){
			GZIPInputStream gZipIn;
			try
			{
				// The gzip constructor reads the header, so a file that is not gzip fails here;
				// the file handle is closed before the exception is passed on.
				gZipIn = new GZIPInputStream(src);
			}
			catch (IOException e)
			{
				src.close();
				throw e;
			}
			out = new BufferedInputStream(gZipIn);
		}
		else{
			out = new BufferedInputStream(src);
		}
		return out;
	}

	public void setTyp(Integer sourceTyp) throws XmlPullParserException	{
		if (sourceTyp == SOURCETYPE_UNDEFINED)
		{
			parser.setFeature(Xml.FEATURE_RELAXED, true);
		}
		else if (sourceTyp == SOURCETYPE_HTML)
		{
			parser.setFeature(Xml.FEATURE_RELAXED, true);
		}
	}

	public void searchForTag(String tagName) throws  XmlPullParserException, IOException {
		searchForTag(tagName, null, null);
	}

	/**
	 * Advances with next() from the current position and stops on the first start tag named
	 * tagName whose attribute, if a name is given, exists and equals the expected value exactly
	 * (any value when that is null). The current event itself is never tested, so right after
	 * construction the root element cannot be found. Reaching end of document throws instead of
	 * returning.
	 */
	public void searchForTag(String tagName, String expectedAttributeName, String expectedAttributeValue) throws XmlPullParserException, IOException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(tagName)) {
				if (expectedAttributeName != null) {
					String attributeValue = parser.getAttributeValue(ns, expectedAttributeName);
					if (attributeValue == null) {
						continue;
					}
					if (expectedAttributeValue != null && !attributeValue.equals(expectedAttributeValue)) {
						continue;
					}
				}
				return;
			}
		}
		throw new XmlPullParserException("tag " + tagName + " " + expectedAttributeName + "=" + expectedAttributeValue + " not found");
	}

	/**
	 * Searches only inside the element the parser is on: it records that depth, steps forward and
	 * stops at an END_TAG at that depth or above. A match needs the name and, if asked, the
	 * attribute to exist and contain expectedAttributeValue as a substring, unlike searchForTag's
	 * exact match. Example: called on a div at depth 2, its children sit at depth 3 and the scan
	 * ends at the div's end tag (depth 2), returning false. On a match the parser stays on that
	 * start tag and its depth is pushed.
	 */
	public boolean stepInToTag(String tagString, String expectedAttributeName, String expectedAttributeValue)
			throws IOException, XmlPullParserException {
		int startDepth = parser.getDepth();
		parser.next();
		while (!(parser.getDepth() <= startDepth && parser.getEventType() == XmlPullParser.END_TAG)) {
			int event = parser.getEventType();
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equals(tagString)) {
					if (expectedAttributeName == null) {
						return addStartTagLevelAndReturn();
					} else {
						String value = parser.getAttributeValue(ns, expectedAttributeName);
						if (value != null) {
							if (expectedAttributeValue == null) {
								return addStartTagLevelAndReturn();
							} else {
								if (value.contains(expectedAttributeValue)) {
									return addStartTagLevelAndReturn();
								}
							}
						}
					}
				}
			} else if (parser.getDepth() == startDepth && event == XmlPullParser.END_TAG) {
				return false;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return false;
			}
			parser.next();
		}
		return false;
	}

	protected boolean addStartTagLevelAndReturn() {
		findLevel.add(Integer.valueOf(parser.getDepth()));
		return true;
	}

	/**
	 * Moves forward until an END_TAG at or above the last recorded depth, which is the matched
	 * element's end tag, then pops that depth. If the parser already sits on that end tag it does
	 * not move; reaching end of document returns without popping.
	 */
	public void stepOutToTag() throws XmlPullParserException, IOException {
		if (findLevel.size() <= 0) {
			throw new XmlPullParserException("findEndTag could only be used after stepInToTag()");
		}
		Integer baseLevel = findLevel.get(findLevel.size() - 1);
		int event;
		while ((event = parser.getEventType()) != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && parser.getDepth() <= baseLevel)) {
			parser.next();
		}
		if (event == XmlPullParser.END_DOCUMENT) {
			return;
		}
		// remove with an Integer argument removes by value, the first equal entry, not by index.
		findLevel.remove(baseLevel);
	}

	public String getTagName() {
		return parser.getName();
	}

	/**
	 * A literal attribute value of "null" is returned as Java null, the same as an absent
	 * attribute.
	 */
	public String getAttribute(String attributeName) {
		String result = parser.getAttributeValue(ns, attributeName);
		if (result != null && result.equals("null")) {
			return null;
		}
		return result;
	}

	/**
	 * An absent attribute gives null; a present but non-numeric value throws
	 * NumberFormatException.
	 */
	public Integer getAttributeAsInteger(String attributeName) {
		String value = parser.getAttributeValue(ns, attributeName);
		return value == null ? null : Integer.parseInt(value);
	}

	public int getAttributeAsInteger(String attributeName, int defaultVal) {
		String value = parser.getAttributeValue(ns, attributeName);
		return value == null ? defaultVal : Integer.parseInt(value);
	}

	public void requireStartTag(String tag) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, tag);
	}

	@Override
	public void requireEndTag(String tag) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.END_TAG, ns, tag);
	}


	public XmlPullParser getParser() {
		return parser;
	}

	/**
	 * If the next event is TEXT it is returned and the parser moves on with nextTag, which
	 * requires the following non-whitespace event to be a tag. Otherwise the result is empty and
	 * the parser stays on whatever next() produced, such as the element's END_TAG.
	 */
	public String readText() throws IOException, XmlPullParserException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}
	public boolean isWhitespace() throws XmlPullParserException {
		return parser.isWhitespace();
	}

	public String getDebugInfo() {
		return parser.getPositionDescription();
	}

	/**
	 * Always reports true; end of document has to be checked through getEventType.
	 */
	public boolean nextEvent() throws XmlPullParserException, IOException {
		parser.next();
		return true;
	}

	public int nextTag() throws XmlPullParserException, IOException {
		return parser.nextTag();
	}

	@Override
	public int next() throws XmlPullParserException, IOException {
		return parser.next();
	}

	/**
	 * Skips at most one whitespace-only text event, such as the indentation between two tags.
	 */
	public int nextTagOrText() throws XmlPullParserException, IOException {
		int event = next();
		if (event == XmlPullParser.TEXT && isWhitespace()) {
			event = next();
		}
		return event;
	}

	@Override
	public int getEventType() throws XmlPullParserException {
		return parser.getEventType();
	}
	public String nextText() throws XmlPullParserException, IOException {
		return parser.nextText();
	}

	/**
	 * Throws NumberFormatException if the element text is not a plain integer.
	 */
	public int nextTextAsInteger() throws XmlPullParserException, IOException {
		return Integer.parseInt(parser.nextText());
	}


	/**
	 * On TEXT returns that text without advancing. On START_TAG consumes the whole element by
	 * counting nested start and end tags and returns all descendant text joined, ending on the
	 * element's own END_TAG. Any other event throws IllegalStateException.
	 */
	public String skip() throws XmlPullParserException, IOException {
		String extractedText = "";

		int depth;

		if (parser.getEventType() == XmlPullParser.TEXT) {
			extractedText = parser.getText();
		}
		else if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		else {
			depth = 1;
			while (depth > 0) {
				switch (parser.next()) {
					case XmlPullParser.END_TAG:
						depth--;
						break;
					case XmlPullParser.START_TAG:
						depth++;
						break;
					case XmlPullParser.TEXT:
						extractedText += parser.getText();
						break;
				}
			}
		}
		return extractedText;
	}

	@Override
	public String getText()
	{
		return parser.getText();
	}
	@Override
	public String getName()
	{
		return parser.getName();
	}
	public String getPositionDescription()
	{
		return parser.getPositionDescription();
	}

	public int getDepth()
	{
		return parser.getDepth();
	}

	/**
	 * Closes only the input stream; an IOException from closing is printed, not thrown.
	 */
	public void closeParser()
	{
		try
		{
			this.mFileReader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Splits on single spaces and parses each piece: "1 22 3" is cut at indices 1 and 4 into 1 and
	 * 22, and the last piece 3 is parsed after the loop. An empty string, a double space or a
	 * trailing space yields an empty piece, and parseInt throws NumberFormatException.
	 */
	public static ArrayList<Integer> spaceSepString2IntegerArrayList(String spaceSepperatedSting)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		int start = 0;
		int end = 0;
		while (end < spaceSepperatedSting.length())
		{
			if (spaceSepperatedSting.charAt(end) == ' ')
			{
				Integer value = Integer.parseInt(spaceSepperatedSting.substring(start, end));
				list.add(value);
				start = end + 1;
			}
			end++;
		}
		list.add(Integer.parseInt(spaceSepperatedSting.substring(start, spaceSepperatedSting.length())));

		return list;
	}
}
