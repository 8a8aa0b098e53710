/*
 * Decodes one WOL link into the book-link builder the task was created with. The constructor
 * registers the pending key and builder with the target. run resolves redirects, then either
 * decodes the link directly or, for citation sub-pages, parses the page with a callback wrapping
 * this task. A successful decodeUrlToPubLink sets the key, fills the builder, moves it to
 * lastBookLink and clears the pending fields, while any exception in run discards the pending key
 * at the target. toolbox must be assigned before run, since run and both helpers read from it.
 */
package com.selravel.jwhelper.wol.urlcoder;

import android.util.Log;

import com.selravel.jwhelper.merged.AppCompatDrawableManager$1;
import com.selravel.jwhelper.merged.ComplexColorCompat;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.content.ChpKeyIdent;
import com.selravel.jwhelper.content.booklink.blkey.BlKeyFactory;
import com.selravel.jwhelper.data.XmlDataParser;
import com.selravel.jwhelper.search.DateRange;
import com.selravel.jwhelper.wol.BlBibleCreator;
import com.selravel.jwhelper.wol.BlCitateCreator;
import com.selravel.jwhelper.wol.BlCreator;
import com.selravel.jwhelper.wol.ChapterParsingTarget;
import com.selravel.jwhelper.wol.PendingBookLinkKey;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolParserBase;
import com.selravel.xml.HttpHtmlParser;
import com.selravel.jwhelper.merged.GlideExperiments;
import com.selravel.jwhelper.merged.Option$1;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * As the name says it, this class handles a single url string to WOL structure {@link BlCreator}
 * Last builder is kept in variable {@link #lastBookLink}
 */
public final class UrlToBlDecodeTask implements Runnable {
    public final ComplexColorCompat target;
    public final String mLink;
    /**
     * Cleared only by a successful decodeUrlToPubLink; processSubPage treats a non-null value
     * after parsing as a failure.
     */
    public Object pendingBookLink;
    public Object lastBookLink;
    public GlideExperiments mCallback;
    public PendingBookLinkKey pendingBlKey;
    public AppCompatDrawableManager$1 toolbox;

    /**
     * Creates a wol url to wol book builder
     * @param target receives the pending key and book link, pending key is discarded there if decoding fails
     */
    public UrlToBlDecodeTask(String link, PendingBookLinkKey pendingBlKey, BlCreator bookLink, ComplexColorCompat target) {
        mLink = link;
        this.pendingBlKey = pendingBlKey;
        pendingBookLink = bookLink;
        this.target = target;
        // Registering here means the target holds the key before decoding starts, so the catch
        // block in run can discard it.
        target.add(pendingBlKey, bookLink);
    }

    public void decodeUrlToPubLink(String link) throws WolException {
        DateRange range = (DateRange) toolbox.COLORFILTER_COLOR_BACKGROUND_MULTIPLY;
        WolUrlToBlCoder coder = range.getCoder(link);

        PendingBookLinkKey tempPendingKey = pendingBlKey;
        String chpKey = coder.extractChapterKeyLink();
        // A key shorter than 6 characters, such as "nwt/1", is rejected; the exception reaches
        // run, which discards the pending key.
        if (chpKey.length() < 6) {
            // too short to be a chapter key, skip
            throw new WolUrlCoder$WolUrlNotHandleableException("Link skipped, we don't know how to handle yet, chpKey seems too short!");
        }
        // When a pending key was given, the chapter key below is set on the same object the target
        // holds.
        if (tempPendingKey == null) {
            // no pending key given, create one for this url
            tempPendingKey = new PendingBookLinkKey(coder.getUrl());
        }
        tempPendingKey.mKey = chpKey;
        tempPendingKey.mKeySet = true;
        coder.decodeTo((BlCreator) pendingBookLink);

        // An incomplete builder after decodeTo fails the decode, so lastBookLink only ever
        // receives builders that passed isComplete.
        if (!((BlCreator) pendingBookLink).isComplete()) {
            throw new WolException(3, "BibleUrlDecode failed, for" + link+ ", was " + pendingBookLink);
        }
        if (mCallback != null) {
            ChapterParsingTarget parsingTarget = (ChapterParsingTarget)mCallback.experiments;
            ChpKeyIdent chpIdent = parsingTarget.chpIdent;
            BlKeyFactory keyFactory = BlKeyFactory.instance;
            if (pendingBookLink instanceof BlCitateCreator) {
                BlCitateCreator creator = (BlCitateCreator) pendingBookLink;
                if (creator.mLinkTarget == 0 && parsingTarget.mInternalPubLinks != null) {
                    for (int i = 0; i < parsingTarget.mInternalPubLinks.size(); i++) {
                        ChpKeyIdent ident = (ChpKeyIdent) parsingTarget.mInternalPubLinks.keyAt(i);
                    }
                }
                // The listener hears only about citation builders, and only when mCallback is set.
                MetadataRepo listener = parsingTarget.mOnParsingResultsListener;
                if (listener != null) {
                    listener.onLinkedContentFound(creator, parsingTarget);
                }
            }
        }
        // Moving the builder to lastBookLink and nulling the pending fields is what processSubPage
        // checks as success.
        lastBookLink = pendingBookLink;
        pendingBlKey = null;
        pendingBookLink = null;
    }

    public void processSubPage(String link) throws WolException {
        // for example the bible-citations are in their own sub-pages and we cannot get them without parsing their content
        Option$1 parser = (Option$1) toolbox.TINT_COLOR_CONTROL_STATE_LIST;
        GlideExperiments callback = new GlideExperiments(this, 26);
        try {
            // The link is made absolute before it is fetched.
            parser.parse(new HttpHtmlParser(WolParserBase.toAbsWolUrl(link)), callback);
        } catch (XmlPullParserException | IOException ex) {
            throw new WolException(3, ex.getMessage());
        }
        // Parsing ended without error, but no decode on this task succeeded, so the builder is
        // still pending.
        if (pendingBookLink != null) {
            throw new WolException(3, "Problem parsing sub-page " + link);
        }
    }

    @Override
    public void run() {
        try {
            XmlDataParser xmlParser = (XmlDataParser) toolbox.COLORFILTER_COLOR_CONTROL_ACTIVATED;
            // Redirects are resolved first, so the sub-page check and the coder both see the final
            // URL.
            String link = xmlParser.getRedirectUrl(mLink);

            if (pendingBookLink instanceof BlBibleCreator) {
                decodeUrlToPubLink(link);
            } else if (pendingBookLink instanceof BlCitateCreator) {
                boolean isSubPage = link.contains("/pc/") || link.contains("/tc/"); // a sub page needs further parsing
                if (isSubPage) {
                    processSubPage(link);
                } else {
                    decodeUrlToPubLink(link);
                }
            } else {
                // Builders of any other type end here and are discarded by the catch block.
                throw new IllegalStateException("Not implemented for " + pendingBookLink);
            }
        } catch (Exception e) {
            // any problem, skip this link
            Log.e("UrlToBlDecodeTask", "Link for '" + pendingBookLink + "' could not be decoded and will be skipped! " + e);
            // On failure pendingBlKey still holds the key given to the constructor, since only
            // success clears it.
            target.discard(pendingBlKey);
            if (Debug.getInstance().mDebugMode) {
                Debug.printException(e);
            }
        }
    }

    @Override
    public String toString() {
        return "UrlToBlDecodeTask{" + mLink + '}';
    }
}
