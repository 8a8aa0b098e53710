/*
 * Reads and writes keyed lists of items as XML. On reading, each child element's item is made by
 * the list's ItemCreator, stored with putItem, and then parses itself; a KeyItemList item recurses
 * into its nested list. On writing, the list is walked by index, tags are derived from each key,
 * and each item exports itself, with nested lists recursing the same way.
 */
package com.selravel.jwhelper.data;

import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ItemCreatorList<K, P> extends KeyListBase<K, P> {
	/**
	 * Needed only for elements that carry a key attribute instead of id; without it, such elements
	 * raise XmlPullParserException.
	 */
	public KeyDecoder<K> mKeyDecoder;
	/**
	 * When set and it returns true, the element counts as consumed and no item is created for it.
	 */
	public XmlCtrl$XmlSpecialImport mXmlSpecialImport;
	/**
	 * Fallback tag identification for keys that are neither Integer nor XmlLIdentification, used
	 * when xmlInfo is not an XmlSpecialKeyExport.
	 */
	public XmlCtrl$XmlSpecialKeyExport mSpecialKeyExport;
	
	public ItemCreatorList() {
		super();
	}
	public abstract ItemCreator<K, P> getItemCreator();

	public P createItem(K key, String tag) {
		// The tag is passed on to the creator.
		P item = getItemCreator().createItem(key, tag);
		this.putItem(key, item);
		return item;
	}
	
	/**
	 * The decoder and the special import come from this list, while items are created in and put
	 * into dataItemList; the loop stops at the first END_TAG.
	 */
	public void readListXml(ReadXML xml, ItemCreatorList<K, P> dataItemList) throws IOException, XmlPullParserException {
		Object idString;
        while (xml.nextTag() != XmlPullParser.END_TAG) {
			// TODO e.g. tag item does not have id attribute
			K itemId = null;
			String itemTag = xml.getTagName();
	        idString = xml.getAttribute("id");
	        if (idString != null) {
	        	// The id is parsed as a decimal number, so id='12' gives the key Integer 12; a
	        	// non-numeric id throws NumberFormatException.
	        	itemId = (K) Integer.valueOf(Integer.valueOf((String)idString));
	        } else if (xml.getAttribute("key") != null) {
        		if (mKeyDecoder != null) {
        			itemId = mKeyDecoder.decodeKeyClass(xml);
	        	} else {
					throw new XmlPullParserException("Found key cannot be handled. You must call setKeyDecoder() first! " + xml.getTagName());
				}
	        }
	        // Reached when the element has neither an id nor a key attribute, or when the decoder
	        // returned null.
	        if (itemId == null) {
				throw new IllegalStateException("dataAttribute not handleable " + idString + " for " + dataItemList + " at " + xml.getPositionDescription());
			}
	        
	        boolean handled = mXmlSpecialImport == null ? false : mXmlSpecialImport.xmlSpecialImport(xml, itemId, dataItemList);
			if (!handled) {
				P item = dataItemList.getItemCreator().createItem(itemId, itemTag);
				// The item is stored before the null check, so a null item is already in the list
				// when the exception is thrown.
				dataItemList.putItem(itemId, item);
				if (item == null) {
					throw new IllegalStateException("Given item is null!");
				} else {
					if (item instanceof XmlItems$XmlItemImport) {
						XmlItems$XmlItemImport xmlItem = (XmlItems$XmlItemImport) item;
						xmlItem.readFromXml(xml, item);
					} else if (item instanceof KeyItemList) {
						ItemCreatorList nestedDataList = ((KeyItemList)item).getList(true);
						nestedDataList.readListXml(xml, nestedDataList);
					} else {
						throw new IllegalStateException("item no instance of XmlImportExport " + item);
					}
				}
			} else {
				String unhandledType = this.getClass().getSimpleName();
			}
        }
	}
	
	public boolean writeKeyListToXml(TextWriter writer, KeyListBase<K, P> dataList, XmlCtrl$XmlHandlingInfo xmlInfo) throws IOException {
		boolean hasWrittenTags = false;
		for (int i = 0; i < dataList.size(); i++) {
			K key = dataList.keyAt(i);
			P item = dataList.valueAt(i);
			
			String startTag, endTag;
			// An xmlInfo that is an XmlSpecialKeyExport takes precedence over the key's type, and
			// unlike the later branch it rejects a null ident.
			if (xmlInfo != null && xmlInfo instanceof XmlCtrl$XmlSpecialKeyExport) {
				XmlItems$XmLIdentification keyIdent = ((XmlCtrl$XmlSpecialKeyExport)xmlInfo).getKeyXmLIdentification(key, item);
				String identString = keyIdent.getStartTagIdent();
				if (identString == null) {
					throw new IllegalStateException("Ident must not be null in a list!");
				}
				startTag =  keyIdent.getTagName() + " " + identString; 
				endTag = keyIdent.getTagName();
			} else if (key instanceof Integer) {
				// For key 7 this yields the start tag par id='7' and the end tag par.
				startTag =  "par id='" + ((Integer)key).intValue() + "'";
				endTag = "par";
			} else {
				XmlItems$XmLIdentification keyIdent;
				if (key instanceof XmlItems$XmLIdentification) {
					keyIdent = (XmlItems$XmLIdentification) key;
				} else {
					keyIdent = mSpecialKeyExport == null ? null : mSpecialKeyExport.getKeyXmLIdentification(key, item);
				}
				if (keyIdent == null) {
					throw new IllegalStateException("key is no XmLIdentification or Integer. you must add XmlSpecialKeyExport to your xml info for key " + key);
				} else {
					String tagName = keyIdent.getTagName();
					if (tagName == null) {
						throw new IllegalStateException("TagName must not be null!");
					}
					String identString = keyIdent.getStartTagIdent();
					if (identString == null) {
						identString = "";
					}
					startTag =  tagName + " " + identString; 
					endTag = tagName;
				}
			}

			// The end tag is written only when the item reports written tags; otherwise
			// flushLastStart is called for the pending start tag.
			writer.appendStartIfNeeded(WriteXML.makeStartTag(startTag) + "\n");
			boolean tagWritten;
			if (item instanceof XmlItems$XmlItemExport) {
				XmlItems$XmlItemExport iExport = (XmlItems$XmlItemExport) item;
				if (item instanceof DataContentXmlBase) {
					tagWritten = iExport.writeToXml(writer, item);
				} else {
					tagWritten = iExport.writeToXml(writer, item);
				}
			} else if (item instanceof KeyItemList) {
				ItemCreatorList list = ((KeyItemList)item).getList(false);
				tagWritten = list != null && list.writeKeyListToXml(writer, list, xmlInfo);
			} else {
				throw new IllegalStateException("item is no XmlImportExport " + item);
			}
			if (tagWritten) {
				hasWrittenTags = true;
			}
			if (tagWritten) {
				writer.append(WriteXML.makeEndTag(endTag) + "\n");
			} else {
				writer.flushLastStart();
			}
		}
		// True when at least one entry wrote tags, so an empty list returns false.
		return hasWrittenTags;
	}
	
	public interface KeyDecoder<K> {
		K decodeKeyClass(ReadXML xml);
	}
	public interface ItemCreator<K, P> {
		P createItem(K key, String tag);
	}
}
