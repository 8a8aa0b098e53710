/*
 * Describes one book link held in the filter container, or one about to be added, with its key,
 * parent key, owner, nesting level and pin state. Only the key decides identity. Owner, level,
 * parent and pin flag can change without affecting equality.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BookLink;

    /**
     * Helper class for item which is currently in container (or should be added)
     */
    public final class BlFilterContainer$SourceItem {
        /**
         * equals and hashCode read this field, so it must not change while the item sits in a
         * hashed collection, or lookups will miss it.
         */
        public BlKey mBlKey;
        public BlKey parentBlKey;
        public BlFilterContainer$BlOwnerToken ownerToken;
        public int mLevel = 0;

        public final BookLink mBl;

        public boolean isPinned = false;

        public BlFilterContainer$SourceItem(BlKey blKey, BookLink bl) {
            mBlKey = blKey;
            mBl = bl;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof BlFilterContainer$SourceItem)) {
                return false;
            }
            BlFilterContainer$SourceItem in = (BlFilterContainer$SourceItem) obj;
            // Two items with the same key are equal even when their owner, level or pin flag
            // differ. A null mBlKey here throws NullPointerException.
            return mBlKey.equals(in.mBlKey);
        }

        @Override
        public int hashCode() {
            return mBlKey.hashCode();
        }

        @Override
        public String toString() {
            return BlFilterContainer$SourceItem.class.getSimpleName() + '(' + mBlKey + " own:" + ownerToken + ',' + "level:" + mLevel + ')';
        }
    }
