/*
 * Fetches web resources with the Apache HttpClient 5 classic API. One static path opens a
 * short-lived client that does not follow redirects and sends a HEAD request so the response
 * handler can report the target URL. The instance path sends a GET through the httpclient field
 * and follows 301, 302, 307 and 308 responses itself, recursing until it gets a 200. Both send the
 * same Accept-Encoding, User-Agent and Referer headers.
 */
package com.selravel.jwhelper.core.http;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.library.blkey.StaticBlKey;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpHead;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.core5.http.ClassicHttpResponse;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.ProtocolException;

public final class HttpConnection {
    /**
     * Installed as the redirect strategy of each client built in requestRedirectedUrl.
     */
    public static final Transition$1 NO_REDIRECT;
    /**
     * Fixed limits: 5000 ms to lease a pooled connection, 5000 ms to connect and 15000 ms to wait
     * for a response.
     */
    public static final RequestConfig requestConfig;
    /**
     * Shared builder; each build() call yields a separate connection manager for one short-lived
     * client.
     */
    public static final PoolingHttpClientConnectionManagerBuilder bld;
    /**
     * Must be assigned before getResponse is called, because it is used there without a check.
     */
    public CloseableHttpClient httpclient;

    static {
        NO_REDIRECT = new Transition$1((byte) 26);
        RequestConfig.Builder custom = RequestConfig.custom();
        TimeUnit timeunit = TimeUnit.MILLISECONDS;
        requestConfig = custom.setConnectionRequestTimeout(5000L, timeunit).setConnectTimeout(5000L, timeunit).setResponseTimeout(15000L, timeunit).build();
        bld = PoolingHttpClientConnectionManagerBuilder.create();
    }

    // Sends a HEAD request without following redirects and lets the handler extract the target url
    public static String requestRedirectedUrl(int timeoutMillis, String url) throws IOException {
        // The argument timeoutMillis bounds all three phases: pool lease, connect and
        // response.
        RequestConfig config = RequestConfig.custom().setConnectionRequestTimeout(timeoutMillis, TimeUnit.MILLISECONDS).setConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS).setResponseTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        // A new client and connection manager are built on every call and closed on both the
        // success and the failure path.
        CloseableHttpClient httpClient = HttpClientBuilder.create()
                .setConnectionManager(bld.build())
                .setDefaultRequestConfig(config)
                .setRedirectStrategy(NO_REDIRECT)
                .build();
        String redirectedUrl;
        try {
            HttpHead httpHead = new HttpHead(url);
            httpHead.setHeader("Accept-Encoding", "gzip");
            httpHead.setHeader("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 14; sdk_gphone64_x86_64 Build/UE1A.230829.050)");
            httpHead.setHeader("Referer", url);
            // The StaticBlKey handler gets the original url and turns the response into the
            // returned String.
            redirectedUrl = (String) httpClient.execute(httpHead, new StaticBlKey(url));
        } catch (Throwable th) {
            if (httpClient != null) {
                try {
                    httpClient.close();
                } catch (Throwable closeError) {
                    // A failure while closing is attached to the first error, so the caller sees
                    // the request failure.
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        httpClient.close();
        return redirectedUrl;
    }

    public final ClassicHttpResponse getResponse(String url) throws IOException {
        URI uri = URI.create(url);
        String asciiString = uri.toASCIIString();
        uri = URI.create(asciiString);
        uri.toString();
        HttpGet httpGet = new HttpGet(uri);
        httpGet.setHeader("Accept-Encoding", "gzip");
        httpGet.setHeader("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 14; sdk_gphone64_x86_64 Build/UE1A.230829.050)");
        httpGet.setHeader("Referer", uri.toASCIIString());
        CloseableHttpResponse response = httpclient.execute(httpGet);
        int responseStatus = response.getCode();
        if (responseStatus == HttpStatus.SC_OK) {
            // A 200 response is returned open, so the caller must close it.
            return response;
        }
        boolean redirect = responseStatus == HttpStatus.SC_MOVED_PERMANENTLY || responseStatus == HttpStatus.SC_MOVED_TEMPORARILY
                || responseStatus == HttpStatus.SC_TEMPORARY_REDIRECT || responseStatus == HttpStatus.SC_PERMANENT_REDIRECT;
        try {
            if (redirect) {
                Header header = response.getHeader("Location");
                String value = header.getValue();
                response.close();
                return getResponse(URI.create(url).resolve(value).toString());
            } else {
                // Any other code, such as 404, ends in an IOException, and the finally block still
                // closes the response.
                throw new IOException("Unexpected http code " + responseStatus);
            }
        } catch (ProtocolException ep) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(ep);
            return null;
        } finally {
            response.close();
        }
    }
}
