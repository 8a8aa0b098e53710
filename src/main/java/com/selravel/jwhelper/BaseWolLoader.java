/*
 * Reads listing pages from BASE_URL and turns their link lists into WebContentData entries.
 * getBookData first finds the publications menu link for a language through getPublicationUrl,
 * then reads that listing with getWolContentData. getSubBookData, getChapterData and getSubList
 * reuse getWolContentData with a type code that controls how entry names are built. One lazily
 * created HTTP client in httpClient is shared by every request, and static helpers clean display
 * names and pull ids or ranges out of URLs.
 */
package com.selravel.jwhelper;

import android.net.http.AndroidHttpClient;

import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.BaseReadXml;

public class BaseWolLoader {
	public static final String BASE_URL = "http://wol.jw.org";
	/**
	 * Listing pages are read from inside the div whose id is content.
	 */
	static final String baseAttributeValue = "content";
	static final String baseAttributeName = "id";
	static final String baseTag = "div";
	/**
	 * Type codes passed to getWolContentData; only TYP_SUBBOOK changes how names are derived.
	 */
	protected static final int TYP_BOOK = 1;
	protected static final int TYP_SUBBOOK = 2;
	protected static final int TYP_CHAPTER = 3;
	
	private HttpConnection mHttpConnection;
	
	/**
	 * Created lazily by checkHttpClient and shut down by subclasses; the listing methods call
	 * checkHttpClient first, so a null value is replaced.
	 */
	protected AndroidHttpClient httpClient = null;
	
	public BaseWolLoader() {
		checkHttpClient();
	}

	protected void checkHttpClient() {
		if (httpClient == null) {
			httpClient = ReaderWriterRoutines.getHttpClient(httpClient);
		}
	}
	
	protected HttpConnection getHttpConnection() {
		if (mHttpConnection == null)
			mHttpConnection = new HttpConnection();
		return mHttpConnection;
	}
	
	/**
	 * Loads book list from web, no further subparsing is made.
	 * @param locale
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public ArrayList<WebContentData> getBookData(Locale locale) throws IOException, XmlPullParserException {
		// Looks up the link inside the li with id menuPublications on the language's start page.
		String url = getPublicationUrl("menuPublications", locale);
		Debug.print("wol url: " + url);
		// getPublicationUrl returns null when no link was found or the page failed to parse.
		if (url == null)
			throw new IOException("no publication url found for locale " + locale);
		return getWolContentData(url + "?site=desktop", TYP_BOOK);
	}

	public ArrayList<WebContentData> getSubBookData(String baseURL) throws IOException, XmlPullParserException {
		return getWolContentData(baseURL, TYP_SUBBOOK);
	}

	public ArrayList<WebContentData> getChapterData(String baseURL) throws IOException, XmlPullParserException {
		return getWolContentData(baseURL, TYP_CHAPTER);
	}
	
	public WebContentData getSubList(String publicationUrl,
			String subListName) throws IOException, XmlPullParserException {
		// Type -1 falls to the default naming branch; the first entry whose printable name starts
		// with subListName wins, or null if none does.
		ArrayList<WebContentData> subListsWebData = getWolContentData(publicationUrl, -1);
		for (int i = 0; i < subListsWebData.size(); i++) {
			if (subListsWebData.get(i).getPrintableName().startsWith(subListName))
				return subListsWebData.get(i);
		}
		return null;
	}

	/**
	 * The parameter holds the id of the li to search, not a URL. Reads the page for the locale's
	 * language code and returns the href of an a child of that li, the last one if several are
	 * read. Parse errors are only logged, so the result is then null or whatever was found so far.
	 */
	protected String getPublicationUrl(String getPublicationUrl, Locale locale) throws IOException {
		String baseURL = "/" + locale.getLanguage();
		Debug.printError("load bookdata for language " + locale.getLanguage());
		checkHttpClient();

		String wolUrl = null;
		Debug.print("WOL get ChapterData " + httpClient);
		BufferedInputStream reader = null;
		BaseReadXml xmlParser = null;
		try {
			reader = initReader(baseURL);
			xmlParser = initParser(reader);
			xmlParser.stepInToTag("li", "id", getPublicationUrl);
			while (true) {
				int tagId = xmlParser.nextTag();
				// Stops at the first end tag or at the end of the document.
				if (tagId == XmlPullParser.END_TAG || xmlParser.getEventType() == XmlPullParser.END_DOCUMENT) {
					break;
				}
				String tagName = xmlParser.getName();
				if (tagName.equals("a")) {
					wolUrl = xmlParser.getAttribute("href");
				} else {
					// Non-link children are skipped whole.
					xmlParser.skip();
				}
			}
		} catch (XmlPullParserException e) {
			Debug.printException(e);
		} finally {
			if (xmlParser != null)
				xmlParser.closeParser();
			if (reader != null)
				reader.close();
		}
		return wolUrl;
	}
	
