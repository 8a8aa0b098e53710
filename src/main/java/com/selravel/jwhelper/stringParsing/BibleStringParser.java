/*
 * Parses a raw reference string into bible book links: the text is split at ';' and each part is
 * scanned for a book name, a chapter and verses, and each part analysed adds one ExtractedData
 * whose BookLinkBible entries the result getters collect. Book names are matched by prefix against
 * a static, lazily built list of full names from the locale resources. Parsing of a part depends
 * on state left by earlier parts: the last book index, last chapter and last string type let parts
 * such as "5" or "3:4" borrow the previous book or chapter, so parts must be parsed in order, and
 * resetLastFoundData clears that state between unrelated strings. Under extended analysis, a part
 * whose basic analysis fails is retried with pattern checks for cross-chapter ranges, chapter
 * ranges and bare verse numbers.
 */
package com.selravel.jwhelper.stringParsing;

import com.selravel.jwhelper.ChapterData.BookLink;
import com.selravel.jwhelper.ChapterData.BookLinkBible;
import com.selravel.jwhelper.ChapterData.BookLinkDummy;
import com.selravel.jwhelper.ChapterData.BookLinkList;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.MainSearchAdapter;
import com.selravel.jwhelper.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class is meant to parse a given String for bible-bookname, chapter and verses.
 * It will be getting a String, for example: "bible-book 1:8-2:3",
 * first it will search for the bible-book, and then parse the chapterstring and verses string.
 * The results are available as book links.
 */
public class BibleStringParser extends BaseStringParser {
    /**
     * Static, so it is shared by every parser instance; setLocale on any instance clears it for
     * all, and getBaseBookList refills it on the next lookup.
     */
    protected static ArrayList<String> mBaseBookList = null; // cached lowercase book names of the current locale
    /**
     * Codes kept in lastBibleStringTyp: after WHOLECHAPTER a following bare number is read as
     * another whole chapter, after VERSINKLUDED it is read as a verse in the last chapter.
     */
    static final Integer STRING_TYP_UNKNOWN = 1;
    static final Integer STRING_TYP_WHOLECHAPTER =STRING_TYP_UNKNOWN +1;
    static final Integer STRING_TYP_VERSINKLUDED =STRING_TYP_WHOLECHAPTER +1;


    // result values
    protected ArrayList<ExtractedData> foundData;

    // need to aware of chapter-strings without bookname
    int  lastBibleBookIndex = -1;
    /**
     * End chapter of the most recently added link, written by addBookLinkDataMultiChapter; -1
     * means no chapter is known yet.
     */
    int lastBibleChapter = -1;
    /**
     * Holds one of the STRING_TYP codes, or -1 when nothing has been parsed since the last reset.
     */
    int lastBibleStringTyp = -1;

    /**
     * Parses at once through startParse, so the results can be read as soon as construction
     * returns; a parse failure surfaces here as the declared exception.
     */
    public BibleStringParser(String rawString, Locale locale) throws BaseStringParser.BaseStringParseException {
        super(rawString, locale);
        startParse();
    }

    /**
     * Does not parse; foundData is only created in splitSubLinks, so the result getters need a
     * parse to have run first.
     */
    public BibleStringParser(Locale locale) {
        super(locale);
    }

    /**
     * locale defines a language - bible base books are defined per language (android-ressources)
     * @param locale
     */
    @Override
    protected void setLocale(Locale locale){
        super.setLocale(locale);
        // The cache is not keyed by locale, so it must be emptied here or book names of the old
        // language would keep matching.
        mBaseBookList = null;  // reset base words list, all other things should be fine
    }

    @Override
    public void resetLastFoundData(){
        // Without this, the first bare number of a new, unrelated string would borrow the book and
        // chapter of the previous string.
        lastBibleBookIndex = -1;
        lastBibleChapter = -1;
        lastBibleStringTyp = -1;
    }

    /**
     * creates a list of all valid chapters in this string (if more then one in multi-line-string)
     *
     * @return
     */
    @Override
    public ArrayList<MainSearchAdapter.SearchResult> getResuls() {
        // Flattens every link of every part, in part order, into search results; each link is cast
        // to BookLinkBible.
        ArrayList<MainSearchAdapter.SearchResult> results = new ArrayList<>();
        for (int i = 0; i < foundData.size(); i++) {
            ExtractedData item = foundData.get(i);
            for (int j = 0; j < item.bookLinkList.size(); j++) {
                results.add(new MainSearchAdapter.BookLinkLocalSearchResult((BookLinkBible) item.bookLinkList.valueAt(j)));
            }
        }
        return results;
    }

    @Override
    public BookLinkList getResultAsBookLinkList(){
        return getResultAsBookLinkList(null);
    }

