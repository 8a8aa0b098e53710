/*
 * Turns each link found on a sub page into a book link reference and passes it to the decoder. The
 * first link reuses the pending reference given at construction. Each later link gets a new
 * citation creator of the same link type, which is registered in the target and recorded in the
 * found list.
 */
package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.merged.GlideExperiments;

import java.util.ArrayList;

import com.selravel.jwhelper.merged.StubCreator;

    /**
     * used to parse a sub page to get citate links
     *
     */
    public final class UrlToBlDecoder$SubPageParserTgt
    {
        public final GlideExperiments decoder;
        /**
         * Holds every reference handed out, starting with the constructor's pending one.
         */
        public final ArrayList found;
        public UrlToBlDecoder$BlReference pending;
        public final BlDecodeTarget target;
        public final int blType;

        public UrlToBlDecoder$SubPageParserTgt(GlideExperiments decoder, UrlToBlDecoder$BlReference pending, BlDecodeTarget target)
        {
            this.decoder = decoder;
            this.found = new ArrayList();
            this.pending = pending;
            this.target = target;
            // Copied so that citations created for later links share the original link's type.
            this.blType = pending.pendingBookLink.getType();

            this.found.add(pending);
        }

        public final void onLinkFound(String url, String title)
        throws WolException
        {
            UrlToBlDecoder$BlReference ref = this.pending;
            BlDecodeTarget tgt = this.target;

            // A null here means an earlier call already used the constructor's reference.
            if (ref == null) {
                PendingBookLinkKey key = new PendingBookLinkKey(title);
                BlCitateCreator bl = new BlCitateCreator();
                bl.mLinkType = this.blType;
                ref = new UrlToBlDecoder$BlReference(key, bl);
                this.found.add(ref);

                // Registers the new link under a key built from the raw title.
                tgt.add(key, bl);
            } // if
            ((BlCitateCreator)ref.pendingBookLink).mPrint = StubCreator.cleanBlPrint(title);
            // Cleared after the print is set, so only the first found link reuses the original
            // reference.
            this.pending = null;

            // A WolException from the decoder propagates to the caller.
            this.decoder.decodeUrlToPubLink(url, ref, tgt);
        }
    }
