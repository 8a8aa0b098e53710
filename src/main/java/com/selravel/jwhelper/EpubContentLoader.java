/*
 * Imports an EPUB issue into the chapter cache. The constructor opens the archive once, and every
 * later read goes through getFileParser, which streams one entry into a BaseReadXml. importContent
 * reads toc.xhtml, turns its title into an issue key, then walks the nav list so that readTocEntry
 * can create one cached chapter per linked file and importChapter can fill it. importChapter first
 * loads the file's '-extracted' companion into openedCitations. onBibleLinkParseError later
 * searches that list through extractCitations and findCitate when a link is not a bible reference.
 * checkForParagraph decides for each element whether it becomes a paragraph, is skipped, or must
 * be walked into.
 */
package com.selravel.jwhelper;

import com.selravel.jwhelper.CacheFileHandling.CacheFileRoutines;
import com.selravel.jwhelper.CacheFileHandling.LibraryCache;
import com.selravel.jwhelper.CacheFileHandling.LibraryInterface;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterChapter;
import com.selravel.jwhelper.CacheFileHandling.writer.CacheWriterSubBook;
import com.selravel.jwhelper.CacheFileHandling.writer.ChapterWriter;
import com.selravel.jwhelper.ChapterData.BookLinkDirectText;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.ChapterData.BookLinkPublication;
import com.selravel.jwhelper.ChapterData.Chapter;
import com.selravel.jwhelper.ChapterData.InternalNameListener;
import com.selravel.jwhelper.ChapterData.Paragraph;
import com.selravel.jwhelper.datatypes.MetaData;
import com.selravel.jwhelper.stringParsing.BaseStringParser;
import com.selravel.jwhelper.stringParsing.WatchtowerPubStringParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlParsing.BaseReadXml;

public class EpubContentLoader extends WolContentLoader {
  /**
   * Content entries sit under this folder and toc hrefs are relative to it, so readTocEntry puts
   * this prefix in front of each href.
   */
  protected static final String EPUB_CONTENT_BASEPATH = "OEBPS/";
  protected static final String TOC_FILENAME = EPUB_CONTENT_BASEPATH + "toc.xhtml";

  /**
   * The archive stays open for the loader's lifetime, and every chapter and citation file is read
   * from it on demand.
   */
  ZipFile epubFile;
  /**
   * Created on the first failed bible link in onBibleLinkParseError and restarted with new text
   * after that, so one instance is reused across paragraphs.
   */
  WatchtowerPubStringParser pubStringParser;
  protected CacheFileRoutines cacheFile;

  public EpubContentLoader(String epubFileName, ChapterWriter chapterWriter) throws IOException, XmlPullParserException {
    super(chapterWriter);

    // Opening the archive here makes a missing or unreadable file fail at construction with an
    // IOException; the loop below only logs entry names.
    epubFile = new ZipFile(epubFileName);
    Debug.print("epub entrys " + epubFile.entries());
    Enumeration<? extends ZipEntry> entrys = epubFile.entries();
    while (entrys.hasMoreElements()) {
      Debug.print("entry "+entrys.nextElement().getName());
    }
    Debug.print("epub opened file " + epubFileName);
  }

  /**
   * Returns a parser over the named archive entry, which the caller must close. A missing entry
   * becomes an IOException, which importCitations catches but importContent and importChapter pass
   * on.
   */
  protected BaseReadXml getFileParser(String filePath) throws XmlPullParserException, IOException {
    ZipEntry tocZipFile = epubFile.getEntry(filePath);
    if (tocZipFile != null) {
      BufferedInputStream tocFile = new BufferedInputStream(epubFile.getInputStream(tocZipFile));
      BaseReadXml reader = new BaseReadXml(tocFile);

      return reader;
    } else {
      throw new IOException("epub File epubFileName not valid (no "+filePath+")");
    }
  }

  protected String getLocaleString(Locale locale, int resId) {
    return MainActivity.getStringRessource(resId, locale);
  }