    /**
     * save all bible-references as booklink-list
     *
     * @return
     */
    public BookLinkList getResultAsBookLinkList(BookLinkList existList){
        // A null list means a fresh one is created; otherwise the links are appended to the
        // caller's list, which is also returned.
        if(existList == null)
            existList = new BookLinkList();

        Debug.print("get bibleparse result "+foundData.size() + " " + existList);
        for (int i = 0; i < foundData.size(); i++) {
            ExtractedData item = foundData.get(i);
            for (int j = 0; j < item.bookLinkList.size(); j++) {
                Debug.print("parsed add " + item.bookLinkList.valueAt(j));
                existList.add(item.bookLinkList.valueAt(j));
            }
        }
        return existList;
    }


    public boolean isParseSuccessfull(){
        // True as soon as any part produced at least one link, so parts that failed or produced
        // nothing do not make the whole parse invalid.
        boolean valid = false;
        for (int i = 0; i < foundData.size(); i++) {
            if(foundData.get(i).bookLinkList.size() > 0){
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public void startParse(boolean extendedAnalysis) throws StringParseException {
        // The flag decides whether failed parts get the fallback pattern analysis in
        // parseSubString and whether whole-chapter references are recognised in parseBibleVerses.
        splitSubLinks(extendedAnalysis);
    }

    /**
     * first clean up, replace non-breaking spaces and make all letters lowercase
     *
     * @param rawString
     * @return
     */
    @Override
    public String baseReplaceStringSpecials(String rawString) {
        // Lowercasing always uses German rules, whatever locale the parser holds.
        return rawString.replaceAll("[\u00A0]", " ").toLowerCase(Locale.GERMAN);
    }

    /**
     * now we are more agressive, replace dashes and words of a chapterstring by their signs
     * and remove a trailing comma
     *
     * @param rawString
     * @return
     */
    @Override
    public String extendedReplaceStringSpecials(String rawString){
        // Replacements work on substrings anywhere in the text, and their order matters: "verse"
        // is handled before "vers", so "verse 3" becomes ": 3" rather than ":e 3"; likewise "5 und
        // 6" becomes "5 , 6" and "3 bis 5" becomes "3 - 5".
        String s =  rawString.replace('\u2014', '-')
                .replace('\u2013', '-')
                .replace("und", ",")
                .replace("bis", "-")
                .replace("oder", ";")
                .replace("verse", ":")
                .replace("vers", ":")
                .replace("kapitel", "")
                .replace("vgl.","").trim();
        // Example: "3:4," becomes "3:4", so the verse parser does not see an empty final list
        // entry.
        if(s.endsWith(",")){
            s = s.substring(0,s.length()-1).trim(); // remove last commas
        }
        return s;
    }


    /**
     * if a multiline string, we have also to know which part of string is relavant for which found value
     */
    protected void splitSubLinks(boolean extendedAnalysis) throws StringParseException {
        // Each call replaces foundData with a new list, but the last book, chapter and type fields
        // are kept, so a reparse without resetLastFoundData can still borrow from the earlier one.
        int indexSemicolon;
        int parsePointer = 0; // dont loose original string with semicolons
        int splitPos;
        foundData= new ArrayList<ExtractedData>();

        try {
            // first check for the ';' seperators, do bible searches for each one indiviually,
            // so it is known which data is from which part of the string
            while((indexSemicolon = baseRawString.indexOf(';', parsePointer))>=0){
                splitPos = indexSemicolon;
                Debug.print("part "+parsePointer+" "+splitPos);
                Debug.print("go substring '"+baseRawString.substring(parsePointer, splitPos)+" extended:"+extendedAnalysis);
                // A part with a dash followed later by a colon is cut at the dash: for "mat
                // 4:8-5:9" the first call parses "mat 4:8", then parsePointer moves past the dash
                // and "5:9" is parsed as its own part, which borrows the book and gives chapter 5
                // verse 9.
                if(extendedAnalysis){
                    String subString = baseRawString.substring(parsePointer, splitPos);
                    int indexDash = subString.indexOf('-');
                    if(indexDash != -1) {
                        int index2 = subString.indexOf(":", indexDash);
                        if (index2 != -1) {
                            // indexDash is relative to subString
                            parseSubString(parsePointer, parsePointer + indexDash, extendedAnalysis);
                            parsePointer = parsePointer + indexDash + 1;
                        }
                    }
                }
                parseSubString(parsePointer, splitPos, extendedAnalysis);
                // Same as setting parsePointer to splitPos + 1, i.e. just past the semicolon.
                parsePointer += splitPos - parsePointer +1; // jump over string to analyse and ';' sign
            }

            // check if something is left after last ';' char
            splitPos = baseRawString.length();
            // The remainder is parsed only if it has at least two characters: for "mat 4:3;5" the
            // pointer is 8 and the length 9, so the trailing "5" is not parsed.
            if(parsePointer < splitPos-1){
                parseSubString(parsePointer, splitPos, extendedAnalysis);
            }
        } catch (StringIndexOutOfBoundsException e) {
            Debug.print("splitSubLinks, last part not valid "+e.getCause());
            throw new StringParseException(-1, "splitSubLinks, last part not valid");
        }
    }


    /**
     * Skips spaces from the current position, then requires expectedChar there; the pointer is
     * left on that character, not past it, and running out of characters raises an index
     * exception.
     */
    protected void checkPosition(String rawData, IntPointer position, char expectedChar) throws StringParseException {
        while (rawData.charAt(position.pointer) == ' ') {
            position.pointer++;
        }
        if (rawData.charAt(position.pointer) != expectedChar) {
            Debug.printError("unexpected char at pos "+position + " in '"+rawData+"'");
            throw new StringParseException(-1, "example 'mat 4:8-5:9");
        }
    }

    /**
     * The part is added to foundData before analysis, so a part whose analysis throws still stays
     * in the list, just without links.
     */
    private void parseSubString(int start, int splitPos, boolean extendedAnalysis) throws StringParseException {
        ExtractedData subData = new ExtractedData();

        subData.dataRawStart = start;
        subData.dataRawEnd = splitPos;
        foundData.add(subData);

        // Moves the start to the first letter or digit, so leading spaces or punctuation do not
        // hide a book name; the end offset stays unchanged.
        while (!isCharOrNumber(baseRawString.charAt(subData.dataRawStart))) {
            subData.dataRawStart++;
        }
        if(extendedAnalysis){
            try {
                // The basic analysis runs first; only when it throws are the patterns below tried
                // on the same part.
                baseSubStringAnalyse(subData, true);
            } catch (StringParseException e) {
                // no dataset found, try to analyse this substring in an experimental way...
                Debug.print("catched StringParseException "+e.getMessage());

                String rawData = baseRawString.substring(subData.dataRawStart, subData.dataRawEnd);
                int doublepointIndex = rawData.indexOf(':');
                int dashIndex =rawData.indexOf('-');
                IntPointer pointer = new IntPointer();

                // Requires a colon after offset 3 and a dash after the colon: in "mat 4:8-5:9" the
                // colon is at 5 and the dash at 7, giving one link from 4:8 to 5:9.
                if(doublepointIndex>3 && dashIndex>doublepointIndex){

                    // Text: Bsp mal 3:19-4:6 or mat 4:8-5:9

                    int bookIndex = parseNextBibleBookString(rawData, pointer);
                    if(bookIndex<0){
                        throw new StringParseException(-1, "bookname not found '"+rawData+"'");
                    }
                    int startchapter = getNextNumber(rawData, pointer);
                    int startVers = getNextNumber(rawData, pointer);
                    checkPosition(rawData, pointer, '-');
                    int endChapter = getNextNumber(rawData, pointer);
                    int endVers = getNextNumber(rawData, pointer);
                    addBookLinkDataMultiChapter(subData, bookIndex, startchapter, startVers, endChapter, endVers);
                    lastBibleStringTyp = STRING_TYP_VERSINKLUDED;

                } else if(doublepointIndex<0 && dashIndex>3){

                    // Text: Bsp mal 3-4

                    int bookIndex = parseNextBibleBookString(rawData, pointer);
                    if(bookIndex<0){
                        throw new StringParseException(-1, "bookname not found '"+rawData+"'");
                    }
                    int chapterStart = getNextNumber(rawData, pointer);
                    int chapterEnd = getNextNumber(rawData, pointer);
                    addBookLinkDataMultiChapter(subData, bookIndex, chapterStart, 1, chapterEnd, 999);
                    lastBibleStringTyp = STRING_TYP_WHOLECHAPTER;
                } else if(isNumber(rawData.charAt(0))){
                    // a single integer char at start means its a verse value
                    // or 4a, 4b, 4c string....

                    if(lastBibleBookIndex>=0 && lastBibleChapter>0) {
                        // A chapterEndIndex of -1 makes parseBibleVerses read the verse text from
                        // offset 0 of the part.
                        subData.chapterEndIndex=-1; // ugly parse (it's just verse without chapter)
                        subData.bookIndex = lastBibleBookIndex;
                        subData.chapter = lastBibleChapter;
                        parseBibleVerses(subData, extendedAnalysis);
                    } else {
                        throw new StringParseException(-1, "unknown content, no biblestring '"+rawData+"'");
                    }
                } else {
                    throw new StringParseException(-1, "unknown content, starts with character but is unknown name '"+rawData+"'");
                }
            }
        } else {
            baseSubStringAnalyse(subData, false);
        }
    }

    protected void baseSubStringAnalyse(ExtractedData subData, boolean extendedAnalysis) throws StringParseException {
        boolean singleIntFound;

        // A part counts as a bare number when its first character is not a letter, the character
        // two places later is not a letter, and it does not start with a digit followed by '.':
        // "3:4" qualifies, while "1 kor" (letter at offset 2) and "2. mose" (digit then '.') are
        // read as book names.
        if(!isChar(baseRawString.charAt(subData.dataRawStart)) &&
                !(baseRawString.length()>(subData.dataRawStart +2) && isChar(baseRawString.codePointAt(subData.dataRawStart +2)))&&
                !(isNumber(baseRawString.charAt(subData.dataRawStart)) && baseRawString.length()>(subData.dataRawStart+1) && baseRawString.charAt(subData.dataRawStart+1)=='.')) {
            singleIntFound = true;
        } else {
            singleIntFound = false;
        }


        if(!singleIntFound){
            boolean success=false;
            try {
                // The strict lookup throws when no book matches, which triggers the second
                // attempt; an exception from that second call goes to the caller.
                success = parseBibleBookString(subData, false);
            } catch (StringParseException e) {
                success = parseBibleBookString(subData, true); // second try with extended book name analysis
            }
            if(success){
                // parseBibleChapter either returns true or throws, so verses are parsed whenever a
                // chapter was read.
                if(parseBibleChapter(subData)){
                    parseBibleVerses(subData, extendedAnalysis);
                }
            }
        } else {

            // It's not clear at this point, what follows, could be a chapter (1. 2. ...) or verse (<8)
            if(lastBibleBookIndex < 0){
                throw new StringParseException(0, "String doesn't start with valid bookstring and no last-book available '"+baseRawString+"' (extended "+extendedAnalysis);
            }
            subData.bookIndex = lastBibleBookIndex;

            // A colon means chapter and verse for the last book; a bookEndIndex of -1 makes
            // parseBibleChapter start reading at offset 0 of the part.
            if(baseRawString.substring(subData.dataRawStart, subData.dataRawEnd).contains(":")){ // may occur if previous string was a multi-chapterstring
                subData.bookEndIndex=-1; // ugly parse (it's just chapter and verse without book)
                if(parseBibleChapter(subData)){
                    if(parseBibleVerses(subData, extendedAnalysis)){ // check for valid verse
                        lastBibleStringTyp = STRING_TYP_VERSINKLUDED;
                    }
                }
            } else {

                // expecting a whole chapter -> add all verses
                if(lastBibleStringTyp == STRING_TYP_WHOLECHAPTER){
                    Debug.print("single int, chapter");
                    // set chapter, handle whole chapter
                    if(parseBibleChapter(subData)){
                        parseBibleVerses(subData, extendedAnalysis);
                    }
                } else if(lastBibleStringTyp == STRING_TYP_VERSINKLUDED){
                    Debug.print("single int, vers");
                    // it's just an verse without chapter
                    subData.chapter = lastBibleChapter;
                    subData.chapterEndIndex=-1; // ugly parse (it's just verse without chapter)
                    parseBibleVerses(subData, extendedAnalysis);
                } else {
                    throw new StringParseException(-1, "unknown integer '"+baseRawString.substring(subData.dataRawStart, subData.dataRawEnd)+"'");
                }
            }
        }
    }

    /**
     * Skips leading non-alphanumerics, always takes the next three characters and then extends
     * through the following letters and digits; for "1. mose 3:4" the three-character step crosses
     * ". " and the run ends at offset 7, giving "1.mose" after spaces are removed. The pointer is
     * left after the name so the caller can read the numbers that follow.
     */
    protected int parseNextBibleBookString(String rawString, IntPointer pointer){
        int result=-1;
        String tempString;
        int lenght;

        lenght = rawString.length();
        while(pointer.pointer < lenght && !isCharOrNumber(rawString.charAt(pointer.pointer))){
            pointer.pointer++;
        }

        int startPointer =pointer.pointer;
        pointer.pointer+=3;

        while(pointer.pointer<lenght && isCharOrNumber(rawString.charAt(pointer.pointer))){
            pointer.pointer++;
        }

        if(startPointer < pointer.pointer) {
            tempString = rawString.substring(startPointer, pointer.pointer).replaceAll("[ \u00A0]", "");
            Debug.print("searchfor bookRawString " + tempString);
            result = findBibleBookIndex(tempString, getLocale());
        }
        return result;
    }

    /**
     *
     * @param rawData
     * @param extendedAnalysis  if true, a missing "." and spelling replacements of the book name are tried
     * @throws StringParseException
     */
    protected boolean parseBibleBookString(ExtractedData rawData, boolean extendedAnalysis) throws StringParseException {
        // Returns true with bookIndex set, or throws; an empty part returns false. In extended
        // mode a name that still does not match but starts with a digit falls back to the last
        // book.
        String tempString;
        String rawString;
        String [] replaces;
        String[] strings;
        int result;
        boolean bReturn=false;

        rawString = baseRawString.substring(rawData.dataRawStart, rawData.dataRawEnd);

        if(rawString.length()<1){
            bReturn = false;
        } else {

            Debug.print("parse book "+rawString+", last was "+lastBibleBookIndex+" "+ lastBibleChapter + " ext "+extendedAnalysis);

            BaseStringParser.IntPointer pointer = new BaseStringParser.IntPointer();
            tempString = "";

            // 2. Mose  2. Thessalonicher ...
            if(isNumber(rawString.charAt(0))){
                // A name starting with a number keeps its first two characters, such as "2.", and
                // reads the rest from offset 2, so the number is not taken as a chapter.
                pointer.pointer = 2;
                tempString = rawString.substring(0, 2);
            }

            tempString += getNextStringToNumber(rawString, pointer);
            // The offset within the part where the book text ends; parseBibleChapter starts
            // reading the chapter one character after it.
            rawData.bookEndIndex = pointer.pointer;
            tempString = tempString.replaceAll("[ ]", ""); // remove spaces

            Debug.print("find book " + tempString + ", last was " + lastBibleBookIndex);
            result = findBibleBookIndex(tempString, getLocale());
            // The strict pass stops here so baseSubStringAnalyse can retry with extended analysis.
            if (result == -1 && !extendedAnalysis) {
                throw new StringParseException(0, "bookstring not parseable '" + tempString + "' (extended " + extendedAnalysis);
            }
            if (result == -1 && extendedAnalysis) {
                // Example: "2mose" becomes "2.mose" when no book matched without the dot.
                if (isNumber(tempString.charAt(0)) && isChar(tempString.charAt(1))) {  // maybe missing "." after the number
                    tempString = tempString.substring(0, 1) + '.' + tempString.substring(1);
                }
                // it's still not working, maybe a wrong spelling? try the replacements of the ressources
                tempString = tempString.replace('\uc3a4', '\ufffd').replace('\uc3b6', '\ufffd');

                // Each resource entry is a comma-separated row whose first item replaces every
                // later item: for a row "a,b,c", every "b" and "c" in the name becomes "a" before
                // the second lookup.
                replaces = MainActivity.getPublicationLocaleRessources(getLocale()).getStringArray(R.array.bible_book_replacements);
                for (int i = 0; i < replaces.length; i++) {
                    strings = replaces[i].split("[,]");
                    for (int j = 1; j < strings.length; j++) {
                        tempString = tempString.replace(strings[j], strings[0]);
                    }
                }
                result = findBibleBookIndex(tempString, getLocale());
            }
            // A name that still matched nothing but starts with a digit is treated as a number
            // belonging to the last book; bookEndIndex 0 makes the chapter read start at offset 1.
            if (result == -1 && lastBibleBookIndex >= 0 && isNumber(tempString.charAt(0))) {
                result = lastBibleBookIndex;
                rawData.bookEndIndex = 0; // we have no bookstring valid value, just take last book and go on
            } else if (result == -1) {
                throw new StringParseException(0, "string found but not a biblebookstring or no lastBibleBookIndex available'" + tempString + "' (extended " + extendedAnalysis);
            }
            rawData.bookIndex = result;

            if (rawData.bookIndex < 0) {
                throw new StringParseException(0, "bookstring not parseable '" + tempString + "' (extended " + extendedAnalysis);
            } else {
                bReturn=true;
            }
        }
        return bReturn;
    }

    /**
     * Books listed by isOneChapterBook get chapter 1 without reading a number, and the verse text
     * starts right after the book name; otherwise the token after the book name must parse as an
     * integer or the call throws.
     */
    public boolean parseBibleChapter(ExtractedData rawData) throws StringParseException {
        if (isOneChapterBook(rawData.bookIndex)) {
            rawData.chapter = 1;
            rawData.chapterEndIndex = rawData.bookEndIndex;
        } else {
            rawData.chapter = -1;
            String rawString = baseRawString.substring(rawData.dataRawStart, rawData.dataRawEnd);
            BaseStringParser.IntPointer pointer = new BaseStringParser.IntPointer(rawData.bookEndIndex+1);
            String tempString = getNextString(rawString, pointer);
            // Points at the last character of the chapter token within the part; parseBibleVerses
            // and the whole-chapter check rely on this offset.
            rawData.chapterEndIndex = pointer.pointer-1;

            try {
                rawData.chapter = Integer.parseInt(tempString);
            } catch (NumberFormatException e) {
                rawData.chapter = -1;
                throw new StringParseException(-1,
                        "chapter parse exception'" + tempString + "'");
            }
        }
        return true;
    }

    public boolean parseBibleVerses(ExtractedData rawData, boolean extendedAnalysis) throws StringParseException {
        String rawVersString;
        String tempString;
        int indexDash, indexKomma;
        Integer startVers=-1, EndVers=-1;

        // Only in extended mode: if the chapter token ends on the last character of the part, the
        // part names a whole chapter, e.g. "mat 5" gives 5:1 to 5:999.
        if(extendedAnalysis && rawData.chapterEndIndex == (rawData.dataRawEnd - rawData.dataRawStart - 1)){

            // nothing follows the chapter, so it is a whole chapter

            if(rawData.bookIndex<0 || rawData.chapter<0){
                throw new StringParseException(StringParseException.BSPEXCEPTION_CAUSE_VERSE, "chapterEndIndex == last character but no rawData.bookIndex or rawData.chapter set '"+rawData+"'");
            } else {
                lastBibleStringTyp = STRING_TYP_WHOLECHAPTER;
                addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, 1, 999); // this is complete chapter search
            }
        } else {
            // Everything after the chapter token is the verse text; with a chapterEndIndex of -1
            // that is the whole part.
            rawVersString = baseRawString.substring(rawData.dataRawStart, rawData.dataRawEnd).substring(rawData.chapterEndIndex + 1);
            Debug.print("parseBibleVerses '"+rawVersString+"' lasttype="+lastBibleStringTyp);
            // Without a colon the number after the book is a chapter, not a verse, unless the book
            // has one chapter or the previous part already held verses.
            if (!rawVersString.contains(":") && !isOneChapterBook(rawData.bookIndex) && lastBibleStringTyp != STRING_TYP_VERSINKLUDED) {
                throw new StringParseException(StringParseException.BSPEXCEPTION_CAUSE_VERSE, "is chapter, not vers '" + rawVersString + "'");
            } else {
                // skip all characters before the first number
                try {
                    int pointer=0;
                    // Skips any characters up to the first digit, so ": 3" becomes "3"; text with
                    // no digit runs off the end and is reported as a verse error.
                    while(!isNumber(rawVersString.charAt(pointer))){
                        pointer++;
                    }
                    rawVersString = rawVersString.substring(pointer, rawVersString.length());
                } catch (IndexOutOfBoundsException e) {
                    throw new StringParseException(StringParseException.BSPEXCEPTION_CAUSE_VERSE, "vers substring error '" + rawVersString + "'");
                }

                Debug.print("search verse: '"+rawVersString+"'");

                // Removes the letters a, b, c and spaces, so "4a" becomes "4" and "3 - 5" becomes
                // "3-5" before the separators are looked up.
                rawVersString = rawVersString.replaceAll("[abc ]", "");
                indexKomma = rawVersString.indexOf(',');
                indexDash = rawVersString.indexOf('-');

                // No comma and no dash: a single verse, stored as a range from that verse to
                // itself.
                if (indexKomma == -1 && indexDash == -1) {

                    // single verse
                    Debug.print("parse no komma/dash ");
                    try {
                        startVers = Integer.parseInt(rawVersString);
                        EndVers = startVers;
                        addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, EndVers);
                    } catch (NumberFormatException e) {
                        // not integer? maybe a string like "V. 53"
                        Debug.print("parseVers NumberFormatException "+e.getMessage());
                        rawVersString = rawVersString.replace("V.","").trim();
                        // A trailing non-digit is dropped, so "53." becomes "53".
                        if(!isNumber(rawVersString.charAt(rawVersString.length()-1))){ // drop a trailing non-number character
                            rawVersString = rawVersString.substring(0, rawVersString.length()-1);
                        }
                        try {
                            startVers = Integer.parseInt(rawVersString);
                            EndVers = startVers;
                            addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, EndVers);
                        } catch (NumberFormatException e1) {
                            if(!extendedAnalysis){
                                throw new StringParseException(0, rawVersString);
                            }
                            Debug.print("not parseable CaseA, insert dummy "+rawVersString);
                            // In extended mode a dummy link is recorded instead of failing, so the
                            // part still counts as producing a result.
                            rawData.bookLinkList.add(new BookLinkDummy("bible dummy"));
                        }
                    }

                } else if (indexKomma != -1 && indexDash == -1) {
                    // multi sub verse
                    try {
                        // Comma lists join only neighbouring pairs: "3,4,7" gives 3-4 and then
                        // 7-7, "3,5" gives 3-3 and 5-5, and "3,4,5" gives 3-4 and then 5-5. The
                        // pointer starts at -1 because each loop step first moves past the
                        // previous comma.
                        IntPointer intPointer = new IntPointer(-1);
                        do {
                            intPointer.pointer++;
                            tempString = getNextString(rawVersString, intPointer);
                            // Each token must end at a comma or at the end of the text; anything
                            // else means the list is malformed.
                            if(intPointer.pointer < rawVersString.length() && rawVersString.charAt(intPointer.pointer)!=','){
                                throw new StringParseException(0, "parse verse with komma but character is no komma '"+rawVersString+"' at "+intPointer.pointer);
                            }
                            Integer tempVers;
                            if(tempString==null || tempString.length()==0){
                                break;
                            } else {
                                tempVers = Integer.parseInt(tempString);
                            }
                            if(startVers==-1){
                                startVers = tempVers;
                            } else if(tempVers == startVers+1){
                                addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, tempVers);
                                startVers = -1;
                            } else {
                                addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, startVers);
                                startVers = tempVers;
                            }
                        } while(intPointer.pointer<rawVersString.length());
                        // A verse still waiting for a partner at the end of the list becomes a
                        // link of its own.
                        if(startVers!=-1){
                            addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, startVers);
                        }
                    } catch(NumberFormatException e){
                        throw new StringParseException(0, "vers not parseable '"+e.getCause()+"'");
                    }
                } else if (indexDash != -1) {
                    // verses from x to y
                    try {
                        // The plain case "3-5" gives one link 3-5; text that fails here, such as
                        // "11-7:15" or "1-3,5-7", is handled in the catch below.
                        startVers = Integer.parseInt(rawVersString.substring(0, indexDash));
                        EndVers = Integer.parseInt(rawVersString.substring(indexDash + 1, rawVersString.length()));
                        addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, EndVers);
                    } catch (NumberFormatException e) {
                        Integer bibleChapter2;
                        int tempVers;

                        // A colon after the dash means the range runs into another chapter:
                        // "11-7:15" in chapter c gives c:11 to c:999 and 7:1 to 7:15.
                        if(rawVersString.indexOf(':', indexDash) != -1){
                            // range into another chapter, e.g. "11-7:15"
                            startVers = Integer.parseInt(rawVersString.substring(0, indexDash));
                            addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, 999);
                            bibleChapter2 = Integer.parseInt(rawVersString.substring(rawVersString.indexOf('-')+1, rawVersString.indexOf(':')));
                            tempVers = Integer.parseInt(rawVersString.substring(rawVersString.indexOf(':')+1, rawVersString.length()));
                            addBookLinkData(rawData, rawData.bookIndex, bibleChapter2, 1, tempVers);

                        } else {
                            // Two ranges separated by a comma: for "1-3,5-7" the dash is at 1 and
                            // the comma at 3, giving links 1-3 and 5-7; only two ranges are read.
                            indexKomma = rawVersString.indexOf(',',indexDash);
                            if(indexKomma == -1){
                                throw new StringParseException(0, "vers not parseable '"+e.getCause()+"'");
                            }

                            // two ranges seperated by komma, e.g. "1-3,5-7"
                            startVers = Integer.parseInt(rawVersString.substring(0, indexDash));
                            tempVers = Integer.parseInt(rawVersString.substring(indexDash+1, indexKomma));
                            addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, tempVers);