	/*
	 * Loads book list from web, no further subparsing is made.
	 */
	public ArrayList<WebContentData> getWolContentData(String URL, int Typ) throws IOException, XmlPullParserException {
		checkHttpClient();
		Debug.print("WOL get ChapterData " + URL);
		ArrayList<WebContentData> DataList = new ArrayList<>();
		BufferedInputStream reader = null;
		BaseReadXml xmlParser = null;
		try {
		reader = initReader(URL);
		xmlParser = initParser(reader);
		xmlParser.stepInToTag(baseTag, baseAttributeName , baseAttributeValue);
		xmlParser.requireStartTag("div");
		while (xmlParser.stepInToTag("li", "role", "presentation")) {
			Debug.print("found presentation");
			xmlParser.requireStartTag("li");
			while (xmlParser.stepInToTag("a", "href", null)) {
				xmlParser.requireStartTag("a");
				String SubURL = xmlParser.getAttribute("href");
				while (xmlParser.stepInToTag("span", "class", "title")) {
					String title = xmlParser.readText();
					Debug.print("found title " + title);
					Debug.print("found2 " + SubURL + " " + title + " ");
					String InternalName;
					// A sub-book title such as "Genesis (Ge)" takes its internal name from the
					// text in parentheses, "Ge", and keeps the title before the opening
					// parenthesis, "Genesis " with its trailing space.
					if (Typ == TYP_SUBBOOK && title.endsWith(")")) {
						InternalName = makeInternalName(title.substring(title.lastIndexOf('(')+1, title.lastIndexOf(')')));
						title = title.substring(0,title.lastIndexOf('('));
						DataList.add(new WebContentData(InternalName.trim() , SubURL , title));
					} else {
						// Chapters and every other type derive the name from the whole title.
						if (Typ == TYP_CHAPTER) {
							InternalName = makeInternalName(title);
							DataList.add(new WebContentData(InternalName.trim() , SubURL , title));
						} else {
							InternalName = makeInternalName(title);
							DataList.add(new WebContentData(InternalName.trim() , SubURL , title));
						}
					}
					xmlParser.stepOutToTag();
					xmlParser.requireEndTag("span");
				}
				xmlParser.stepOutToTag();
				xmlParser.requireEndTag("a");
			}
			xmlParser.stepOutToTag();
			xmlParser.requireEndTag("li");
		}
		} finally {
			if (xmlParser != null)
				xmlParser.closeParser();
			if (reader != null)
				reader.close();
		}

		return DataList;
	}


	/**
	 * Removes the underscore and every character that is not an ASCII letter, digit, German
	 * umlaut, plus or minus; for example "Foo Bar_2!" becomes "FooBar2".
	 */
	public static String makeInternalName(String PrintName) {
		return PrintName.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]","");
	}

	protected BufferedInputStream initReader (String url) throws XmlPullParserException,
	IOException {
		// Relative URLs are prefixed with BASE_URL.
		if (!url.startsWith("http"))
			url = BASE_URL + url;
		BufferedInputStream reader = null;
		reader = ReaderWriterRoutines.getHttpContent(url, httpClient);
		return reader;
	}

	protected BufferedInputStream initReader (String URL, AndroidHttpClient httpClient) throws XmlPullParserException,
		IOException {
		Debug.print("WolContentLoader initParser " + URL);
		BufferedInputStream reader = null;
		// Unlike the other overload, always prefixes BASE_URL and uses the given client.
		reader = ReaderWriterRoutines.getHttpContent(BASE_URL + URL, httpClient);
		return reader;
	}
	
	protected BaseReadXml initParser (BufferedInputStream reader) throws XmlPullParserException,
	IOException {
		BaseReadXml xmlParser = null;
		xmlParser = new BaseReadXml(reader);
		// Every page is parsed in HTML mode.
		xmlParser.setTyp(BaseReadXml.SOURCETYPE_HTML);
		return xmlParser;
	}
	

	public static String extractChapterId(String url) {
		Debug.print("extract chapter id " + url);
		// The id is the text after the last slash up to the first '#', or to the end when there is
		// none; "/a/b/123#h=2" gives "123".
		int indexRaute = url.indexOf('#');
		if (indexRaute < 0) { 
			indexRaute = url.length();
		}
		String chapterId = url.substring(url.lastIndexOf('/') + 1, indexRaute);
		return chapterId;
	}

	public static String extractStartEnd(String url) {
		Debug.print("extract chapter id " + url);
		// Returns everything after the first "h=", so "/a/b/123#h=2-5" gives "2-5", and null when
		// "h=" is absent.
		int indexRaute = url.indexOf("h=");
		if (indexRaute < 0) { 
			return null;
		}
		String startEnd = url.substring(indexRaute + 2, url.length());
		return startEnd;
	}

	
	public static class WebContentData extends MetaData implements BaseDataInterface {
		/**
		 * Page URL of the entry as found in the listing's href, which may be relative.
		 */
		protected String mUrl;
	
		public WebContentData(String internalName, String cUrl, String PrintableName) {
			super(internalName);
			setPrintableName(PrintableName);
			mUrl = cUrl;
		}
		
		public String getUrl() {
			return mUrl;
		}
	}
}
