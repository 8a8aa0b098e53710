/*
 * Fetches a page over HTTP and feeds the response body to the pull parser inherited from
 * BaseReadXml, so HTML can be read through the same reader API. The constructor builds a private
 * HTTP client with the NO_REDIRECT strategy, requests the URL and starts the parser on the
 * buffered stream. close() later releases the parser and then the client. Writing, encoding and
 * decoding always throw.
 */
package com.selravel.jwhelper.core.parser;

import android.util.Log;

import com.selravel.jwhelper.core.http.HttpConnection;
import com.selravel.jwhelper.xml.BaseReadXml;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.HttpEntityContainer;
import org.xmlpull.v1.XmlPullParserException;

public final class HttpHtmlParser extends BaseReadXml {
  public final HttpConnection mConnection;
  private final static Set<String> IGNORE_TAGS = new HashSet<>(List.of("address","article","aside","lockquote","canvas","dd","div","dl","dt","fieldset","figcaption","figure","footer","form","h1>-<h6","header","hr","li","main","nav","noscript","ol","p","pre","section","table","tfoot","ul","video"));

  /**
   * @param configUrl url of the page to parse
   * @throws IOException
   * @throws XmlPullParserException
   */
  public HttpHtmlParser(String configUrl) throws IOException, XmlPullParserException {
    findLevel = new ArrayList<>();
    mConnection = new HttpConnection();
    // Each instance gets its own client, built from the static connection-manager builder and
    // request config in HttpConnection; this object owns it until close().
    mConnection.httpclient = HttpClientBuilder.create().setConnectionManager(HttpConnection.bld.build())
        .setDefaultRequestConfig(HttpConnection.requestConfig).setRedirectStrategy(HttpConnection.NO_REDIRECT)
        .build();
    HttpEntityContainer response = null;
    try {
      response = mConnection.getResponse(configUrl);
      initParser(new BufferedInputStream(response.getEntity().getContent()));
    } catch (IOException | XmlPullParserException | RuntimeException e) {
      Closeable httpclient = mConnection.httpclient;
      try {
        httpclient.close();
      } catch (IOException suppressed) {
        e.addSuppressed(suppressed);
      }
      throw e;
    }
    setTyp(2);
  }

  /**
   * Lists HTML void elements, which have no end tag; matching is exact, so "IMG" or null returns
   * false.
   */
  public static boolean isSelfClosingTag(String strTag) {
    return "img".equals(strTag) || "br".equals(strTag) || "input".equals(strTag) || "area".equals(strTag) || "base".equals(strTag)
             || "col".equals(strTag) || "command".equals(strTag) || "embed".equals(strTag) || "hr".equals(strTag) || "keygen".equals(strTag)
             || "link".equals(strTag) || "menuitem".equals(strTag) || "meta".equals(strTag) || "param".equals(strTag) || "source".equals(strTag)
             || "track".equals(strTag) || "wbr".equals(strTag);
  }

  /**
   * Closes the parser before the client its stream came from; a client close failure is only
   * logged.
   */
  public final void close() {
    closeParser();
    if (mConnection != null) {
      Closeable httpclient = mConnection.httpclient;
      if (httpclient != null) {
        try {
          httpclient.close();
        } catch (IOException e) {
          Log.e("HttpConnection", "Failed to close http connection", e);
        }
      }
    }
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