                            indexDash = rawVersString.indexOf('-', indexKomma+1);

                            startVers = Integer.parseInt(rawVersString.substring(indexKomma+1, indexDash));
                            tempVers = Integer.parseInt(rawVersString.substring(indexDash+1, rawVersString.length()));
                            addBookLinkData(rawData, rawData.bookIndex, rawData.chapter, startVers, tempVers);
                        }
                    }
                } else {
                    throw new StringParseException(0, rawVersString + " could not be decoded!");
                }
                // Any part that reached verse parsing sets the type to verse, so a following bare
                // number is read as a verse.
                lastBibleStringTyp = STRING_TYP_VERSINKLUDED;
            }
        }
        return true;
    }

    /**
     * Single-chapter form of addBookLinkDataMultiChapter, using the same chapter for start and
     * end.
     */
    protected void addBookLinkData(ExtractedData rawData, int bookIndex, int chapter, int startVers, int endVers){
        Debug.print("add data "+bookIndex+" "+chapter+":"+startVers+"-"+endVers);
        addBookLinkDataMultiChapter(rawData, bookIndex, chapter, startVers, chapter, endVers);
        Debug.print("found data ");
    }

    /**
     * Every added link moves the borrowing state to its book and end chapter, so after "mat
     * 4:8-5:9" a following bare verse is taken from chapter 5.
     */
    protected void addBookLinkDataMultiChapter(ExtractedData rawData, int bookIndex, int startchapter, int startVers, int endChapter, int endVers){
        BookLink booklink = new BookLinkBible(bookIndex, startchapter, startVers, endChapter, endVers, getLocale());

        rawData.bookLinkList.add(booklink);

        lastBibleBookIndex = bookIndex;
        lastBibleChapter = endChapter;
    }

    /**
     * get index of the first bible book whose name starts with the given string
     *
     * @param bookString shortname book string
     * @return
     */
    public static int findBibleBookIndex(String bookString, Locale locale) {
        // Names shorter than two characters return -1 without a lookup; otherwise the first book
        // in list order whose name starts with the given text wins, so a short prefix that fits
        // several books resolves to the earliest one.
        String s;
        int result = -1;

        // mat, matt, matth, matthä ...
        if(bookString.length()>=2){
            // Lowercases with the default locale, matching the lowercased cache entries; a
            // trailing "." is dropped so "mat." searches for "mat".
            s = bookString.toLowerCase();
            if (s.endsWith(".")) { // ignore a trailing "."
                s = s.substring(0, s.length() - 1);
            }

            // The locale argument only matters when the cache is empty; otherwise the cached names
            // are used as they are.
            ArrayList<String> bookList = getBaseBookList(locale);

            for(int i=0; i< bookList.size(); i++){
                if(bookList.get(i).startsWith(s)) {
                    result = i;
                    Debug.print("#SP found bible book index: "+i);
                    break;
                }
            }
            if(result < 0){
                Debug.printError("findBibleBookIndex "+s+" not found "+bookList);
            }

        }

        return result;
    }

    /**
     * Returns the text from its first digit on; text without any digit raises an index exception.
     */
    protected String skipToFirstNumber(String string){
        int pointer=0;
        // skip everything before the first number
        while (!isNumber(string.charAt(pointer))) {
            pointer++;
        }
        return string.substring(pointer);
    }

    /**
     * Fixed indices into the book name list that are treated as books with a single chapter, so no
     * chapter number is read for them.
     */
    protected boolean isOneChapterBook(int bookIndex){
        // indices of books with only one chapter
        return bookIndex == 30
                ||bookIndex == 56
                ||bookIndex == 62
                ||bookIndex == 63
                ||bookIndex == 64;
    }

    private ExtractedData getFirstEntry(){
        // With no parts, an empty ExtractedData is returned, whose bookIndex and chapter of -1
        // make the checks below false.
        return foundData.size()>0?foundData.get(0):new ExtractedData();
    }

    public boolean dataValid() {
        ExtractedData data = getFirstEntry();
        // Looks only at the first part; later parts do not affect the result.
        return data.bookIndex >= 0 && data.chapter >= 0;
    }

    public boolean bookFound(){
        ExtractedData data = getFirstEntry();
        return data.bookIndex >= 0 ;
    }

    public boolean chapterFound(){
        ExtractedData data = getFirstEntry();
        return data.chapter >= 0;
    }

    public static String getFullBiblebookName(Integer bookIndex, Locale locale) {
        // Loaded from the resources on each call, not from the cache; an index outside the array
        // raises an exception.
        String[] bookList = MainActivity.getPublicationLocaleRessources(locale).getStringArray(R.array.bible_book_full_names);
        return bookList[bookIndex];
    }

    public String getChapter() {
        ExtractedData data = getFirstEntry();
        // Gives "-1" when no chapter was found.
        return "" + data.chapter;
    }

    public BookLinkBible getBookLinkData(){
        ExtractedData data = getFirstEntry();
        // The first link of the first part, or null when that part produced none.
        return data.bookLinkList.size()>0?(BookLinkBible)data.bookLinkList.valueAt(0):null;
    }

    public int getBookEndIndex(){
        ExtractedData data = getFirstEntry();
        return data.bookEndIndex;
    }

    public int getChapterEndIndex(){
        ExtractedData data = getFirstEntry();
        return data.chapterEndIndex;
    }

    /**
     * Build a cached list of the lowercase book names without spaces from the locale ressources.
     * The values are to be recognized when bible book names are parsed.
     *
     * @param locale
     * @return
     */
    protected static ArrayList<String> getBaseBookList(Locale locale){
        // The list is built from the locale passed on the first call after a reset: each full name
        // is lowercased and its spaces are removed, so "2. Mose" is stored as "2.mose".
        if(mBaseBookList==null) {
            String[] bookList = MainActivity.getPublicationLocaleRessources(locale).getStringArray(R.array.bible_book_full_names);
            ArrayList<String> preparedList = new ArrayList<>();
            for (int i = 0; i < bookList.length; i++) {
                preparedList.add(bookList[i].toLowerCase().replace(" ", ""));
            }
            mBaseBookList = preparedList;
        }
        return mBaseBookList;
    }

    // Extracted raw-data.
     class ExtractedData{
        /**
         * Start and end offsets of the part in baseRawString, end exclusive; bookEndIndex and
         * chapterEndIndex are offsets within the part, and -1 in them marks a part without book or
         * chapter text.
         */
        int dataRawStart=-1;
        int dataRawEnd=-1;
        int bookEndIndex=0;
        int chapterStartIndex=-1;
        int chapterEndIndex=0;
        /**
         * Links found for this part, in the order they were added.
         */
        BookLinkList bookLinkList = new BookLinkList(0, 0);
        /**
         * Index into the book name list, -1 until a book is found or borrowed.
         */
        int bookIndex = -1;
        int chapter = -1;

        @Override
        public String toString(){
            String result = "";
            for (int i = 0; i < bookLinkList.size(); i++) {
                result += bookLinkList.valueAt(i) +"; ";
            }
            return result;
        }
    }

    /**
     * Every instance logs its message when it is created; BSPEXCEPTION_CAUSE_VERSE marks failures
     * in the verse stage.
     */
    public static class StringParseException extends BaseStringParseException {
        static final int BSPEXCEPTION_CAUSE_VERSE = 10;
        private static final long serialVersionUID = 1L;

        public StringParseException(int type, String message) {
            super(type, message);
            Debug.print("StringParseException! "+message);
        }
    }
}