  public void importContent() throws IOException, XmlPullParserException {
    Locale locale = chapterWriter.getLocale();
    Debug.print("import epub file " + locale);

    // The toc's title text must match the localized date pattern taken from the resources, or the
    // import stops.
    BaseReadXml tocReader = getFileParser(TOC_FILENAME);
    tocReader.stepInToTag("title", null, null);
    String subBookTitle = tocReader.nextText();
    Debug.print("subBookTitle " + subBookTitle);

    String sdfKmCaption = getLocaleString(locale, R.string.wol_issue_importstring_simpledateformat_km_epub);
    SimpleDateFormat dateFormat = new SimpleDateFormat(sdfKmCaption, locale);
    Date date;
    try {
      date = dateFormat.parse(subBookTitle);
    } catch (ParseException e) {
      Debug.printError("Failed to detect km title, try again... ("+subBookTitle+") with SDF '"+sdfKmCaption+"'");
      try {
        // Second attempt: the pattern gets a year in front of the month, so a title that starts
        // with the year can still parse. A second failure closes the parser here, because this
        // code runs outside the try/finally below, and aborts the import.
        sdfKmCaption = sdfKmCaption.replace("MMMM", "yyyy MMMM");
        dateFormat = new SimpleDateFormat(sdfKmCaption, locale);
        date = dateFormat.parse(subBookTitle);
      } catch (ParseException pe) {
        Debug.printError("Failed to detect km title, maybe file is of different language, exit import!");
        tocReader.closeParser();
        throw new XmlPullParserException("issue meta data could not be parsed " + subBookTitle);
      }
    }

    // The issue key does not depend on the locale: a title parsed as March 2014 becomes 'km201403'
    // in any language.
    dateFormat = new SimpleDateFormat("'km'yyyyMM", Locale.ENGLISH);
    Debug.print("issue " + dateFormat.format(date));

    //create subBook
    try {
      String kmPrintableName = getLocaleString(locale, R.string.wol_maincategory_kingdomministry);
      // The sub book is addressed by the book key 'km_epub' plus the issue key, so the same issue
      // always maps to the same key.
      CacheWriterSubBook openedSubBook = chapterWriter.getSubBook("km_epub", dateFormat.format(date));
      ChapterWriter.CacheWriterBook openedBook = openedSubBook.getBook();
      openedBook.getMetaData().setPrintableName(kmPrintableName);

      // Leave the title element and move to the nav element; only li items of its ol lists are
      // read, and any other child is skipped whole.
      tocReader.stepOutToTag();
      tocReader.searchForTag("nav");
      while (tocReader.nextTag() != XmlPullParser.END_TAG) {
        if (tocReader.getName().equals("ol")) {
          while (tocReader.nextTag() != XmlPullParser.END_TAG) {
            if (tocReader.getName().equals("li")) {
              readTocEntry(tocReader, openedSubBook);
            } else {
              tocReader.skip();
            }
          }
          tocReader.requireEndTag("ol");
        } else {
          tocReader.skip();
        }
      }
      // The sub book name is set after the chapters are read, as the localized category name
      // followed by the key, e.g. '... km201403'.
      openedSubBook.getMetaData().setPrintableName(kmPrintableName + " " + dateFormat.format(date));

      // Index files are built last, once every chapter of the toc has been added.
      openedSubBook.buildChapterIndexFile();
      openedBook.buildSubBookIndexFile();
    } catch (LibraryCache.LibraryException e) {
      e.printStackTrace();
      throw new IOException("library cache error", e);
    } finally {
      tocReader.closeParser();
    }
  }

  /**
   * Handles one toc li: each a child becomes one chapter, with its href naming the content file
   * and its text giving the printable name; other child elements are skipped.
   */
  protected void readTocEntry(BaseReadXml tocReader, final CacheWriterSubBook subBook) throws XmlPullParserException, IOException, LibraryCache.LibraryException {
    while (tocReader.nextTag()!= XmlPullParser.END_TAG) {
      if (tocReader.getName().equals("a")) {
        String chapterFile = EPUB_CONTENT_BASEPATH + tocReader.getAttribute("href");
        Debug.print("chapterFile " + chapterFile);
        if (chapterFile.contains("pagenav")) {
          //skip page navigation entries
          tocReader.skip();
          continue;
        }
        // nextText consumes the link text and the closing a tag, so the loop goes on at the next
        // sibling.
        String chapterPrintName = tocReader.nextText();
        Debug.print("chapterPrintName " + chapterPrintName);
        // The internal chapter name is derived from the printable name, and the picker supplies a
        // plain Chapter for the writer to use.
        CacheWriterChapter cacheChapter = chapterWriter.getChapter(makeInternalName(chapterPrintName), subBook, new LibraryInterface.ChapterPicker() {
          @Override
          public Chapter createNewChapter(MetaData chapterMetaData, InternalNameListener.SubBookListener subBook) {
            return new Chapter(chapterMetaData, subBook);
          }
        });
        Chapter chapter = cacheChapter.getChapterContent();
        cacheChapter.getMetaData().setPrintableName(chapterPrintName);

        importChapter(chapterFile, chapter);

        // The chapter is written only after importChapter has added all its paragraphs.
        CacheFileRoutines.addChapter2File(chapter);
      } else {
        tocReader.skip();
      }
    }
  }

