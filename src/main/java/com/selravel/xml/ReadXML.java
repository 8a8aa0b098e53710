/*
 * Reads the app's XML files, plain or gzip, from a path or a byte array. Each file has a root
 * element, then header elements, then a content element that holds the data. startXmlParse must
 * run first: it reads the header and leaves the parser on the content start tag. Callers then read
 * the content through the inherited parser and end with finishXmlParse, which checks the closing
 * tags and closes the parser.
 */
package com.selravel.xml;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.htmlparser.BaseReadXml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ReadXML extends BaseReadXml {
	public ReadXML(String filename) throws IOException, XmlPullParserException {
		findLevel = new ArrayList<>();
		FileInputStream fileIs = new FileInputStream(filename);
		try {
			BufferedInputStream in;
			// Gzip decoding is chosen only by the ".gz" suffix.
			if (filename.endsWith(".gz")) {
				GZIPInputStream gzipIs = new GZIPInputStream(fileIs);
				in = new BufferedInputStream(gzipIs);
			} else {
				in = new BufferedInputStream(fileIs);
			}
			initParser(in);
		} catch (IOException | XmlPullParserException | RuntimeException e) {
			fileIs.close();
			throw e;
		}
	}

	public ReadXML(byte[] data) throws IOException, XmlPullParserException {
		findLevel = new ArrayList<>();
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		BufferedInputStream in = new BufferedInputStream(bais);
		initParser(in);
	}

	/**
	 * @return the parsed file header
	 */
	public ReadXML$XmlHeader startXmlParse() throws IOException, XmlPullParserException {
		ReadXML$XmlHeader fileHeader = new ReadXML$XmlHeader();
		// defaults if header entries are missing
		fileHeader.mFileVers = -1;
		fileHeader.mAppVers = -1;
		fileHeader.mContDesc = null;

		requireStartTag("root");
		// Walks header elements until content, storing known values and skipping any others whole.
		while (mParser.nextTag() != XmlPullParser.END_DOCUMENT) {
			String name = mParser.getName();
			if (name.equals("file_content")) {
				fileHeader.mContDesc = mParser.nextText();
			}
			else if (name.equals("file_version")) {
				String strVers = mParser.nextText();
				try {
					fileHeader.mFileVers = Float.parseFloat(strVers);
				}
				catch (NumberFormatException e) {
					// A file_version that is present but not a number fails the parse instead of
					// keeping the -1 default.
					throw new XmlPullParserException("XmlPullParserException: xml header file_version invalid! '" + strVers + "'");
				}
			}
			else if (name.equals("app_version")) {
				String strVers = mParser.nextText();
				try {
					fileHeader.mAppVers = Integer.parseInt(strVers);
				}
				catch (NumberFormatException e) {
					throw new XmlPullParserException(
							"XmlPullParserException: xml header app_version string invalid! '"
									+ strVers + "'");
				}
			}
			else if (name.equals("content")) {
				// Break leaves the parser on the content start tag, which the check after the loop
				// confirms.
				break;
			}
			else {
				skip();
			}
			requireEndTag(name);
		}
		requireStartTag("content");
		return fileHeader;
	}

	/**
	 * A bound of -1 switches that check off, e.g. min 2 and max -1 accept any version from 2 up,
	 * while a file at 1.5 throws; contDesc "undefined" skips the description check.
	 */
	public ReadXML$XmlHeader startXmlParse(String contDesc, float minVersion, float maxVersion) throws ReadXML$FileVersionMissmatchException, XmlPullParserException {
		try {
			ReadXML$XmlHeader fileHeader = startXmlParse();
			// no file version set
			if (fileHeader.mFileVers < 0 && (minVersion >= 0 || maxVersion >= 0)) {
				throw new ReadXML$FileVersionMissmatchException(fileHeader.mFileVers, minVersion, maxVersion);
			}
			// file version out of valid range
			if ((minVersion > -1 && fileHeader.mFileVers < minVersion) || (maxVersion > -1 && fileHeader.mFileVers > maxVersion)) {
				throw new ReadXML$FileVersionMissmatchException(fileHeader.mFileVers, minVersion, maxVersion);
			}
			// contDesc must not be null, since equals is called on it.
			if (!contDesc.equals(fileHeader.mContDesc) && !"undefined".equals(contDesc)) {
				throw new XmlPullParserException("Xml files content description not matching (expected: " + contDesc + ", found: " + fileHeader.mContDesc + "!");
			}
			return fileHeader;
		} catch (IOException e) {
			// The IOException is only logged and turned into the generic XmlPullParserException
			// below, so callers see just the two declared types.
			Debug.printException(e);
		}
		throw new XmlPullParserException("XmlPullParserException: xml header no match! " + contDesc);
	}

	/**
	 * Expects the parser to be on the content end tag, with the root end tag directly after it.
	 */
	public void finishXmlParse() throws IOException, XmlPullParserException {
		mParser.require(XmlPullParser.END_TAG, null, "content");
		mParser.nextTag();
		mParser.require(XmlPullParser.END_TAG, null, "root");
		closeParser();
	}
}
