/*
 * Creates the items and decodes the keys of one ParagraphBlNtsContainer. The tag "sChp" gives a
 * single-chapter container and "mChp" a multi-chapter container that uses the locale of the
 * container's chapter. Keys come from the "key" attribute of "blnk" elements and are turned into
 * booklink keys by the registry's factory.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.registry.NtsFileRegistryCreator;
import com.selravel.jwhelper.ui.main.HlPreview;
import com.selravel.jwhelper.xml.ReadXml;

import org.joda.time.LocalDate$ThrowHelper;
import org.xmlpull.v1.XmlPullParser;

public final class ParagraphBlNtsContainer$ItemCodec implements ItemCreator, XmlToListContent$KeyDecoder
{
    public final ParagraphBlNtsContainer container;

    public ParagraphBlNtsContainer$ItemCodec(ParagraphBlNtsContainer container) {
        this.container = container;
    }

    @Override
    public final Object createItem(Object blKey, String tag)
    {
        // Any other tag is reported through illegalState and gives null.
        if (tag.equals("sChp"))
        {
            return new BlSingleChpNts();
        }
        else if (tag.equals("mChp"))
        {
            return new BlMultiChpNts(((ChpIdentNtsTypeKey) container.mNtContext.removeSpan).chpIdent.getLocale());
        }
        else
        {
            LocalDate$ThrowHelper.illegalState("Not implemented for tag ".concat(tag));
            return null;
        }
    }

    @Override
    public final Object decodeKeyClass(ReadXml lastTag) {
        String tagName = ((XmlPullParser)lastTag.mParser).getName();
        String keyValue = lastTag.getAttribute("key");
        // keys starting with "nder?" get the missing "fi" prefix
        if (keyValue.startsWith("nder?"))
        {
            keyValue = "fi".concat(keyValue);
        }
        // Any tag name ending in "blnk" is accepted. The key gets the same chapter locale that
        // "mChp" containers use.
        if (tagName.endsWith("blnk"))
        { // only get book-link key
            HlPreview ntContext = container.mNtContext;
            return ((NtsFileRegistryCreator) ntContext.viewWithPreviewHl).registry.blKeyFactory
                    .createKey(keyValue, ((ChpIdentNtsTypeKey) ntContext.removeSpan).chpIdent.getLocale());
        }
        // Other key tags are reported and give null.
        LocalDate$ThrowHelper.illegalState("Not implemented yet ".concat(tagName));
        return null;
    }
}