  /**
   * Citations are loaded before the body is parsed, because link handling inside paragraphs looks
   * them up in openedCitations.
   */
  protected void importChapter(String filePath, Chapter chapter) throws XmlPullParserException, IOException {
    BaseReadXml chapterFile = getFileParser(filePath);
    importCitations(filePath);
    chapterFile.searchForTag("body");

    // depth counts open elements, starting at 1 for body, and the loop ends when body's end tag
    // brings it to 0. For body > div > p: the div raises it to 2 and the p to 3, the consumed p
    // brings it back to 2, the div's end gives 1 and body's end gives 0.
    int depth = 1;
    int event = chapterFile.getEventType();
    while (depth > 0 && event != XmlPullParser.END_DOCUMENT) {
      event = chapterFile.nextTag();
      Debug.print("epubBase "+depth+" " + chapterFile.getDebugInfo());
      if (event == XmlPullParser.START_TAG) {
        depth++;
      } else if (event == XmlPullParser.END_TAG) {
        depth--;
        continue;
      }
      String tagName = chapterFile.getName();
      Debug.print("epub tagname " + tagName);
      // This loop never sees the end tag of a consumed element, so the depth added for its start
      // tag is taken back here.
      if (checkForParagraph(chapterFile, chapter)) {
        //skip checking inside paragraph elements
        depth--;
      }
    }
    chapterFile.closeParser();
  }

  /**
   * Returns true when the current element, end tag included, has been consumed (as a paragraph, a
   * list or a skipped element). Returns false when the caller must handle it, e.g. by walking into
   * it or skipping it.
   */
  protected boolean checkForParagraph(BaseReadXml chapterFile, Chapter chapter) throws XmlPullParserException, IOException {
    boolean result = true;
    String tagName = chapterFile.getName();
    // Stays -1 for a p without a class attribute.
    int contentType = -1;
    if (tagName.equals("h1")) {
      //skip
      chapterFile.skip();
    } else {
      // Content types: h2 gives 20, p gives getParagraphTyp of its class, a boxSupplement div
      // gives 30 and a closingContent div gives 35.
      if (tagName.equals("h2")) {
        contentType = 20;
      } else if (tagName.equals("p")) {
        String parTyp = chapterFile.getAttribute("class");
        if (parTyp != null) {
          contentType = getParagraphTyp(parTyp, null);
        }
      } else if (tagName.equals("div")) {
        String classType = chapterFile.getAttribute("class");
        if (classType == null) {
          // A div without a class is only a container; returning false lets importChapter walk
          // into its children.
          return false;
        } else if (classType.equals("boxSupplement")) {
          contentType = 30;
        } else if (classType.startsWith("closingContent")) {
          contentType = 35;
        } else if (classType.startsWith("groupExtScrpCite")) {
          //skip scripture citate elements
          chapterFile.skip();
          return result;
        } else {
          return false;
        }
      } else if (tagName.equals("ol")) {
        // Each child of an li is checked as a paragraph in turn, and a child that is not one is
        // skipped whole, so only one level inside each li is examined.
        int listCounter = 0;
        while (chapterFile.nextTag() != XmlPullParser.END_TAG) {
          if (chapterFile.getName().equals("li")) {
            listCounter += 1;
            while (chapterFile.nextTag() != XmlPullParser.END_TAG) {
              if (!checkForParagraph(chapterFile, chapter)) {
                //jump over possible levels
                chapterFile.skip();
              }
            }
            chapterFile.requireEndTag("li");
          } else {
            chapterFile.skip();
          }
        }
        chapterFile.requireEndTag("ol");

        //list content is already consumed
        result = true;
        return result;
      } else {
        //unknown tag
        return false;
      }
      Paragraph paragraph = new Paragraph();
      paragraph.contentTyp = contentType;
      // Inserting at the current count appends the paragraph to the end of the chapter's unsorted
      // paragraphs.
      chapter.addParagraph(chapter.getUnsortedParagraphsCount(), paragraph);
      // The parsers' last found data is cleared so that nothing found in an earlier paragraph
      // carries into this one.
      if (bibleStringParser != null) {
        bibleStringParser.resetLastFoundData();
      }
      if (pubStringParser != null) {
        pubStringParser.resetLastFoundData();
      }

      Debug.print("parseParagraphContent " + tagName);
      parseParagraphContent(chapterFile, new ParsingData(paragraph));
      // The content parse must stop on this element's own end tag, which is checked before true is
      // returned.
      chapterFile.requireEndTag(tagName);
    }
    return result;
  }

