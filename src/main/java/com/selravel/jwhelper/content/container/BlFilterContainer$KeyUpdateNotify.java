/*
 * Immutable notice carrying the old key, the replacement key and the link position, built once and
 * read by listeners.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.library.blkey.BlKey;

    /**
     * Helper class as notification object to signal listener about BlKey Update
     */
    public final class BlFilterContainer$KeyUpdateNotify {
        public final BlKey originalBlKey;
        public final BlKey newBlKey;
        public final int blPos;

        public BlFilterContainer$KeyUpdateNotify(BlKey originalBlKey, BlKey newBlKey, int blPos) {
            this.originalBlKey = originalBlKey;
            this.newBlKey = newBlKey;
            this.blPos = blPos;
        }

        /**
         * blPos is left out, so notices that differ only in position print the same.
         */
        public String toString() {
            return "KeyUpdateNotify{org=" + originalBlKey + ", new=" + newBlKey + "}";
        }
    }
