/*
 * Builds list items and their keys while XML content is read for a ParagraphBlNtsContainer.
 * createItem picks the item class from the element tag. decodeKeyClass reads the current element's
 * key attribute and turns it into a key through the owner's DecoderWorker. Both calls take the
 * locale from that worker's threadPoolExecutor, cast to ChpIdentNtsTypeKey, so the owner's
 * mNtContext must be set before either is called.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.notes.ChpIdentNtsTypeKey;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry$1;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.xml.ReadXml;

import org.joda.time.LocalDate$ThrowHelper;
import org.xmlpull.v1.XmlPullParser;

public final class ParagraphBlNtsItemCodec implements ItemCreator, XmlToListContent$KeyDecoder {
	/**
	 * createItem maps index 0 to BlSingleChpNts and index 1 to BlMultiChpNts.
	 */
	static final String[] CONTENT_TAGS = new String[]{"sChp", "mChp"};
    public final ParagraphBlNtsContainer owner;

    public ParagraphBlNtsItemCodec(ParagraphBlNtsContainer container) {
        this.owner = container;
    }

    @Override
    public Object createItem(Object objectKey, String tagName) {
		if (tagName.equals(CONTENT_TAGS[0]))
			return new BlSingleChpNts();
		else if (tagName.equals(CONTENT_TAGS[1]))
            return new BlMultiChpNts(((ChpIdentNtsTypeKey) owner.mNtContext.threadPoolExecutor).chpIdent.getLocale());
        else {
            LocalDate$ThrowHelper.illegalState("Not implemented for tag " + tagName);
            return null;
        }
    }

    @Override
    public Object decodeKeyClass(ReadXml xmlReader) {
        // The name comes straight from the underlying pull parser, so the reader must be
        // positioned on an element.
        String tagName = ((XmlPullParser) xmlReader.mParser).getName();
        String data = xmlReader.getAttribute("key");
        if (data.startsWith("nder?")) {
            //restore the missing "fi" prefix
            data = "fi" + data;
        }
        // Only tags whose names end in blnk, such as "xblnk", are turned into a key; any other tag
        // goes to the illegal-state branch.
        if (tagName.endsWith("blnk")) {
            DecoderWorker context = owner.mNtContext;
            return ((NtsFileRegistry$1) context.futures).this$0.blKeyFactory
                    .createKey(data, ((ChpIdentNtsTypeKey) context.threadPoolExecutor).chpIdent.getLocale());
        } else {
            LocalDate$ThrowHelper.illegalState("Not implemented yet " + tagName);
            return null;
        }
    }
}
