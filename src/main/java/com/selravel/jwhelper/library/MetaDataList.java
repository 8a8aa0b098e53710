/*
 * Abstract XML-backed list that maps root library idents to meta info items. Subclasses supply the
 * locale, the key factory and the XML file description. The base class wires key comparison to
 * IdentTools and provides XML info that reads keys back from a "key" attribute and writes each
 * item under a tag chosen by its meta info subtype.
 */
package com.selravel.jwhelper.library;

import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyListBase;
import com.selravel.jwhelper.data.XmlCtrl$XmlFileInfoPrimItem;
import com.selravel.jwhelper.data.XmlCtrl$XmlMultiItemFileBasicLoadInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlSpecialKeyExport;
import com.selravel.jwhelper.data.XmlItems$XmLIdentification;
import com.selravel.jwhelper.datatypes.MetaDataClasses$MetaInfo;
import com.selravel.xml.ReadXML;

import java.util.Locale;

public abstract class MetaDataList<K extends IdentTools.LibraryRootItemIdent> extends DataContentXmlPrimItem<K, MetaDataClasses$MetaInfo> implements LibraryInfoCache.MetaInfoList<K> {

	public MetaDataList() {
		// createXmlInfo runs during this constructor, before any subclass constructor body, so
		// implementations must not depend on subclass fields.
		setXmlFileInformation(createXmlInfo());
		// Keys match by locale language and internal name, consistent with the hash, so two
		// separately built idents find the same entry.
		mKeyComparer = new KeyListBase.KeyCompare<K>() {

			@Override
			public int getKeyHashCode(K key) {
				return IdentTools.hashCodeLibraryIdent(key);
			}

			@Override
			public boolean isEqual(K key1, K key2) {
				return IdentTools.isLibraryIdentEqual(key1, key2);
			}
		};
	}
	
	
	public abstract XmlCtrl$XmlFileInfoPrimItem createXmlInfo();
	
	//comparison or identification specific functionality, e.g. keys, to be implemented further in extending class
	public abstract Locale getLocale();
	public abstract K createKey(String intName, Locale locale);
	
	public abstract class MetaDataListXmlInfoBase extends XmlCtrl$XmlMultiItemFileBasicLoadInfo implements ItemCreatorList.KeyDecoder, XmlCtrl$XmlSpecialKeyExport, XmlCtrl$XmlFileInfoPrimItem {

		@Override
		public Object decodeKeyClass(ReadXML xml) {
			// Every decoded key gets the list's own locale, since the XML stores only the internal
			// name.
			return createKey(xml.getAttribute("key"), getLocale());
		}

		@Override
		public String getXmlHeadString() {
			return "metaList";
		}


		@Override
		public XmlItems$XmLIdentification getKeyXmLIdentification(Object key, Object contentItem) {
			final IdentTools.LibraryRootItemIdent ident = (IdentTools.LibraryRootItemIdent) key;
			final MetaDataClasses$MetaInfo info = (MetaDataClasses$MetaInfo) contentItem;
			return new XmlItems$XmLIdentification() {

				@Override
				public String getTagName() {
					if (info instanceof MetaInfoDate) {
						return "MtDt";
					} else if (info instanceof MetaInfoYear) {
						return "MtYr";
					} else if (info instanceof MetaInfoText) {
						return "MtTxt";
					} else {
						throw new IllegalStateException("Not implemented yet " + info);
					}
				}

				@Override
				public String getStartTagIdent() {
					// Writes the same "key" attribute that decodeKeyClass reads back, so the
					// internal name survives a save and reload.
					return "key='" + ident.getIntName() + "'";
				}
			};
		}
	}
}