  @Override
  protected Integer getParagraphTyp(String parTypString, Paragraph paragraph) {
    // 'qu' gives 10; any other class gives 1, since both branches of the inner test return 1.
    return parTypString.equals("qu") ? Integer.valueOf(10) : (parTypString.startsWith("p") ? Integer.valueOf(1) : Integer.valueOf(1));
  }

  @Override
  protected ParsingData parseLink(BaseReadXml parser, ParsingData parsingData) throws XmlPullParserException, IOException {
    parser.requireStartTag("a");
    // The text returned by parseBibleLink for the href is appended to the paragraph's running base
    // text.
    parsingData.baseText += parseBibleLink(parser, parsingData.activeParagraph, parser.getAttribute("href"));

    parser.requireEndTag("a");
    return parsingData;
  }

  @Override
  protected BookLinkList onBibleLinkParseError(Paragraph paragraph, String baseText, int textPosition, String onErrorAlternateData) {
    //biblelink could not be parsed, maybe we have a pub link
    if (bibleStringParser != null) {
      // Fallback order when a bible link fails: the link text is tried as a publication reference
      // first, then the href's anchor is looked up among the loaded citations, and otherwise an
      // 'import error' text link is returned.
      bibleStringParser.resetLastFoundData();
    }
    BookLinkList bookLinkList = null;
    try {
      if (pubStringParser == null) {
        pubStringParser = new WatchtowerPubStringParser(baseText, paragraph.getParentChapter().getLocale());
      } else {
        pubStringParser.restartParser(baseText, true);
      }
      bookLinkList = pubStringParser.getResultAsBookLinkList();
      if (bookLinkList != null && bookLinkList.size() > 0) {
        Debug.printError("found pub link " + bookLinkList);
        // Each result is cast to BookLinkPublication and gets link target 2. The span runs from
        // the link's start position to the current end of the paragraph text.
        for (int i = 0; i < bookLinkList.size(); i++) {
          ((BookLinkPublication)bookLinkList.get(i)).setLinkTarget(2);
        }
        bookLinkList.setSpanStartEnd(textPosition, paragraph.getParagraphText().length());
        return bookLinkList;
      }
    } catch (BaseStringParser.BaseStringParseException e) {
      // A parse exception is only printed, and the code falls through to the citation lookup.
      e.printStackTrace();
    }
    //no pub link, look for a citation
    bookLinkList = new BookLinkList(textPosition, paragraph.getParagraphText().length());
    bookLinkList = extractCitations(onErrorAlternateData, bookLinkList);
    return bookLinkList;
  }

  /**
   * Fills bookLinkList from the text after '#', e.g. 'ch1.xhtml#wt1' looks up 'wt1'. Without a '#'
   * or without a match it adds one 'import error' entry; otherwise it adds one direct text link
   * per matching citation.
   */
  protected BookLinkList extractCitations(String onErrorAlternateData, BookLinkList bookLinkList) {
    int index = onErrorAlternateData.indexOf('#');
    if (index < 0) {
      createBookLinkDummy(bookLinkList);
    } else {     //search citation in open file
      String anchor = onErrorAlternateData.substring(index + 1);
      Debug.print("search citate " + anchor + " " + openedCitations);
      ArrayList<Citation> citates = findCitate(anchor);
      if (citates.size() == 0) {
        bookLinkList = createBookLinkDummy(bookLinkList);
      } else {
        for (int i = 0; i < citates.size(); i++) {
          Citation citate = citates.get(i);
          bookLinkList.add(new BookLinkDirectText(citate.text));
          Debug.print("found citate for "+anchor+" "+citate.text);
        }
      }
    }
    return bookLinkList;
  }

