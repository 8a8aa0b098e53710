/*
 * Provides shared WOL helpers for chapter loaders: a base URL and URL completion, a default parser
 * built on the subclass's download worker, a printable-name filter, and a lookup of a publication
 * link on a language home page. WebContentData pairs metadata with a page URL and is the item type
 * returned by the library chapter lists.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.datatypes.BaseDataInterface;
import com.selravel.jwhelper.datatypes.MetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.HttpHtmlParser;

/**
 * Base for loaders that fetch and parse content from WOL.
 */
public abstract class WolContentLoaderBaseThread {

	public static final String BASE_URL = "http://wol.jw.org";
	
	/**
	 * The default parser gets no list of internal publication links.
	 */
	protected WolParser createParser(Locale locale){
		return new WolParserPubLinks(locale, null, getDownloadWorker());
	}
	
	abstract WorkerWebDownload getDownloadWorker();

	/**
	 * Returns the first entry whose printable name starts with matchStartW0, or null when none
	 * does.
	 */
	public WebContentData getSubList(final String url, final String matchStartW0) throws IOException, XmlPullParserException  {
		ArrayList<WebContentData> tmpList = WolLibraryLoaderBase.getWolContentData(url, -1);
		for (int i=0; i<tmpList.size(); i++){
			if (tmpList.get(i).getPrintableName().startsWith(matchStartW0)){
				return tmpList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * The class joins underscore with everything that is not a word character, digit, German
	 * umlaut, plus or minus; underscore is listed on its own because \w would otherwise keep it.
	 * For example "Kap 1: Ä" becomes "Kap1Ä".
	 */
	public static String makeInternalName(String printableName){
		return printableName.replaceAll("[_[^\\w\\d\u00E4\u00FC\u00F6\u00C4\u00DC\u00D6\\+\\-]]", ""); //get rid of special sign things
	}
	
	public static class WebContentData extends MetaData implements BaseDataInterface{
		protected String mUrl;
		
		public WebContentData(String internalName, String url, String printableName) {
			super(internalName);
			setPrintableName(printableName);
			mUrl = url;
		}
		public String getUrl(){
			return mUrl;
		}
		@Override
		public String toString() {
			return super.toString()+"["+mUrl+"]";
		}
	}
	
	/**
	 * Loads the page for the locale language, for example BASE_URL plus "/de" for German, and
	 * enters the list item with the given id. A parse error is logged and gives null.
	 */
	protected static String getPublicationUrl(String htmlId, Locale locale) throws IOException{
		String urlPart = "/"+locale.getLanguage();
	
		String readWebBook = null;
		HttpHtmlParser xmlParser = null;
		try {
			String baseUrl = checkUrl(urlPart);
			Debug.print("Search for publication page link at "+baseUrl);
			xmlParser = new HttpHtmlParser(baseUrl);
			xmlParser.stepInToTag("li", "id", htmlId);
			// Stops at the end tag of the item or at document end; each anchor overwrites the
			// result, so the last one wins, and other elements are skipped whole.
			while (xmlParser.nextTag() != XmlPullParser.END_TAG && xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {
				String name = xmlParser.getName();
				if (name.equals("a")) {
					readWebBook = xmlParser.getAttribute("href");
				} else {
					xmlParser.skip();
				}
			}
		} catch (XmlPullParserException e) {
			Debug.printException(e);
		} finally {
			if (xmlParser != null) {
				xmlParser.close();
			}
		}
		return readWebBook;
	}
	
	/**
	 * Prefixes BASE_URL to anything not starting with "http", so "/de" becomes BASE_URL plus
	 * "/de".
	 */
	public static String checkUrl(String url) throws IOException{
		if (!url.startsWith("http"))
			return BASE_URL+url;
		return url;
	}

}
