/*
 * Builds the items and keys for a ParagraphBlNtsContainer while its xml is read. createItem maps
 * the "sChp" and "mChp" tags to note objects, and decodeKeyClass turns "blnk" elements into
 * book-link keys. Both take the chapter locale from the container's CardView$1 context, whose
 * mCardBackground must be a ChpIdentNtsTypeKey or the cast fails.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.merged.CardView$1;

import com.selravel.jwhelper.content.booklink.blkey.BlKey;
import com.selravel.jwhelper.content.chapter.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.content.chapter.notes.NtsFileRegistry$1;
import com.selravel.jwhelper.data.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.data.lists.ItemCreator;
import com.selravel.xml.ReadXML;

public final class ParagraphBlNtsKeyFactory implements ItemCreator, XmlToListContent$KeyDecoder {

    private final ParagraphBlNtsContainer container;

    public ParagraphBlNtsKeyFactory(ParagraphBlNtsContainer aContainer) {
        container = aContainer;
    }

    @Override
    public Object createItem(Object parentKey, String tag) {
        // parentKey must be a BlKey, otherwise this cast throws ClassCastException.
        BlKey parenr = (BlKey) parentKey;
        if (tag.equals("sChp")) {
            return new BlSingleChpNts();
        } else if (tag.equals("mChp")) {
            return new BlMultiChpNts(((ChpIdentNtsTypeKey) container.mNtContext.mCardBackground).chpIdent.getLocale());
        }
        // Any other tag throws instead of being skipped, so unexpected content stops the read.
        throw new IllegalStateException("Not implemented for tag " + tag);
    }

    @Override
    public Object decodeKeyClass(ReadXML xml) {
        String key, typ;
        typ = xml.mParser.getName();
        key = xml.getAttribute("key");
        if (key.startsWith("nder?")) key = "fi" + key; // restore missing "fi" prefix
        // Only element names ending in "blnk" produce keys; the key string and chapter locale go
        // to the blKeyFactory reached through the context's this$0 chain.
        if (typ.endsWith("blnk")) {
            CardView$1 ntContext = container.mNtContext;
            return ((NtsFileRegistry$1) ntContext.this$0).this$0.blKeyFactory.createKey(key, ((ChpIdentNtsTypeKey) ntContext.mCardBackground).chpIdent.getLocale());
        }
        throw new IllegalStateException("Not implemented yet " + typ);
    }

}
