package com.selravel.jwhelper.merged;

import android.util.Log;

import com.selravel.jwhelper.core.data.xml.XmlContentCreator;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.container.BlContainer;
import com.selravel.jwhelper.library.container.BlFile;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.storage.StorageChpContent;

import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolToLibIdentDecoder;
import com.selravel.jwhelper.wol.parser.WolParserItemList$EntryFoundCb;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Two roles.
 * <ul>
 * <li>Book link collector (classId 0): collects the book links of a chapter while it is parsed,
 * per paragraph (config is the chapter's BlContainer), and writes them to the chapter's book link
 * file. Writers lock on this object.</li>
 * <li>Catalog category list (classId 1, GlideExperiments.parseLib, the "menuPublications" page):
 * each entry is a category; its CatType is decoded from the title, the import callback decides
 * whether the category is followed, and a followed one is parsed by GlideExperiments.processBook.</li>
 * </ul>
 */
public final class ProcessFinisher implements WolParserItemList$EntryFoundCb {
    public final int classId;
    public final ChpKeyIdent chpIdent;
    public final BlKeyFactory blKeyFactory;
    public final BibleIdKey defaultBible;
    public final Object config;
    /** classId 1: the parser (GlideExperiments kind 22, experiments = WolToLibIdentDecoder). */
    public final GlideExperiments parser;
    /** classId 1: the locale of the catalog page. */
    public final Locale locale;

    /** Catalog category list (classId 1): config is the import callback. */
    public ProcessFinisher(GlideExperiments parser, EmojiCompat$Config importCallback, Locale locale, byte classId) {
        this.classId = classId;
        this.parser = parser;
        this.config = importCallback;
        this.locale = locale;
        this.chpIdent = null;
        this.blKeyFactory = null;
        this.defaultBible = null;
    }

    public ProcessFinisher(ChpKeyIdent chpIdent, BlKeyFactory blKeyFactory) {
        this.classId = 0;
        this.parser = null;
        this.locale = null;
        this.chpIdent = chpIdent;
        this.blKeyFactory = blKeyFactory;
        this.defaultBible = blKeyFactory.getDefBible(chpIdent.getLocale());
        this.config = new BlContainer(blKeyFactory, defaultBible);
    }

    /** Adds the book link to the links of the paragraph. */
    public void addBl(int parId, BlKey key, BookLink bookLink) {
        ParagraphBlContainer parLinks = (ParagraphBlContainer) ((BlContainer) config).getItem((Object) Integer.valueOf(parId), true);
        parLinks.put(key, bookLink);
    }

    /** Writes the links to the book link file of the chapter in the storage. */
    public void write(StorageChpContent storage, CardView$1 env) {
        try {
            XmlContentCreator creator = new XmlContentCreator(new BlFile(storage.getBookLinkContentPath(chpIdent), blKeyFactory, defaultBible));
            creator.put("blLst", config);
            if (creator.save(env)) {
                Log.i("BlCollector", "Book links written for " + chpIdent);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("BlCollector", "Error saving book links of " + chpIdent, e);
        }
    }

    /** Writes the links with the app environment. */
    public void write(StorageChpContent storage) {
        write(storage, ZipUtil.getEnvInfo());
    }

    /**
     * classId 1: a category of the catalog. Stops the list once the callback has what it searched.
     * A title that is no known category is skipped (logged). The book ident carries the app's
     * internal category name.
     */
    @Override
    public boolean onEntryFound(String url, String title, String description, String thumbnail) throws WolException {
        if (classId != 1) {
            throw new IllegalStateException("No entry list role " + classId);
        }
        EmojiCompat$Config callback = (EmojiCompat$Config) config;
        if (callback.mMetadataLoadStrategy) {
            return false;
        }
        try {
            CatType cat = ((WolToLibIdentDecoder) parser.experiments).toCat(title, locale);
            IdentFactory$BookIdentKeyImp book = new IdentFactory$BookIdentKeyImp(cat.appIntName, locale);
            if (callback.onCatItemFound(book, title, url)) {
                parser.processBook(url, cat, locale, callback);
            }
        } catch (LibraryException e) {
            Log.e("WolParserLibrary", "Category skipped " + title);
        }
        return true;
    }
}
