/*
 * Static helpers for HTTP work: resolve one permanent redirect with a HEAD request, take a
 * redirect target from a response's Location headers, open a connection that follows redirects,
 * and create, use and shut down an AndroidHttpClient with fixed timeouts. The static methods share
 * no state; an instance holds only an optional client that close shuts down.
 */
package com.selravel.jwhelper;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnection {
	AndroidHttpClient mHttpClient;

	/**
	 * Makes one HEAD request without following redirects: 200 returns the URL unchanged, 301
	 * returns the Location header value, and any other code, 302 included, throws IOException, so
	 * only one hop is resolved.
	 */
	public static String getRedirectUrl(String baseUrl) throws IOException {
		HttpURLConnection urlConnection = null;
		Debug.print("getRedirectUrl "+ baseUrl);
		try {
			URL url = new URL(baseUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestMethod("HEAD"); // HEAD instead of GET
			// Disable gzip compression - we are only interested in the header
			urlConnection.setRequestProperty("Accept-Encoding", "");
			int responceCode = urlConnection.getResponseCode();
			if (responceCode == HttpURLConnection.HTTP_OK) {
				// nothing changes
			} else if (responceCode == HttpURLConnection.HTTP_MOVED_PERM) {
				// moved permanently, take the new location
				baseUrl = urlConnection.getHeaderField("Location");
			} else {
				throw new IOException("Http connection failed, return code is " + responceCode);
			}
		} catch (MalformedURLException e) {
			// A malformed URL is rethrown as IOException so callers handle a single exception
			// type.
			throw new IOException("Error on redirect decode " + e.getMessage());
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return baseUrl;
	}
	/**
	 * Takes the last Location header; if none is present it throws IOException instead of
	 * returning.
	 */
	public static String getRedirectUrl(HttpResponse response, String host) throws IOException {
		Header[] headers = response.getHeaders("Location");
		if((headers == null) || (headers.length == 0)) {
			throw new IOException("getHttpContent failure");
		} else {
			for(int i=0; i<headers.length; i++){
				Debug.print("headers " + headers[i].toString());
			}
			String newUrl = headers[headers.length-1].getValue();
			Debug.print("changed to Url " + newUrl);
			// Any value not starting with http, in any letter case, is treated as relative to the
			// server of host.
			if(!newUrl.toLowerCase().startsWith("http")) {
				// The search starts at index 8 to get past the double slash after the scheme; the
				// scheme and server part before the next slash, or the whole host string if there
				// is none, is prefixed to the relative path.
				int hostEnd = host.indexOf("/", 8);
				if(hostEnd < 0) {
					hostEnd = host.length();
				}
				// url is relative - add servername
				String mainServerName = host.substring(0, hostEnd);
				newUrl = mainServerName + newUrl;
				Debug.print("absolute url " + newUrl);
			}
			return newUrl;
		}
	}

	/**
	 * Unlike getRedirectUrl this follows redirects itself; the returned connection is not yet
	 * connected.
	 */
	public static HttpURLConnection getHttpConnection(String url) throws IOException {
		URL myUrl = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();
		urlConnection.setInstanceFollowRedirects(true);
		return urlConnection;
	}
	public void close() {
		shutdownHttpClient(mHttpClient);
	}

	public static HttpResponse getResponse(AndroidHttpClient httpClient, String URL) throws IOException {
		Debug.print("getResponse "+ URL);
		HttpGet request = new  HttpGet(URL);

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// The timeouts are attached to this request only, not to the client.
		request.setParams(httpParameters);

		Debug.print("execute request");
		// The caller owns the returned response and must keep the client open while reading it.
		return httpClient.execute(request);
	}

	/**
	 * Does nothing for null; the connection manager is shut down before the client is closed.
	 */
	public static void shutdownHttpClient(AndroidHttpClient httpClient) {
		if(httpClient != null) {
			if(httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
			httpClient.close();
		}
	}
	public static AndroidHttpClient createHttpClient() {
		Debug.print("new HttpClient");
		// create HttpClient
		AndroidHttpClient httpclient = AndroidHttpClient.newInstance("Mozilla/5.0 (Windows NT 6.1; rv:9.0) Gecko/20100101 Firefox/9.0");
		// check used schemes
		ClientConnectionManager conMgr =  httpclient.getConnectionManager();
		SchemeRegistry schReg = conMgr.getSchemeRegistry();
		// Only logs each registered scheme with its default port and socket factory class; the
		// client is returned unchanged and must later be passed to shutdownHttpClient.
		for (String scheme : schReg.getSchemeNames()) {
			Debug.print("new HTTP-Client Scheme: " + scheme + ", port: " + schReg.getScheme(scheme).getDefaultPort() + ", factory: " + schReg.getScheme(scheme).getSocketFactory().getClass().getName());
		}
		return httpclient;
	}
}
