/*
 * Extends WolParser with publication links that the parent finds no route for. Such a link's text
 * is always parsed into the current paragraph. If the href contains "/pc/", the redirect is
 * followed and a BookLinkPublicationCitate is attached when the target is another chapter.
 * parseArticle must run first for each article, because it sets the link mode: chapters on the
 * skip list keep the link text but resolve no links. The paragraph classes "sm" and "sw" get types
 * 51 and 52, which later select link target type 1.
 */
package com.selravel.jwhelper;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ParagraphPrimaryData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class WolParserPubLinks  extends WolParser {

    /**
     * Compared with the target's chapter key in parseArticle; a match switches link resolution off
     * for that article.
     */
    static final String[] ARITCLE2SKIP_PUBLINKS = {"2015929", "102015451"};

    private static final int PUBLINKPARSE_DEFAULT = 0;
    private static final int PUBLINKPARSE_OFF = -2;

    /**
     * This is reset to DEFAULT at the start of each parseArticle call and set to OFF there for
     * skip-listed articles.
     */
    private int mLinkParseMode = PUBLINKPARSE_DEFAULT;
    HttpConnection helperConnection = new HttpConnection();

    /**
     * Chapter keys of publications whose links get target type 6; may be null.
     */
    ArrayList<String> mInternalPubLinks;

    public WolParserPubLinks(Locale locale, ArrayList<String> internalPubLinks, WorkerWebDownload downloadWorker) {
        super(locale, downloadWorker);
        mInternalPubLinks = internalPubLinks;
    }

    @Override
    protected Integer getParagraphTyp(String parTypString, ParagraphPrimaryData paragraph) {
        Integer parTyp;
        // Types 51 and 52 are checked again in parsePublicationLink when the link target type is
        // chosen.
        if (parTypString.equals("sm")) {
            parTyp = 51;
        } else if (parTypString.equals("sw")) {
            parTyp = 52;
        } else {
            parTyp = super.getParagraphTyp(parTypString, paragraph);
        }
        return parTyp;
    }

    @Override
    public void parseArticle(BaseReadXml xmlParser, ChapterCreator parsingTarget) throws IOException, XmlPullParserException {

        // The chapter key is needed both for the skip-list check and, later, to ignore links back
        // to the same chapter.
        String chapterKey = parsingTarget.getChapterKey();
        if (chapterKey == null) {
            throw new IllegalStateException("Set chapterkey first!");
        }

        mLinkParseMode = PUBLINKPARSE_DEFAULT;
        // The loop has no break; any match sets the mode to OFF.
        for (String key2skip : ARITCLE2SKIP_PUBLINKS) {
            if (key2skip.equals(chapterKey)) {
                mLinkParseMode = PUBLINKPARSE_OFF;
                Debug.print("Chapter is included in ARITCLE2SKIP_PUBLINKS, set PubParseMode to OFF");
            }
        }

        super.parseArticle(xmlParser, parsingTarget);
    }

    protected int getLinkParseMode() {
        return mLinkParseMode;
    }

    @Override
    protected ParsingData onLinkParseError(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
        // if super does not find parsing route for link, we handle here specific link cases:
        // in this case publication links
        ParsingData data;
        final String link = parser.getAttribute("href");
        // Only hrefs containing "/pc/" count as publication links; for any other link the text is
        // kept and the link is dropped.
        if (link != null && link.contains("/pc/")) {
            data = parsePublicationLink(link, parser, parsingData);
            // Only this branch checks the end tag of the a element.
            parser.requireEndTag("a");
        } else {
            Debug.printError("link skipped " + parser.getPositionDescription());
            data = parseParagraphContent(parser, parsingData);
        }
        return data;
    }

    protected ParsingData parsePublicationLink(String link, BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
        Debug.print("parsePublicationLink " + link);
        parsingData.getText().length();

        // The link text enters the paragraph before any resolution, so it stays when the mode is
        // OFF or the redirect lookup fails.
        final ParsingData newParsingData = parseParagraphContent(parser, parsingData);

        Debug.print("Publication Text " + newParsingData.getText());
        final ChapterCreator.ParagraphCreator paragraph = getParsParagraph(newParsingData);
        if (bibleStringParser != null) {
            bibleStringParser.resetLastFoundData();
        }

        if (getLinkParseMode() != PUBLINKPARSE_OFF) {
            WolParser.SectionData sectionData = getParsSectionData(parsingData);
            try {
                HttpConnection helperConnection = this.helperConnection;
                // Resolves the redirect of the wol.jw.org URL over the network; the chapter key is
                // taken from the resolved URL, not from the href.
                final String internetLink = HttpConnection.getRedirectUrl("http://wol.jw.org" + link);

                Debug.print("DD extract citate out of " + internetLink);
                final String linkChapterKey = WolParser.extractChapterKeyLink(internetLink);
                Debug.print("DD chapterkey " + linkChapterKey + " paragraphtype: " + paragraph.getContentType());
                final String myChapterKey = getParsChapter(parsingData).getChapterKey();
                BookLinkPublicationCitate pubCitate = null;
                // A link to the current chapter creates no citate, so none of the steps below
                // apply to it.
                if (!myChapterKey.equals(linkChapterKey)) {
                    // Internal publications are matched on the key extracted from linkChapterKey
                    // and are preset to target type 6. Each link gets its own citate.
                    if (mInternalPubLinks != null && mInternalPubLinks.contains(WolParser.extractChapterKey(linkChapterKey))) {
                        pubCitate = new BookLinkPublicationCitate(internetLink, newParsingData.getText());
                        pubCitate.setLinkTargetType(6);
                        paragraph.addBookLink(linkChapterKey, pubCitate);
                    } else {
                        // we create for every link a new citate, because there might appear two or one text for different sources
                        pubCitate = new BookLinkPublicationCitate(internetLink, newParsingData.getText());
                        paragraph.addBookLink(linkChapterKey, pubCitate);
                    }
                }

                // The type is set only while still 0, so type 6 is kept. Inline links or links in
                // type 51 or 52 paragraphs get 1, and the rest get 2; an external link in an "sm"
                // paragraph becomes 1.
                if (pubCitate != null && (sectionData.isInlinePublicationLink(internetLink)
                        || paragraph.getContentType() == 51
                        || paragraph.getContentType() == 52)) {
                    if (pubCitate.getLinkTarget() == 0) {
                        pubCitate.setLinkTargetType(1);
                    }
                } else if (pubCitate != null && pubCitate.getLinkTarget() == 0) {
                    pubCitate.setLinkTargetType(2);
                }
                if (pubCitate != null) {
                    onPublicationLinkFound(pubCitate);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newParsingData;
    }

    /**
     * A no-op hook, called once for each new citate after its target type is set.
     */
    protected void onPublicationLinkFound(BookLinkPublicationCitate pubCitate) {}
}
