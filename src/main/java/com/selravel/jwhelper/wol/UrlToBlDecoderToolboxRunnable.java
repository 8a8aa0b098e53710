/*
 * Runnable that resolves one relative wol.jw.org link on a worker. It builds the absolute URL,
 * follows its redirect, and passes the final URL to the GlideExperiments object held by the
 * helper, picking the call by creator type and URL path. Any exception, including an unsupported
 * creator type, is logged and removes the pending key from the target paragraph's link container.
 * That removal holds the target chapter's lock.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BlCreator;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.merged.GlideExperiments;

import com.selravel.jwhelper.merged.ProcessFinisher;

public final class UrlToBlDecoderToolboxRunnable implements Runnable {
    public final String relUrl;
    public final BlDecodeTarget target;
    public final PendingBookLinkKey pendingBlKey;
    public final MenuHostHelper helper;
    public final BlCreator pendingBl;

    public UrlToBlDecoderToolboxRunnable(final MenuHostHelper helper, final String relUrl, final PendingBookLinkKey pendingBlKey, final BlCreator pendingBl, final BlDecodeTarget target) {
        this.helper = helper;
        this.relUrl = relUrl;
        this.pendingBlKey = pendingBlKey;
        this.pendingBl = pendingBl;
        this.target = target;
    }

    @Override
    public void run() {
        // Passes the fields captured at construction to the decode routine.
        decodeRelativeUrl(helper, relUrl, pendingBlKey, pendingBl, target);
    }

    private void decodeRelativeUrl(final MenuHostHelper toolbox, final String relUrl, final PendingBookLinkKey pendingBlKey, final BlCreator pendingBl, final BlDecodeTarget target) {
        final GlideExperiments glideExperiment = (GlideExperiments) toolbox.mProviderToLifecycleContainers;
        final String wolUrlStr = "https://wol.jw.org".concat(relUrl);
        final UrlToBlDecoder$BlReference blReference = new UrlToBlDecoder$BlReference(pendingBlKey, pendingBl);
        try {
            // The redirect is resolved first so that the /pc/ and /tc/ check below sees the final
            // URL, not the short link.
            String redirectedUrl = Transition$1.getRedirectUrl(wolUrlStr);
            if (pendingBl instanceof BlBibleCreator) {
                glideExperiment.decodeUrlToPubLink(redirectedUrl, blReference, target);
            } else if (pendingBl instanceof BlCitateCreator) {
                // Citation links whose final URL contains /pc/ or /tc/ go to processSubPage; every
                // other citation, like every Bible link, goes straight to decodeUrlToPubLink.
                boolean isPcUrl = redirectedUrl.contains("/pc/") || redirectedUrl.contains("/tc/");
                if (!isPcUrl) {
                    glideExperiment.decodeUrlToPubLink(redirectedUrl, blReference, target);
                } else {
                    glideExperiment.processSubPage(redirectedUrl, blReference, target);
                }
            } else {
                // Other creator types throw here and so end in the same skip path as a failed
                // network request.
                throw new IllegalStateException("Not implemented for " + pendingBl);
            }
        } catch (final Exception e) {
            Log.e("UrlToBlDecoder", "Link for '" + blReference + "' could not be decoded and will be skipped! ", e);
            // drop the undecodable link from its paragraph
            final PendingBookLinkKey skippedKey = blReference.pendingBlKey;
            // Locks the target chapter object, so this removal cannot interleave with other code
            // synchronized on that same object.
            synchronized ((ProcessFinisher) target.tgtChp) {
                final ProcessFinisher targetChapter = (ProcessFinisher) target.tgtChp;
                final int parId = target.parId;
                final NotifyKeyValueListImpl paragraphLinks = (ParagraphBlContainer) ((BlContainer) targetChapter.config)
                        .getItem((Object) Integer.valueOf(parId), false);
                // A paragraph with no link container for parId is left alone.
                if (paragraphLinks != null) {
                    paragraphLinks.remove(skippedKey);
                }
            }
        }
    }
}
