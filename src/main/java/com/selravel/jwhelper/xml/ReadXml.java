/*
 * Reads an XML document from a file, a gzip file or a byte array with a pull parser, parsing a
 * header under the root element and stopping at the content element. Callers construct it, call
 * one of the startXmlParse methods, read the content through the base class and then call
 * finishXmlParse. finishXmlParse checks the closing content and root tags and closes the parser.
 * Writing, encoding and decoding all throw UnsupportedOperationException.
 */
package com.selravel.jwhelper.xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ReadXml extends BaseReadXml {
	/**
	 * Only a ".gz" suffix turns on decompression.
	 */
	public ReadXml(String filename)
			throws IOException, XmlPullParserException {
		findLevel = new ArrayList<Integer>();
		FileInputStream fileIs = new FileInputStream(filename);
		try {
			if (filename.endsWith(".gz")) {
				initParser(new BufferedInputStream(new GZIPInputStream(fileIs)));
			} else {
				initParser(new BufferedInputStream(fileIs));
			}
		} catch (IOException | XmlPullParserException | RuntimeException e) {
			// If parser setup fails, no caller ever holds this object to close the stream, so it
			// is closed here before the exception is rethrown.
			fileIs.close();
			throw e;
		}
	}

	public ReadXml(byte[] data)
			throws IOException, XmlPullParserException {
		findLevel = new ArrayList<Integer>();
		initParser(new BufferedInputStream(new ByteArrayInputStream(data)));
	}

	public final void finishXmlParse()
			throws IOException, XmlPullParserException {
		// finish
		((XmlPullParser) mParser).require(XmlPullParser.END_TAG, null, "content");
		((XmlPullParser) mParser).nextTag();
		((XmlPullParser) mParser).require(XmlPullParser.END_TAG, null, "root");
		closeParser();
	}

	public final LoadedXmlDetails startXmlParse()
			throws IOException, XmlPullParserException {
		LoadedXmlDetails details = new LoadedXmlDetails();

		requireStartTag("root"); // <root>
		// Each header child is read and then its end tag is required; unknown children are skipped
		// whole, so the order of header elements does not matter.
		while (((XmlPullParser) mParser).nextTag() != XmlPullParser.END_DOCUMENT) {
			String name = ((XmlPullParser) mParser).getName();
			if (name.equals("file_content")) {
				details.contentDesc = ((XmlPullParser) mParser).nextText();
			} else if (name.equals("file_version")) {
				String oVersionStr = ((XmlPullParser) mParser).nextText();
				try {
					// An unparseable version is reported as a parse error instead of a
					// NumberFormatException.
					details.fileVersion = Float.parseFloat(oVersionStr);
				} catch (NumberFormatException e) {
					throw new XmlPullParserException("XmlPullParserException: xml header file_version invalid! '" + oVersionStr + "'");
				}
			} else if (name.equals("app_version")) {
				String oVersionStr = ((XmlPullParser) mParser).nextText();
				try {
					details.appVersion = Integer.parseInt(oVersionStr);
				} catch (NumberFormatException e) {
					throw new XmlPullParserException("XmlPullParserException: xml header app_version string invalid! '" + oVersionStr + "'");
				}
			} else if (name.equals("content")) {
				// file header parsed, content begins here
				break; // do not use 'requireEndTag' as this would read further!!
			} else {
				skip();
			}
			requireEndTag(name);
		}
		// Breaking out of the loop leaves the parser on the content start tag, which this check
		// confirms.
		requireStartTag("content");
		return details;
	}

	public final LoadedXmlDetails startXmlParse(String contentDesc, float minVersion, float maxVersion)
			throws IOException, XmlPullParserException {
		LoadedXmlDetails details = startXmlParse();

		// check compatibility
		if (details.fileVersion < 0f && (minVersion >= 0.0f || maxVersion >= 0.0f)) {
			throw new FileVersionMissmatchException(details.fileVersion, minVersion, maxVersion);
		}

		// Only bounds above -1 are enforced, e.g. min 1.0, max 2.0 and version 2.5 throws, while
		// max -1 leaves the upper side open.
		if ((minVersion > -1.0f && details.fileVersion < minVersion) ||
				(maxVersion > -1.0f && details.fileVersion > maxVersion)) {
			// incompatible file version!
			throw new FileVersionMissmatchException(details.fileVersion, minVersion, maxVersion);
		}

		// An expected description of "undefined" accepts any content description found in the
		// header.
		if (!contentDesc.equals(details.contentDesc) && !"undefined".equals(contentDesc))	{
			throw new XmlPullParserException("Xml files content description not matching (expected: " + contentDesc + ", found: " + details.contentDesc + "!");
		}
		return details;
	}

	// reading only, no writing or object encoding supported
	@Override
	public void writeToTarget(String text) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String encode(Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object decode(String text) {
		throw new UnsupportedOperationException();
	}
}
