package com.selravel.jwhelper.ChapterData;

import com.selravel.jwhelper.chapterData.ChapterDataParent;
import com.selravel.jwhelper.chapterData.ChapterText;
import com.selravel.jwhelper.chapterData.ParagraphContainer;
import com.selravel.jwhelper.data.ChapterIdentHelper;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.datatypes.BaseDataInterface;

/**
 * Chapter with its paragraphs and meta info
 */
public class Chapter extends ChapterText implements BaseDataInterface, InternalNameListener.ChapterListener, ChapterDataParent {
	public Chapter(ChapterIdentHelper.ChapterIdentificationBase chapterIdent) {
		super(chapterIdent);
	}
	public Chapter(ChapterIdentHelper.ChapterIdentificationBase chapterIdent, InternalNameListener.SubBookListener subBookMetaData) {
		// The subBook set here is what getSubBook and getBook read later.
		super(chapterIdent);
		getChapterMetaInfo().setSubBook(subBookMetaData);
	}

	/**
	 * 
	 * @return meta data, always null here
	 */
	@Override
	public BaseDataInterface getMetaData() {
		// Because this is always null, getChapterName and getInternalNameString always return
		// null.
		return null;
	}
	@Override
	public Chapter getParentChapter() {
		return (Chapter) super.getParentChapter();
	}
	/**
	 * Method requires a chapterIdent with chapterKey
	 */
	@Override
	public String getChapterKey() {
		// Only an identification by key has a chapter key. Any other kind throws
		// IllegalStateException.
		ChapterIdentHelper.ChapterIdentificationBase ident = getIdentification();
        if (!(ident instanceof ChapterIdentificationByKey))
            throw new IllegalStateException("No chapterIdent present");
        return ((ChapterIdentificationByKey)ident).getChapterKey();
	}
	
	public Paragraph getParagraph(Integer paragraphKey) {
		return (Paragraph) getParagraphContainer(paragraphKey).getParagraphData(99); // process flag
	}
	
	/**
	 * Create new paragraph container
	 * 
	 * override if chapter needs its own type of paragraphData
	 * @return paragraph data object
	 */
	@Override
	protected ParagraphContainer createParagraphContainer() {
		// getParagraph and getParagraphContainerByPosition cast to Paragraph, relying on
		// containers created here. Returning another container type breaks those casts.
		Paragraph data = new Paragraph();
		return data;
	}

	@Override
	public Paragraph getParagraphContainerByPosition(int position) {
		return (Paragraph) super.getParagraphContainerByPosition(position);
	}

	/**
	 * get chapter name as string
	 */
	@Override
	public String getChapterName() {
		return getMetaData() == null ? null : getMetaData().getInternalNameString();
	}

	@Override
	public Chapter getChapter() {
		return this;
	}
	/**
	 * Get chapters subBook 
	 * @return subBook object and its data
	 */
	@Override
	public InternalNameListener.SubBookListener getSubBook() {
		return getChapterMetaInfo().getSubBookListener();
	}

	@Override
	public String getInternalNameString() {
		return getChapterName();
	}

	/**
	 * Use this name for display (in menues, headers ...)
	 * @return print or usual name
	 */
	@Override
	public String getPrintableName() {
		return getChapterMetaInfo().getPrintableName();
	}

	/**
	 * Get book data class 
	 * @return book class
	 */
	@Override
	public Book getBook() {
		// The subBook's book must be a Book, or this cast fails.
		return (Book) getSubBook().getBook();
	}

}
