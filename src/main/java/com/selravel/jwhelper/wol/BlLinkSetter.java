/*
 * Resolves one pending book link from the URL its redirect leads to, and records the result in a
 * ParagraphBookLinks. As a redirect-decode callback, onReady either fetches and parses an
 * intermediate publication page through WolParserSublinkPage, with this object as the sublink
 * target, or hands the URL straight to handleRedirectedUrl. handleRedirectedUrl sets the key,
 * fills the BlCitateCreator and asks the LinkLoaderCb whether to keep the link. A failed redirect
 * or decode removes the still-pending key from the target.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HttpConnection$RedirectHelper;
import com.selravel.jwhelper.chapterData.ParagraphBookLinks;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles setting for bookLink key data normal and (xml) sublink loading
 *
 */
public class BlLinkSetter implements WolParserSublinkPage.SublinkTarget, HttpConnection$RedirectHelper.RedirectDecodeCallback {
    /**
     * Counts links that handleRedirectedUrl got through, starting at zero.
     */
    public int keyOffset;
    public final LinkLoaderCb cb;
    public final WolParserBase.PendingBookLinkKey refBlKey;
    /**
     * Starts as refBlKey and is set to null once a link is handled; the failure paths remove
     * whatever it holds at that moment.
     */
    public WolParserBase.PendingBookLinkKey pendingBlKey;
    public final ParagraphBookLinks target;
    public HttpHtmlParser xmlParser;

    public interface LinkLoaderCb {
        boolean onPublicationLinkFound(WolParserBase.PendingBookLinkKey key, BlCitateCreator creator,
                ParagraphBookLinks links) throws WolException;
    };

    public BlLinkSetter(WolParserBase.PendingBookLinkKey refBlKey, ParagraphBookLinks target, LinkLoaderCb cb) {
        keyOffset = 0;
        this.cb = cb;
        this.refBlKey = refBlKey;
        pendingBlKey = refBlKey;
        this.target = target;
    }

    @Override
    public void onFailed(String errorMessage) {
        Debug.printError("Redirect decode failed!");
        target.removeKey(pendingBlKey);
    }

    @Override
    public void onReady(String redirectedUrl) {
        try {
            // Publication links that need decoding are turned into absolute WOL URLs and parsed;
            // parse and IO errors become WolException, so the outer catch removes the pending key.
            if (WolParserBase.isToBeDecodedPubLink(redirectedUrl)) {
                try {
                    xmlParser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(redirectedUrl));
                    new WolParserSublinkPage().parse(xmlParser, this);
                } catch (XmlPullParserException | IOException e) {
                    throw new WolException(3, e.getMessage());
                }
            } else {
                handleRedirectedUrl(redirectedUrl, refBlKey, target);
            }
        } catch (WolException e) {
            Debug.printError("Redirect decode failed!");
            target.removeKey(pendingBlKey);
        }
    }

    public final void handleRedirectedUrl(String redirectedUrl, WolParserBase.PendingBookLinkKey key, ParagraphBookLinks links) {
        String url;
        try {
            url = WolParser.extractChapterKeyLink(redirectedUrl);
        } catch (WolException e) {
            Debug.printError(e.getMessage());
            url = redirectedUrl;
        }
        // An extracted key shorter than six characters, for example "abc", is not handled, and its
        // key is dropped. If extraction fails, the raw redirected URL is used instead.
        if (url.length() < 6) {
            Debug.printError("Link skipped, we don't know how to handle yet! " + redirectedUrl);
            links.removeKey(key);
            return;
        }
        key.mKey = url;
        key.mKeySet = true;
        // The entry stored under this key must be a BlCitateCreator, or the cast throws.
        BlCitateCreator blre = (BlCitateCreator) links.get(key);
        try {
            blre.setFromUrl(redirectedUrl);
            // A false return from the callback removes the key, yet the pending key is still
            // cleared and the offset still advances.
            if (!cb.onPublicationLinkFound(key, blre, links)) {
                links.removeKey(key);
            }
            pendingBlKey = null;
            keyOffset += 1;
        } catch (WolException e) {
            Debug.printError("Link for '" + blre.getPrintableName() + "' could not be decoded and will be skipped!");
            if (Debug.isDeveloperMode()) {
                Debug.printException(e);
            }
            links.removeKey(key);
        }
    }
}
