/*
 * Stands in for a real key in internal change notices. Every lookup returns null, and it never
 * reports itself as a bonus link.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeySplitter;

    /**
     * Placeholder key used only for internal notifications, it cannot be exported
     */
    public final class BlFilterContainer$IntNotifyBlKey implements BlKey {

        @Override
        public BlKeySplitter getKeyDetails() {
            return null;
        }

        @Override
        public boolean isBonus() {
            return false;
        }


        @Override
        public String getBookLinkIdentKey() {
            // Any code that exports keys must filter these placeholders out first, or this throws
            // IllegalStateException.
            throw new IllegalStateException("Not for export!");
        }
        @Override
        public String getAttr() {
            return null;
        }

        @Override
        public String getTagName() {
            return null;
        }

    }
