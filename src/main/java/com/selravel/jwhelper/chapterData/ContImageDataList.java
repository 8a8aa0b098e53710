/*
 * Loads and saves a chapter's media index as a flat XML list keyed by Integer, under the
 * "mediaIndex" head at file version 1. The index file path and each image's full path come from
 * the chapter media storage together with the chapter identification. Each entry is a
 * ContImageInfo that reads and writes its own fields as the child tags path, link2, url and txt,
 * with one par inside txt.
 */
package com.selravel.jwhelper.chapterData;

import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.DataContentXmlBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.XmlCtrl$XmlContentFlatList;
import com.selravel.jwhelper.data.XmlCtrl$XmlFileInformationBasic;
import com.selravel.jwhelper.data.XmlCtrl$XmlHandlingInfo;
import com.selravel.jwhelper.data.XmlCtrl$XmlHeadInfo;
import com.selravel.jwhelper.data.XmlItems$XmlImportExport;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.xml.ReadXML;
import com.selravel.xml.TextWriter;
import com.selravel.xml.WriteXML;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContImageDataList extends DataContentXmlPrimItem<Integer,ContImageDataList.ContImageInfo> {
	public ChapterIdentHelper$ChapterIdentificationBase mChapterIdent;
	/**
	 * Both storage fields start as the same object; the index file path uses mStorageInfo, while
	 * image paths use the final mImageBasePath.
	 */
	public StorageInfoFactory.StorageChapterMedia mStorageInfo;
	// this one is needed for ContImageInfo, either here, or there has to be 2 times the same
	public final StorageInfoFactory.StorageChapterMedia mImageBasePath;

	public ContImageDataList(ChapterIdentHelper$ChapterIdentificationBase chapterIdent, StorageInfoFactory.StorageChapterMedia mediaStorage) {
		mChapterIdent = chapterIdent;
		mStorageInfo = mediaStorage;
		mImageBasePath = mediaStorage;
		setXmlFileInformation(createXmlInfo());
		// Every loaded entry starts as an empty ContImageInfo, whatever its key or tag name.
		mItemCreator = new ItemCreatorList.ItemCreator() {
			@Override
			public Object createItem(Object key, String xmlItemName) {
				return new ContImageInfo();
			}
		};
	}
	
	public XmlCtrl$XmlHandlingInfo createXmlInfo() {
		return new XmlInfo();
	}
	
	public class XmlInfo implements XmlCtrl$XmlHandlingInfo, XmlCtrl$XmlFileInformationBasic, DataContentXmlBase.XmlFileLoadInformation, XmlCtrl$XmlContentFlatList {

		@Override
		public String getFilePath() {
			return mStorageInfo.getMediaIndexFile(mChapterIdent);
		}

		@Override
		public XmlCtrl$XmlHeadInfo getXmlHeadInfo() {
			return new XmlCtrl$XmlHeadInfo() {
				@Override
				public String getXmlHeadString() {
					return "mediaIndex";
				}

				@Override
				public Float getXmlFileVersion() {
					return 1f;
				}
			};
		}

		@Override
		public void onContentLoadFinished(ArrayList<String> list, ReadXML.XmlHeader header) {
			
		}

		@Override
		public boolean mustBeLoadedFirst(String key) {
			// Every key loads first, and any load error returns 2 with no further handling.
			return true;
		}

		@Override
		public int onContentLoadError(String key, Exception exception, Object contentListItem) {
			return 2;
		}
	}
	
	public class ContImageInfo implements XmlItems$XmlImportExport {
		public String mImageFileName;
		public int mLinkedTo;
		public String mText;
		public String mUrl;
		
		public String getFilePath() {
			// The file name is appended to the base path with no separator in between, so the base
			// path must end with one.
			return mImageBasePath.getMediaBasePath(mChapterIdent)+mImageFileName;
		}
		
		@Override
		public String toString() {
			return ContImageInfo.class.getSimpleName()+"("+mImageFileName+")";
		}

		@Override
		public void readFromXml(ReadXML xmlReader, Object item) throws IOException, XmlPullParserException {
			// Fields are filled on the item passed in, not on this instance.
			ContImageInfo loadInfo = (ContImageInfo) item;
			// Reads child tags until the entry's end tag; requireEndTag after each child checks
			// that the reader stands on that child's closing tag.
			while ( (xmlReader.nextTag()) != XmlPullParser.END_TAG) {
				String readTag = xmlReader.getName();
				if    	(readTag.equals("path")) {
					loadInfo.mImageFileName = xmlReader.nextText();
				}
				else if (readTag.equals("link2")) {
					// link2 must hold a decimal integer; any other text makes parseInt throw
					// NumberFormatException.
					loadInfo.mLinkedTo = Integer.parseInt(xmlReader.nextText());
				}
				else if (readTag.equals("url")) {
					loadInfo.mUrl = xmlReader.nextText();
				}
				else if (readTag.equals("txt")) {
					// Inside txt only par children are read; an empty par becomes null, and when
					// several appear the last one wins.
					while (xmlReader.nextTag() != XmlPullParser.END_TAG) {
						if    	(xmlReader.getName().equals("par")) {
							String text = xmlReader.nextText();
							if (text.equals("")) {
								text = null;
							}
							loadInfo.mText = text;
						}
						else {
							xmlReader.skip();
						}
					}
				}
				else {
					xmlReader.skip();
				}
				xmlReader.requireEndTag(null);
			}
		}

		@Override
		public boolean writeToXml(TextWriter write, Object item) throws IOException {
			ContImageInfo saveInfo = (ContImageInfo) item;
			write.append(WriteXML.makeXML("path", saveInfo.mImageFileName));
			// link2 is always written, so a value of 12 becomes the text "12"; url and txt are
			// written only when non-null, and a null text stays null when read back.
			write.append(WriteXML.makeXML("link2",saveInfo.mLinkedTo+""));
			if (saveInfo.mUrl != null) {
				write.append(WriteXML.makeXML("url", saveInfo.mUrl));
			}
			if (saveInfo.mText != null) {
				write.append(WriteXML.makeStartTag("txt"));
					write.append(WriteXML.makeXML("par", saveInfo.mText));
				write.append(WriteXML.makeEndTag("txt"));
			}
			return true;
		}

	}
}
