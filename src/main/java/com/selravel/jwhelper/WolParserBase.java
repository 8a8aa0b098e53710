package com.selravel.jwhelper;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.htmlparser.HtmlParserTyped;
import com.selravel.jwhelper.ChapterData.ChapterCreator;
import com.selravel.jwhelper.ChapterData.ParagraphPrimaryData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides basic methods to process html parsing
 *
 */
public abstract class WolParserBase extends HtmlParserTyped<BaseReadXml, ParsingData> {
    /**
     * These three constants name the element that holds the page content, a div with id "content";
     * getChapters in WolParserBible matches the same pair by literal strings.
     */
    static final String baseTag = "div";
    static final String baseAttributeName = "id";
    static final String baseAttributeValue = "content";

    private ChapterCreator mTarget;
    protected ChapterCreator getParsingTarget() {
        return mTarget;
    }

    /**
     * The parser must contain an article tag, otherwise this throws before anything is written to
     * parsingTarget. mTarget is set first because createParagraph and getParsingTarget read it
     * during parsing.
     */
    public void parseArticle(BaseReadXml xmlParser, ChapterCreator parsingTarget) throws IOException, XmlPullParserException {
        mTarget = parsingTarget;
        if (!xmlParser.stepInToTag("article", null, null)) {
            throw new XmlPullParserException("Article tag not found");
        }
        ChapterCreator chapter = getParsingTarget();
        final ParsingData parsingData = createParsingData();
        final ChapterCreator.ParagraphCreator paragraph = chapter.new ParagraphCreator();
        // Chapter and a first paragraph are stored before parsing starts, so content before the
        // first numbered paragraph still has a paragraph to receive text.
        setParsChapter(parsingData, mTarget);
        setParsParagraph(parsingData, paragraph);
        startArticleTagsParsing(xmlParser, parsingData);
        xmlParser.stepOutToTag();
    }

    /**
     * Method to sort through the html source
     * Should be called for the base tag to start extraction
     * @throws IOException
     * @throws XmlPullParserException
     */
    protected ParsingData startArticleTagsParsing(BaseReadXml xmlParser, ParsingData parsingData) throws IOException, XmlPullParserException {
        ParsingData newParsingData = parseParagraphContent(xmlParser, parsingData);
        // No later startNewParagraph call will trim the final paragraph, so it is cleaned here
        // once parsing has returned.
        cleanupParagraph(getParsParagraph(newParsingData));
        return newParsingData;
    }

    protected ChapterCreator.ParagraphCreator getParsParagraph(ParsingData parsingData) {
        // The stored value is cast to ParagraphCreator, so any paragraph stored through
        // setParsParagraph must be one for this read to succeed.
        return (ChapterCreator.ParagraphCreator)parsingData.getContent(ParsingData.CONT_ID_PARAGRAPH);
    }
    protected void setParsParagraph(ParsingData parsingData, ParagraphPrimaryData paragraph) {
        parsingData.setContent(ParsingData.CONT_ID_PARAGRAPH, paragraph);
    }

    protected void setParsChapter(ParsingData parsingData, ChapterCreator chapter) {
        parsingData.setContent(ParsingData.CONT_ID_CHAPTER, chapter);
    }
    protected ChapterCreator getParsChapter(ParsingData parsingData) {
        return (ChapterCreator)parsingData.getContent(ParsingData.CONT_ID_CHAPTER);
    }

    protected abstract ParsingData createParsingData();

    /**
     * Starts a new paragraph
     * Cleanup the last paragraph and call createParagraph. Creates a new paragraph that is linked to the given paragraphUId
     * @param paragraphUId The unique paragraphid
     * @param parsingData The parseingData to assigned the new paragraph
     * @return the created Paragraph
     * */
    protected ParagraphPrimaryData startNewParagraph(int paragraphUId, ParsingData parsingData) {
        final ParagraphPrimaryData lastParagraph = getParsParagraph(parsingData);
        if (lastParagraph != null) {
            // The outgoing paragraph is trimmed before it is replaced. A null current paragraph is
            // allowed and skipped.
            cleanupParagraph(lastParagraph);
        }
        
        // The check comes after the cleanup, so the previous paragraph is already trimmed even
        // when this throws.
        if (paragraphUId < 0) {
            throw new IllegalStateException("Invalid ParagraphId " + paragraphUId);
        }
        
        final ParagraphPrimaryData paragraph = getParsingTarget().createParagraph(paragraphUId);
        setParsParagraph(parsingData, paragraph);
        return paragraph;
    }

    /**
     * Trailing whitespace is removed, and a single \n is kept if any trailing run contained one.
     * For example, "abc \n\t " becomes "abc\n" and "abc  " becomes "abc". Empty or all-whitespace
     * text is left unchanged because no non-whitespace character is found.
     */
    protected void cleanupParagraph(ParagraphPrimaryData paragraph) {
        // remove space characters at end and addd a single \n if \n is found
        String text = paragraph.getParagraphText();
        boolean linefeed = false;
        for (int i = text.length() - 1; i >= 0; i--) {
            if (text.charAt(i) == '\n') {
                linefeed = true;
            } else if (!Character.isWhitespace(text.charAt(i))) {
                text = text.substring(0, i + 1);
                if (linefeed) {
                    text += "\n";
                }
                paragraph.setParagraphText(text);
                break;
            }
        }
    }

    @Override
    protected String addParagraphText(ParsingData parsingData, String appendText) {
        ParagraphPrimaryData paragraph = getParsParagraph(parsingData);
        // Without a current paragraph the text is dropped, but it is still returned to the caller.
        if (paragraph != null) {
            paragraph.setParagraphText(paragraph.getParagraphText() + appendText);
        }
        return appendText;
    }

    /**
     * Implementation has to take care to set the correct style
     * !! Method interprets parsingData as worker, and works on the original ParsingData !!
     * */
    @Override
    protected ParsingData parseStyle(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
        int start = -1;
        int type = -1;
        parser.requireStartTag(null);
        String tagName = parser.getName();
        final ChapterCreator.ParagraphCreator paragraph = getParsParagraph(parsingData);

        if (tagName.equals("i") || tagName.equals("em")) {
            // italic
            type = 2;
            // The start is taken before the tag content is parsed, so the style covers exactly the
            // text appended inside. For example, length 10 before and "bold" inside gives the
            // range 10 to 14.
            start = paragraph.getParagraphText().length();
        } else if (tagName.equals("b") || tagName.equals("strong")) {
            // bold
            type = 1;
            start = paragraph.getParagraphText().length();
        }
        // The child parse works on a copy of parsingData, while the style is applied to the
        // paragraph that was current at the start tag.
        ParsingData newParsingData = parseParagraphContent(parser, new ParsingData(parsingData));
        parser.requireEndTag(null);

        paragraph.addStyle(type, start, paragraph.getParagraphText().length());
        return newParsingData;
    }
}
