/*
 * Runs one relative book link through the decoder. It builds the absolute URL, follows its
 * redirect and dispatches on the creator type. Bible creators, and citations whose final URL is
 * not a sub page, go to decodeUrlToPubLink. Citation URLs containing "/pc/" or "/tc/" go to
 * processSubPage. Any exception, including the one thrown for other creator types, is logged. The
 * pending key is then removed from its paragraph in the target chapter's container, so the link is
 * dropped rather than left pending.
 */
package com.selravel.jwhelper.wol;

import android.util.Log;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.Transition$1;
import com.selravel.jwhelper.merged.ConfigUtils;

import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BlCreator;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.merged.GlideExperiments;

import com.selravel.jwhelper.merged.ProcessFinisher;

    /**
     * Resolves the redirect of a relative book link url and hands the result to the decoder.
     */
    public final class UrlToBlDecoderToolbox$RelativeLinkDecodeRunnable implements Runnable
    {
        public final MenuHostHelper toolbox;
        public final String relUrl;
        public final PendingBookLinkKey pendingBlKey;
        public final BlCreator pendingBl;
        public final BlDecodeTarget target;

        public UrlToBlDecoderToolbox$RelativeLinkDecodeRunnable(MenuHostHelper toolbox, String relUrl, PendingBookLinkKey pendingBlKey, BlCreator pendingBl,
                BlDecodeTarget target) {
            this.toolbox = toolbox;
            this.relUrl = relUrl;
            this.pendingBlKey = pendingBlKey;
            this.pendingBl = pendingBl;
            this.target = target;
        }

        @Override
        public final void run() {
            // The decoder is read from the toolbox's field on each run.
            GlideExperiments decoder = (GlideExperiments) toolbox.mProviderToLifecycleContainers;
            // The relative URL is appended unchanged to the server base.
            String pubLinkUrl = ConfigUtils.serverUrl("https://wol.jw.org").concat(relUrl);
            PendingBookLinkKey pendingBlKey = this.pendingBlKey;
            BlCreator pendingBl = this.pendingBl;
            BlDecodeTarget targetBl = this.target;

            // Built before the try so that the catch block can log it and reach its key.
            UrlToBlDecoder$BlReference ref = new UrlToBlDecoder$BlReference(pendingBlKey, pendingBl);

            try {
                // Every later decision uses the URL after the redirect, not the one built above.
                String currPubLinkUrl = Transition$1.getRedirectUrl(pubLinkUrl);
                if (pendingBl instanceof BlBibleCreator) {
                    decoder.decodeUrlToPubLink(currPubLinkUrl, ref, targetBl);
                } else if (pendingBl instanceof BlCitateCreator) {
                    // For example, a redirect to a URL with "/tc/" in its path is handled as a sub
                    // page, even though the link started out as a citation.
                    if (currPubLinkUrl.contains("/pc/") || currPubLinkUrl.contains("/tc/")) {
                        // got to a subpage, which can contain a citation or links to a citation
                        decoder.processSubPage(currPubLinkUrl, ref, targetBl);
                    } else {
                        decoder.decodeUrlToPubLink(currPubLinkUrl, ref, targetBl);
                    }
                } else {
                    // Thrown inside the try, so an unsupported creator is logged and removed like
                    // any other failure.
                    throw new IllegalStateException("Not implemented for " + pendingBl);
                }
            } catch (Exception e) {
                Log.e("UrlToBlDecoder", "Link for '"+ref+"' could not be decoded and will be skipped! ", e);
                // set no link
                PendingBookLinkKey pendingLink = ref.pendingBlKey;
                // The lock is held while the paragraph is looked up and edited, so lookup and
                // removal happen as one step for code locking the same chapter object.
                synchronized ((ProcessFinisher) targetBl.tgtChp) {
                    ProcessFinisher tgtChp = (ProcessFinisher) targetBl.tgtChp;
                    int parId = targetBl.parId;
                    // The paragraph is found by its id, boxed to an Integer.
                    NotifyKeyValueListImpl parItem = (ParagraphBlContainer) ((BlContainer) tgtChp.config)
                            .getItem((Object) Integer.valueOf(parId), false);
                    // If the paragraph is absent there is nothing to remove, and the failure ends
                    // with the log entry.
                    if (parItem != null) {
                        parItem.remove(pendingLink);
                    }
                }
            } // catch
        }
    }