  protected BookLinkList createBookLinkDummy(BookLinkList bookLinkList) {
    bookLinkList.add(new BookLinkDirectText("import error"));
    return bookLinkList;
  }

  protected ArrayList<Citation> openedCitations;
  protected void importCitations(String baseFile) {
    // The list is reset before the companion is read, so a missing or broken companion leaves it
    // empty, and later lookups fall back to the 'import error' link. The companion path puts
    // '-extracted' before the last dot, e.g. 'OEBPS/ch1.xhtml' becomes
    // 'OEBPS/ch1-extracted.xhtml'.
    openedCitations = new ArrayList<Citation>();
    Debug.printError("biblelink extractCitation");
    try {
      int index = baseFile.lastIndexOf('.');
      String file = baseFile.substring(0, index) + "-extracted" + baseFile.substring(index);
      Debug.print("load citate file " + file);
      BaseReadXml citationReader = getFileParser(file);
      try {
        citationReader.searchForTag("div", "class", "extPubRef");
        // After each citation div, nextTag moves to the next sibling, and reaching the parent's
        // end tag ends the loop.
        while (citationReader.getEventType() != XmlPullParser.END_TAG) {
          Citation citate = parseCitate(citationReader);
          if (citate != null) {
            openedCitations.add(citate);
          }
          citationReader.requireEndTag("div");
          citationReader.nextTag();
        }
      } finally {
        citationReader.closeParser();
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Walks one citation div. Inside each p, the id of a span inside an a becomes the anchor, the
   * text returned by skip for other elements is appended, and a newline follows each p.
   */
  protected Citation parseCitate(BaseReadXml citationReader) throws XmlPullParserException, IOException {
    Citation result = new Citation();
    while (citationReader.next() != XmlPullParser.END_TAG) {
      if (citationReader.getEventType() == XmlPullParser.START_TAG && citationReader.getName().equals("p")) {
        while (citationReader.next() != XmlPullParser.END_TAG) {
          int eventTyp = citationReader.getEventType();
          if (eventTyp == XmlPullParser.START_TAG && citationReader.getName().equals("a")) {
            while (citationReader.next() != XmlPullParser.END_TAG) {
              if (citationReader.getEventType() == XmlPullParser.START_TAG && citationReader.getName().equals("span")) {
                result.anchor = citationReader.getAttribute("id");
                Debug.print("anchor found "+result.anchor);
                citationReader.skip();
              } else {
                citationReader.skip();
              }
             }
            citationReader.requireEndTag("a");
          } else {
            //<em> <strong> tags
            result.text += citationReader.skip();

          }
        }
        result.text += "\n";
      } else {
        citationReader.skip();
      }
    }
    Debug.print("found citate " + result.text);
    // A div without any p keeps its text empty and yields null, which importCitations does not
    // store.
    if (result.anchor.equals("") || result.text.equals("")) {
      // some anchors doesn't have a text
      result = null;
    }
    return result;
  }

  /**
   * can be called multiple times, search can result in none, one or multiple results
   * @param anchor anchor to search for
   * @return matching citations, null if no citations are loaded
   */
  protected ArrayList<Citation> findCitate(String anchor) {
    ArrayList<Citation> result = new ArrayList<Citation>();

    if (openedCitations == null) {
      result = null;
    } else {
      for (int i = 0; i < openedCitations.size(); i++) {
        String tempAnchor = openedCitations.get(i).anchor;
        // The match is by prefix, but a longer anchor is rejected when its next character is a
        // digit: 'wt1' matches 'wt1' and 'wt1a' but not 'wt12'.
        if (tempAnchor.startsWith(anchor)) {
          if (tempAnchor.length() > anchor.length()) {
            char nextChar = tempAnchor.charAt(anchor.length());
            if (BaseStringParser.isNumber(nextChar)) {
              //anchor can also be wt112345000, so wt11234 matches, ignore those
              continue;
            }
          }
          result.add(openedCitations.get(i));
        }
      }
    }
    return result;
  }

  /**
   * Both fields start empty so that parseCitate can append to text and compare both values with
   * the empty string.
   */
  class Citation {
    String anchor = "";
    String text = "";
  }
}
