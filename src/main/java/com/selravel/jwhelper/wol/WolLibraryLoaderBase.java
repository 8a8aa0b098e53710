/*
 * Builds the list of publication categories that a locale's wol menu page offers and turns each
 * into a download task. getTaskList fetches the menu through BookListLoader and sorts the entries.
 * It maps each printable name to an internal category name and records every mapped category in a
 * MetaWriterCategory, which is then written to XML. It returns only the tasks the subclass reports
 * as not yet existing. WolListLoaderBase walks the card list inside the page's content div, and
 * when a pageList navigation is present it parses each linked sub page instead. The four list
 * loaders here differ only in how onEntryFound turns a card into an entry, and ActiveDownloads is
 * a process-wide registry of running downloads.
 */
package com.selravel.jwhelper.wol;

import android.content.res.Resources;

import androidx.annotation.Keep;
import androidx.core.app.AppOpsManagerCompat;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.SingleAtTime;
import com.selravel.jwhelper.datatypes.MetaDataClasses$MetaInfo;
import com.selravel.jwhelper.htmlparser.BaseReadXml;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.MetaInfoText;
import com.selravel.jwhelper.library.MetaWriterCategory;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.xml.HttpHtmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WolLibraryLoaderBase<L extends WolParserLibrary> extends BaseTreadedLoader<WolLibraryLoaderBase.TaskItem, Object> {
    /**
     * Returned by getLocale, which getTaskList reads to choose the menu URL, the label resources
     * and the category idents.
     */
    public final Locale mLocale;

    public WolLibraryLoaderBase(Locale locale) {
        mLocale = locale;
    }

    @Keep
    public static boolean isDownloadRunning() {
        // True while at least one download is registered in the shared ActiveDownloads instance.
        return !ActiveDownloads.getInstance().isEmpty();
    }

    /**
     * Builds the key with getKey, which throws IllegalStateException for any ident that is not a
     * LibraryRootItemIdent.
     */
    public static void unregisterItemLoad(IdentTools.LibraryItemIdent item) {
        ActiveDownloads downloads = ActiveDownloads.getInstance();
        downloads.remove(downloads.getKey(item));
    }

    /**
     * Checks the print name against the localized category labels in a fixed order and returns the
     * first match, so a name containing two labels gets the earlier one. Every check except
     * brochures is a substring test, and brochures needs an exact match. Example: a name
     * containing the books label returns "books". An unmatched name is logged and thrown as
     * LibraryException, which getTaskList catches to skip that single entry.
     */
    public String convertWolCategoryPrintNameToAppInternalName(String printName, Resources publLoc) throws LibraryException {
       if (printName.contains(publLoc.getString(R.string.wol_sublist_importstring_watchtower_main))) {
            return "wt";
        } else if (printName.contains(publLoc.getString(R.string.wol_maincategory_kingdomministry))) {
            return "km";
        } else if (printName.contains(publLoc.getString(R.string.wol_maincategory_meetingsworkbook))) {
            return "mwb";
        } else if (printName.contains(publLoc.getString(R.string.wol_sublist_importstring_awake_main))) {
            return "g";
        } else if (printName.contains(publLoc.getString(R.string.wol_maincategory_books))) {
            return "books";
        } else if (printName.contains(publLoc.getString(R.string.wol_maincategory_yearbooks))) {
            return "yearbooks";
        } else if (printName.contains(publLoc.getString(R.string.wol_maincategory_insight))) {
            return "insight";
        } else if (printName.contains(publLoc.getString(R.string.wol_maincategory_tracts))) {
            return "tracts";
        } else if (printName.equals(publLoc.getString(R.string.wol_maincategory_brochures))) {
            return "brochures";
        } else {
            Debug.printError("Book not implemented yet " + printName);
            throw new LibraryException("Book not implemented yet " + printName);
        }
    }

    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public final ArrayList<TaskItem> getTaskList(ProgressUpdate progress) throws IOException, XmlPullParserException {
        Locale loc = getLocale();
        // A null result means the locale has no known menu page, which ends the whole task list
        // with an IOException.
        String url = AppOpsManagerCompat.getPublicationUrl("menuPublications", loc);

        if (url == null) {
            throw new IOException("no publication url found for locale " + loc);
        }
        // The desktop variant of the page is requested, and BookListLoader follows one level of
        // sub-page navigation if the menu has it.
        ArrayList<WolParserTools$WebContentData> sub = new BookListLoader().getWolContentData(url + "?site=desktop");

        // Sorting uses the entries' natural order, so the returned tasks follow that order rather
        // than the page order.
        Collections.sort(sub);

        // Receives every category that maps successfully, including ones already stored, and is
        // written out after the loop.
        MetaWriterCategory correctedBookList = new MetaWriterCategory(loc);
        ArrayList<TaskItem> missingBooks = new ArrayList<>();
        for (int i = 0; i < sub.size(); i++) {
            WolParserTools$WebContentData book = sub.get(i);
            String printableName = book.getPrintableName();

              // An entry whose name contains the localized label for that category gets the
              // internal name km stored in its content map.
              if (printableName.contains(MainActivity.getPublicationLocaleRessources(getLocale()).getString(R.string.wol_maincategory_kingdomministry))) {
                book.mContent.put("intName", "km");
            }
            book.getPrintableName();

            // These resources supply the localized labels that
            // convertWolCategoryPrintNameToAppInternalName compares against.
            Resources resources = MainActivity.getPublicationLocaleRessources(loc, JWHelperApplication.getContext());
            try {
                String category = convertWolCategoryPrintNameToAppInternalName(printableName, resources);
                // The ident only carries the mapped category and the locale, and it is shared by
                // the category list and the task.
                IdentTools.LibraryRootItemIdent categoryLibIdent = new IdentTools.LibraryRootItemIdent() {
                    @Override
                    public String getIntName() {
                        return category;
                    }

                    @Override
                    public Locale getLocale() {
                        return loc;
                    }
                };

                MetaInfoText metaInfo = new MetaInfoText(printableName);
                correctedBookList.getList(true).putItem(categoryLibIdent, metaInfo);

                TaskItem item = new TaskItem();
                item.ident = categoryLibIdent;
                item.url = book.mUrl;
                item.meta = metaInfo;
                // Only categories the subclass does not already hold become tasks, while existing
                // ones still go into the written category list.
                if (!isAlreadyExisting(item)) {
                    missingBooks.add(item);
                }
            } catch (LibraryException e) {
                // An unmapped category is logged and skipped, so one unknown entry does not abort
                // the list.
                Debug.printError(e.getMessage());
            }
        }

        // Written before the bible step, so the category list is stored even if that step fails.
        correctedBookList.writeContent2Xml();
        try {
            // The locale's default bible is looked up and flagged as wol_default. A WolException
            // here is wrapped as an IOException, and then no tasks are returned.
            WolContentLoaderBible loaderBible = WolLoaderFactory.getBibleLoader(loc);
            StorageBible bible = StorageInfoFactory.getStorageBible(loaderBible.loadWolDefaultBibleString(), loaderBible.mLocale);
            bible.setDefaultBibleFlag("wol_default");
            return missingBooks;
        }catch (WolException wolException) {
            throw new IOException(wolException);
        }
    }

    /**
     * Decides per concrete loader whether a task is dropped from the list returned by getTaskList.
     */
    public abstract boolean isAlreadyExisting(TaskItem item);

    /**
     * One category download: the page url, the meta info holding the printed name, and the
     * category ident.
     */
    public static class TaskItem {
        public String url;
        public MetaDataClasses$MetaInfo meta;
        public IdentTools.LibraryRootItemIdent ident;
    }

    /**
     * Keys have the form locale + "#" + internal name, for example Locale.GERMAN with books gives
     * "de#books".
     */
    public static class ActiveDownloads extends SingleAtTime {
        public static ActiveDownloads instance;

        /**
         * Synchronized so that two threads calling this at the same time get the same lazily
         * created instance.
         */
        public synchronized static ActiveDownloads getInstance() {
            if (instance == null) {
                instance = new ActiveDownloads();
            }
            return instance;
        }

        /**
         * Only root item idents have a key, and any other ident type throws IllegalStateException.
         */
        public final String getKey(IdentTools.LibraryItemIdent item) {
            if (item instanceof IdentTools.LibraryRootItemIdent) {
                IdentTools.LibraryRootItemIdent bookIdent = (IdentTools.LibraryRootItemIdent) item;
                return item.getLocale() + "#" + bookIdent.getIntName();
            } else {
                throw new IllegalStateException("Not implemented " + item);
            }
        }
    }

    public static abstract class WolListLoaderBase {
        /**
         * First parses the page while allowing sub navigation. If SubPageListFoundException
         * reports sub-page links, the entries of each sub page are concatenated in link order
         * instead. Sub pages are parsed with expectSubNavigation false, so they cannot raise that
         * exception again.
         */
        public ArrayList<WolParserTools$WebContentData> getWolContentData(String mainMenuUrl) throws IOException, XmlPullParserException {
            ArrayList<WolParserTools$WebContentData> contentData;
            try {
                contentData = extractContentData(mainMenuUrl, true);
            } catch (SubPageListFoundException e) {
                //found a sub menu navigation
                ArrayList<String> foundSubList = e.mFoundSubList;
                contentData = new ArrayList<>();
                try {
                    for (String subListUrl : foundSubList) {
                        contentData.addAll(extractContentData(subListUrl, false));
                    }
                } catch (SubPageListFoundException e2) {
                    //there are never 3 entry levels!
                    throw new IllegalStateException("Should never occur");
                }
            }
            return contentData;
        }

        /**
         * Scans everything after the div with id content. Each li whose role contains presentation
         * contributes its anchors through handleItemLink. With expectSubNavigation set, the first
         * ul whose class contains pageList ends the scan: its links are collected and thrown in
         * SubPageListFoundException. The parser is closed on every exit path, including
         * exceptions.
         */
        public ArrayList<WolParserTools$WebContentData> extractContentData(String url, boolean expectSubNavigation) throws IOException, XmlPullParserException, SubPageListFoundException {
            HttpHtmlParser parser = null;
            ArrayList<WolParserTools$WebContentData> contentData = new ArrayList<>();
            try {
                parser = new HttpHtmlParser(ConfigUtils.toAbsWolUrl(url));
                parser.setTyp(2);
                parser.stepInToTag("div", "id", "content");
                parser.requireStartTag("div");
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        String role = parser.getAttribute("role");
                        //walk through role=presentation elements
                        if (name.equals("li") && role != null && role.contains("presentation")) {
                            // Each anchor with an href inside the item is one card, and after
                            // handleItemLink the parser must sit on that anchor's end tag.
                            while (parser.stepInToTag("a", "href", null)) {
                                handleItemLink(parser, contentData);
                                parser.requireEndTag("a");
                            }
                            // The parser must end on the li end tag, which requireEndTag checks,
                            // before the outer scan continues.
                            parser.stepOutToTag();
                            parser.requireEndTag("li");
                            continue;
                        }
                        //check for navigation to deeper sublist, if any
                        if (expectSubNavigation && name.equals("ul") && parser.getAttribute("class") != null && parser.getAttribute("class").contains("pageList")) {
                            //sub Navigation found
                            ArrayList<String> foundSubList = new ArrayList<>();
                            // Walks the ul's children up to its end tag, reading hrefs from li
                            // anchors and skipping any other child whole.
                            while (parser.nextTag() != XmlPullParser.END_TAG) {
                                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("li")) {
                                    while (parser.stepInToTag("a", "href", null)) {
                                        parser.requireStartTag("a");
                                        foundSubList.add(parser.getAttribute("href"));
                                        parser.stepOutToTag();
                                        parser.requireEndTag("a");
                                    }
                                } else {
                                    parser.skip();
                                }
                            }
                            // A pageList without links is treated as a malformed page rather than
                            // as an empty list.
                            if (foundSubList.size() == 0) {
                                throw new XmlPullParserException("Publication sublist element present but no links found ");
                            }
                            throw new SubPageListFoundException(foundSubList);
                        }
                    }
                }
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
            return contentData;
        }

        /**
         * Reads the card inside one anchor. The title comes from the cardTitleBlock lines, the
         * detail from the cardTitleDetail text, and the thumbnail from the cardThumbnail img src,
         * while other children are skipped. Each loop stops at an end tag, so the outer one ends
         * at the anchor's end tag for the caller to check.
         */
        public void handleItemLink(HttpHtmlParser parser, ArrayList<WolParserTools$WebContentData> contentData) throws IOException, XmlPullParserException {
            String url = parser.getAttribute("href");
            String title = null;
            String detail = null;
            String thumbnail = null;
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                String tagname = parser.getName();
                String className = parser.getAttribute("class");
                if (isCardClass("cardTitleBlock", tagname, className)) {
                    while (parser.nextTag() != XmlPullParser.END_TAG) {
                        if (parser.getName().equals("div")) {
                            String ac = parser.getAttribute("class");
                            if (ac != null && ac.contains("cardLine1")) {
                                title = BaseReadXml.trimAllWhitespace(parser.skip());
                            } else if (ac != null && ac.contains("cardLine2")) {
                                // The second line is appended after a newline, for example "Line
                                // one\nLine two".
                                title = title + "\n" + BaseReadXml.trimAllWhitespace(parser.skip());
                            } else {
                                parser.skip();
                            }
                            parser.requireEndTag("div");
                        } else {
                            parser.skip();
                        }
                    }
                } else if (isCardClass("cardTitleDetail", tagname, className)) {
                    String text = parser.skip();
                    detail = text.trim();
                } else if (isCardClass("cardThumbnail", tagname, className)) {
                    while (parser.nextTag() != XmlPullParser.END_TAG) {
                        if (parser.getName().equals("img")) {
                            thumbnail = parser.getAttribute("src");
                            if (thumbnail.endsWith("publication.png") || thumbnail.endsWith("container.png")) {
                                thumbnail = null; //these are default images
                            }
                            parser.skip();
                        } else {
                            parser.skip();
                        }
                    }
                } else {
                    parser.skip();
                }
            }
            // Cards without a title are logged and left out, and onEntryFound may also return null
            // to skip an entry.
            if (title != null && title.length() > 0) {
                WolParserTools$WebContentData contentItem = onEntryFound(url, title, detail, thumbnail);

                if (contentItem != null) {
                    contentData.add(contentItem);

                    if (thumbnail != null) {
                        contentItem.mThumbnailUrl = thumbnail;
                    }
                }
            } else {
                Debug.printError("Title missed for cardlist " + url);
            }
        }

        public final boolean isCardClass(String cardName, String tagname, String className) {
            // True only for a div whose class attribute contains cardName as a substring.
            return tagname.equals("div") && className != null && className.contains(cardName);
        }

        public abstract WolParserTools$WebContentData onEntryFound(String url, String title, String detail, String thumbnail) throws XmlPullParserException;

        /**
         * Carries the sub-page hrefs from extractContentData back to getWolContentData.
         */
        public static class SubPageListFoundException extends Exception {
            public final ArrayList<String> mFoundSubList;

            public SubPageListFoundException(ArrayList<String> foundSubList) {
                mFoundSubList = foundSubList;
            }
        }
    }

    /**
     * The filter also removes underscores, because the union adds them back to the set of removed
     * characters. Spaces and brackets go too, so "My Book (2)" becomes "MyBook2" while the full
     * title is kept.
     */
    public static class BookListLoader extends WolListLoaderBase {
        @Override
        public WolParserTools$WebContentData onEntryFound(String url, String title, String detail, String thumbnail) {
            //internal name keeps only word characters, umlauts, + and -
            String name = title.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]", "");

            return new WolParserTools$WebContentData(name.trim(), url, title);
        }
    }

    /**
     * If the title ends with ")", the text in the last bracket pair goes through makeInternalName
     * and is cut from the shown title. Otherwise the BookListLoader character filter applies. The
     * name is then trimmed and lowercased with English rules.
     */
    public static class SubBookListLoader extends WolListLoaderBase {
        @Override
        public WolParserTools$WebContentData onEntryFound(String url, String title, String detail, String thumbnail) {
            String name;
            if (title.endsWith(")")) {
                //has intname in brackets
                name = AppOpsManagerCompat.makeInternalName(title.substring(title.lastIndexOf('(') + 1, title.lastIndexOf(')')));
                title = title.substring(0, title.lastIndexOf('(')).trim();
            }  else {
                name = title.replaceAll("[_[^\\w\\d\u00e4\u00fc\u00f6\u00c4\u00dc\u00d6\\+\\-]]", "");
            }
            name = name.trim().toLowerCase(Locale.ENGLISH);
            return new WolParserTools$WebContentData(name, url, title);
        }
    }

    /**
     * The entry name is the chapter id taken from the url.
     */
    public static class ChapterListLoader extends WolListLoaderBase {
        @Override
        public WolParserTools$WebContentData onEntryFound(String url, String title, String detail, String thumbnail) {
            String name;
            name = WolContentLoaderPublication.extractChapterId(url);
            return new WolParserTools$WebContentData(name, url, title);
        }
    }

    /**
     * Treats the last four characters before any closing ")" as a year, so "Report (2015)" gives
     * 2015 as both name and title. Entries where these characters do not parse as an integer are
     * logged and return null, which handleItemLink skips.
     */
    public static class WolYearListLoader extends WolListLoaderBase {
        @Override
        public WolParserTools$WebContentData onEntryFound(String url, String title, String detail, String thumbnail) {
            String printName = title.trim();
            String intName;
            if (printName.endsWith(")")) {
                //has intname in brackets
                intName = printName.substring(printName.length() - 5, printName.length() - 1);
            } else {
                intName = printName.substring(printName.length() - 4);
            }

            try {
                Integer.parseInt(intName);
            } catch (NumberFormatException e) {
                Debug.printError("Entry " + printName + " ignored! It is not a year entry.");
                return null;
            }
            return new WolParserTools$WebContentData(intName, url, intName);
        }
    }
}
