/*
 * Publication identifier for one book within a Bible: the parent is the given BookIdentBible and
 * the internal name is the book index as text. It defines no equals or hashCode, so instances
 * compare by identity.
 */
package com.selravel.jwhelper.library;

import java.util.Locale;

public final class IdentFactoryBible$BookPubIdentKeyImpl implements PublicationIdentKey
    {
        public final BookIdentBible bibleIdentKey;
        public final int bookIndex;

        public IdentFactoryBible$BookPubIdentKeyImpl(BookIdentBible bibleIdentKey, int bookIndex) {
            this.bibleIdentKey = bibleIdentKey;
            this.bookIndex = bookIndex;
        }

        @Override
        public String getIntName()
        {
            // Plain decimal text with no padding; for example, book index 5 gives "5".
            return "" + bookIndex;
        }

        @Override
        public Locale getLocale()
        {
            return bibleIdentKey.mLocale;
        }

        @Override
        public LibraryRootItemIdent getParentIdent()
        {
            return bibleIdentKey;
        }

        @Override
        public String toString()
        {
            // Uses the identity-based hashCode, so the text tells separate instances apart even
            // when their index and locale are the same.
            return (new StringBuilder()).append("BiblePubIdent@").append(hashCode()).append("(").append(getIntName()).append(",").append(bibleIdentKey.mLocale).append(")").toString();
        }
    }
