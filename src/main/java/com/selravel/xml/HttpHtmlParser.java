/*
 * Opens an HTTP connection to a page, following up to five 301 or 302 redirects by hand, and feeds
 * the response body to the inherited pull parser. The final connection is kept so that close can
 * release both the parser and the connection.
 */
package com.selravel.xml;

import com.selravel.jwhelper.htmlparser.BaseReadXml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public final class HttpHtmlParser extends BaseReadXml {
	public final HttpURLConnection mConnection;

	public HttpHtmlParser(final String url) throws IOException, XmlPullParserException {
		findLevel = new ArrayList<>();
		// A url that is already a valid URI is used as is. Otherwise the multi-part URI constructor
		// below quotes its illegal characters.
		URL oUrl = new URL(url);
		HttpURLConnection conn;
		try {
			URI uri;
			try {
				uri = new URI(url);
			} catch (URISyntaxException e) {
				uri = new URI(oUrl.getProtocol(), oUrl.getUserInfo(), oUrl.getHost(), oUrl.getPort(),
						oUrl.getPath(), oUrl.getQuery(), oUrl.getRef());
			}
			// toASCIIString percent-encodes non-ASCII characters, so the rebuilt URL can be
			// opened.
			oUrl = new URL(uri.toASCIIString());
			conn = (HttpURLConnection) oUrl.openConnection();
			// HttpURLConnection does not follow redirects between http and https on its own; the
			// loop below handles 301 and 302 responses itself.
			conn.setInstanceFollowRedirects(true);
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		conn.setDoInput(true);
		// Each pass checks the current connection; after a fifth redirect the loop ends and the
		// newest connection is read without a check.
		for (int i = 0; i < 5; i++) {
			final int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				break;
			}
			if (!(responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP)) {
				throw new IOException("Unexpected return code (" + responseCode + ") while accessing " + conn.getURL());
			}
			String location = conn.getHeaderField("Location");
			// Location may be relative, so it is resolved against the url of the current
			// connection.
			URL redirectUrl = new URL(conn.getURL(), location);
			oUrl = new URL(redirectUrl.toExternalForm());
			conn.disconnect();
			conn = (HttpURLConnection) oUrl.openConnection();
		}
		mConnection = conn;
		// read from the URL
		BufferedInputStream stream = new BufferedInputStream(conn.getInputStream());
		initParser(stream);
		setTyp(2);
	}

	public static HttpHtmlParser initHtmlParser(String url) throws IOException, XmlPullParserException {
		HttpHtmlParser t = new HttpHtmlParser(url);
		t.setTyp(2);
		return t;
	}

	/**
	 * Lists the HTML void elements, which have no end tag; the comparison is case sensitive, so
	 * "BR" returns false.
	 */
	public static boolean isSelfClosingTag(String tag) {
		if ("img".equals(tag) || "br".equals(tag) || "input".equals(tag) || "area".equals(tag) || "base".equals(tag) || "col".equals(tag) || "command".equals(tag) || "embed".equals(tag) || "hr".equals(tag) || "keygen".equals(tag) || "link".equals(tag) || "menuitem".equals(tag) || "meta".equals(tag) || "param".equals(tag) || "source".equals(tag) || "track".equals(tag) || "wbr".equals(tag)) {
			return true;
		}
		return false;
	}

	public void close() {
		closeParser();
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}
}
