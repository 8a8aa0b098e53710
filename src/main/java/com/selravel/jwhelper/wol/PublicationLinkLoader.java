package com.selravel.jwhelper.wol;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.ChapterCreator;
import com.selravel.jwhelper.chapterData.ParagraphBookLinks;
import com.selravel.jwhelper.chapterData.bookLink.BlKey;

/**
 * Callback for a resolved publication citate redirect. It decides whether the citate is kept and
 * whether it counts as a link to another chapter.
 */
class PublicationLinkLoader implements BlLinkSetter.LinkLoaderCb {
	private final BlCitateCreator pubCitate;
	private final ChapterCreator.ParagraphCreator paragraph;
	private final ChapterParsingTarget parsingData;
	private final WolParserBase parser;

	public PublicationLinkLoader(WolParserBase parser, ChapterParsingTarget parsingData, final BlCitateCreator pubCitate, ChapterCreator.ParagraphCreator paragraph) {
		this.parser = parser;
		this.parsingData = parsingData;
		this.pubCitate = pubCitate;
		this.paragraph = paragraph;
	}

	/**
	 * Returns false, without calling the parser hook, when the citate points into the chapter
	 * being parsed. The key must be a WolParserBase.PendingBookLinkKey.
	 */
	@Override
	public boolean onPublicationLinkFound(BlKey key, final BookLink bookLink, ParagraphBookLinks paragraphList) {
		try {
			String pubChapterKey = WolParser.extractChapterKey(((WolParserBase.PendingBookLinkKey)key).mKey); // chapter key of the linked publication
			if (this.parsingData.mChapter.getChapterKey().equals(pubChapterKey)) {
				return false; // skip it
			}
			// Chapters listed in mInternalPubLinks are marked as chapter links, as "/tc/" citates
			// are in parseLink.
			if (parser.mInternalPubLinks != null && pubChapterKey != null && parser.mInternalPubLinks.contains(pubChapterKey)) {
				pubCitate.mLinkTarget = 6;
			}
		} catch (WolException e) {
			Debug.printException(e);
		}
		// Also reached when extracting the chapter key failed, so such citates are kept.
		parser.onPublicationLinkFound((BlCitateCreator) bookLink, paragraph, parsingData);
		return true;
	}
}
