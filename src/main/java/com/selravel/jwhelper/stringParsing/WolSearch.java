/*
 * Runs a full-text search on the library site for one locale and turns the result page into a list
 * of search results. search builds the query URL, opens an HTTP HTML parser on it and walks the
 * "resultsContainer" div through the base parser, whose hooks are overridden here. A link of class
 * "lnk" starts a SearchResultData and gives it its caption. The following "document" div gives
 * that entry its preview text and appends it to mResults. mLocale and mResults are set on the
 * instance during search, so the hooks read them while parsing.
 */
package com.selravel.jwhelper.stringParsing;

import android.content.Context;

import com.selravel.htmlparser.BaseReadXml;
import com.selravel.htmlparser.HtmlParserBase;
import com.selravel.htmlparser.HtmlParserTyped;
import com.selravel.htmlparser.ParsingContainer;
import com.selravel.jwhelper.CacheFileHandling.ChapterCache;
import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainSearchAdapter;
import com.selravel.jwhelper.WolContentLoaderBaseThread;
import com.selravel.jwhelper.WolParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.HttpHtmlParser;

public class WolSearch extends HtmlParserTyped<BaseReadXml, WolSearch.SearchResultData> {
    private Locale mLocale;
    private ArrayList<MainSearchAdapter.SearchResult> mResults;

    public ArrayList<MainSearchAdapter.SearchResult> search(String text, Locale loc) throws IOException {
        mLocale = loc;
        String searchUrl;
        String locale = mLocale.getLanguage();
        // Only English, German and Tagalog have a search path, so Locale.GERMAN gives
        // "/de/wol/s/r10/lp-x", while any other language throws IOException before any network
        // access.
        if (locale.equals("en")) {
            searchUrl = "/en/wol/s/r1/lp-e";
        }else if (locale.equals("de")){
            searchUrl = "/de/wol/s/r10/lp-x";
        }else if (locale.equals("tl")) {
            searchUrl = "/tl/wol/s/r27/lp-tg";
        }else{
            throw new IOException("Locale " + loc + " not supported yet");
        }

        HttpHtmlParser searchParser = null;
        try {
            // UTF-8 form encoding turns a query such as "a b" into "a+b", so the path gets
            // "?q=a+b&p=par" appended before checkUrl turns it into the final URL.
            String encodedText = URLEncoder.encode(text, "UTF-8");
            searchUrl += "?q=" + encodedText + "&p=par";
            String url = WolContentLoaderBaseThread.checkUrl(searchUrl);
            searchParser = new HttpHtmlParser(url);
            startParsing(searchParser);
        } catch(XmlPullParserException e) {
            throw new IOException(e);
        }finally {
            if (searchParser != null) {
                searchParser.close();
            }
        }
        // Stays null when no "document" div produced a result, so callers must handle a null list
        // as well as an empty one.
        return mResults;
    }

    public Locale getLocale() {
        return mLocale;
    }

    protected void startParsing(BaseReadXml parser) throws IOException, XmlPullParserException {
        startParsing(parser, "div", "class", "resultsContainer");
    }
    protected void startParsing(BaseReadXml parser, final String rootElement, final String rootAttr, final String rootValue) throws IOException, XmlPullParserException {
        // A page without the expected root element is treated as a parse error instead of yielding
        // an empty result.
        if (!parser.stepInToTag(rootElement, rootAttr, rootValue)) {
            throw new XmlPullParserException("Base content tag not found, expected " + rootElement + " "+rootAttr+" "+rootValue);
        }
        parseParagraphContent(parser, null);
        parser.requireEndTag(rootElement);
        parser.stepOutToTag();
    }

    @Override
    protected SearchResultData parseStyle(BaseReadXml parser, SearchResultData parsingData) throws XmlPullParserException, IOException {
        return parseParagraphContent(parser, parsingData);
    }

    @Override
    protected SearchResultData parseLink(BaseReadXml parser, SearchResultData parsingData) throws XmlPullParserException, IOException {
        // Only links of class "lnk" start a new result; any other link is parsed as plain content
        // of the current data.
        String clazz = parser.getAttribute("class");
        if (clazz != null && clazz.equals("lnk")) {
            String link = parser.getAttribute("href");
            String key = WolParser.extractChapterKey(link);
            int type = ChapterCache.getPublicationType(key);
            // publication types 4 and 5 are bible and index links
            if (type == 4 || type == 5) {
                Debug.print("Skip index or bible link "+link);
                // The skipped link's content is consumed and null is returned, so no result data
                // is created for it.
                skipTag(parser);
                return null;
            }
            SearchResultData resultData = new SearchResultData(key, getLocale());

            // The link's inner text is collected into the new container, copied out as the caption
            // and then cleared, so the preview text gathered from the later "document" div starts
            // empty.
            resultData = parseParagraphContent(parser, resultData);
            String caption = HtmlParserBase.stripWhiteAndNewLine(resultData.getText(), true, true);
            resultData.setCaptionText(caption);
            resultData.clearText();
            return resultData;
        }
        return parseParagraphContent(parser, parsingData);
    }

    @Override
    protected String addParagraphText(SearchResultData content, String text) {
        return null;
    }

    @Override
    protected SearchResultData parseUnknownTag(BaseReadXml parser, SearchResultData parsingData) throws XmlPullParserException, IOException {
        final String tag = parser.getTagName();
        final String clazz = parser.getAttribute("class");
        if("div".equals(tag)) {
            // A "document" div only becomes a result when a preceding result link supplied
            // parsingData; without one it is parsed like any other tag.
            if ("document".equals(clazz)&& parsingData != null) {
                parsingData = parseParagraphContent(parser, parsingData);
                String text  = HtmlParserBase.stripWhiteAndNewLine(parsingData.getText(), true, true);
                Debug.print("ResultText found "+text);
                parsingData.setTextPreview(text);
                addSearchResult(parsingData);
                return null;
            }
        }else if ("span".equals(tag)) {
            // "count" spans are skipped entirely, and the current data is kept for the tags that
            // follow.
            if ("count".equals(clazz)) {
                skipTag(parser);
                return parsingData;
            }
        }
        return parseParagraphContent(parser, parsingData);
    }

    protected void addSearchResult(MainSearchAdapter.SearchResult result) {
        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.add(result);
    }

    @Override
    protected boolean onXmlPullParserException(XmlPullParserException exception, ParsingContainer parsingData) throws XmlPullParserException {
        //in case a malformed tag causes this error to be sure NOT all chapter lost
        Debug.printError("XmlException, looks like missplaced tag on website " + exception.getMessage());
        return true;
    }

    /**
     * Pairs a BookLinkPublicationCitate, which holds the chapter key and caption, with the preview
     * text shown for one hit.
     */
    protected static class SearchResultData extends ParsingContainer implements MainSearchAdapter.SearchResult{
        BookLinkPublicationCitate mBookLink;
        String mTextPreview;

        public SearchResultData(String wolUrl, Locale locale){
            super();
            mBookLink = new BookLinkPublicationCitate(wolUrl, -3, (short)-3, locale);
        }

        public void setCaptionText(String caption){
            mBookLink.setPrintableDescription(caption);
        }

        public void setTextPreview(String text){
            mTextPreview = text;
        }

        @Override
        public BookLink getBookLink() {
            return mBookLink;
        }

        @Override
        public String getTextPreview(Context context) {
            return mTextPreview;
        }
    }
}
