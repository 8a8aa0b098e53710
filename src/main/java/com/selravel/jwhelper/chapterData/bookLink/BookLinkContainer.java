/*
 * Stores a chapter's book links as ParagraphBookLinks items keyed by Integer. They are read from
 * and written to an XML file under the "linkedBooks" head at version 1.1. The file path comes from
 * the chapter key and locale, and a load error does not stop loading.
 */
package com.selravel.jwhelper.ChapterData.bookLink;

import com.selravel.jwhelper.ReaderWriterRoutines;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.data.DataLibrary;
import com.selravel.jwhelper.data.ItemCreator;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.ItemList;

import java.io.IOException;

/**
 * Container to handle all bookLink texts of a chapter.
 */
public class BookLinkContainer extends DataLibrary.ChapterDataContentBase<ParagraphBookLinks> {

	private static final String CHILD_LIST_TAG_NAME = "blLst";

	public BookLinkContainer(ItemList.ListItemIdentityParent<ChapterIdentHelper.ChapterIdentificationBase> parent) {
		super(parent);
		// The creator ignores the requested key and returns a new, empty ParagraphBookLinks, so
		// any key missing from the file gets an empty item.
		setItemCreator(new ItemCreator<ParagraphBookLinks>() {
			@Override
			public ParagraphBookLinks createItem(Object forKey) {
				return new ParagraphBookLinks();
			}
		});

	}

	@Override
	public String getTagName() {
		return CHILD_LIST_TAG_NAME;
	}

	@Override
	public boolean mustBeLoadedFirst() {
		return true;
	}

	/**
	 * Returning true tells the loader to go on after an IOException, so an unreadable links file
	 * leaves the container with whatever was loaded rather than failing the chapter.
	 */
	@Override
	public boolean onContentLoadError(IOException e, ItemCreatorList<Integer, ParagraphBookLinks> routine) {
		// continue on error
		return true;
	}


	/**
	 * @return Filepathbase string depending on the key
	 */
	@Override
	protected String getFilePath(ReaderWriterRoutines.StorageInfo loadingLocation) {
		// Only a key-based identification can build this path. A chapter identified any other way,
		// such as by name, ends in IllegalStateException.
		ChapterIdentHelper.ChapterIdentificationBase chapterIdent = getIdentification();
		if (chapterIdent instanceof ChapterIdentificationByKey) {
			return ReaderWriterRoutines.getFilePath_LinkedBooks(((ChapterIdentificationByKey) chapterIdent).getChapterKey(), loadingLocation, chapterIdent.getLocale());
		} else {
			throw new IllegalStateException("ChapterIdentificationBase is invalid " + chapterIdent);
		}
	}

	@Override
	protected String getXmlHeadString() {
		return "linkedBooks";
	}

	/**
	 * version of the xml file
	 */
	@Override
	protected Float getXmlFileVersion() {
		return 1.1F;
	}
}
