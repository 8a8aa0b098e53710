/*
 * Bundles many unrelated callbacks into one object: it implements registry handle and item
 * creators, XML key decoding, a note-change result, listeners, observers and a settings-change
 * listener. Each call casts the untyped target field to whatever type that method or branch
 * expects. Where one method serves several roles, the byte classId fixed at construction chooses
 * the branch, and any value not matched falls to the default branch. Methods with no switch ignore
 * classId. A classId paired with the wrong kind of target fails with a ClassCastException at the
 * first cast, so each instance must be built with a matching pair.
 */
package com.selravel.jwhelper.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selravel.jwhelper.merged.Toolbar$4;
import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.highlight.HlStylesFile;
import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.bible.structure.BibleBookData;
import com.selravel.jwhelper.library.bible.structure.BibleBooks;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.container.ChpImageFile;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibIdentKeyWrapper;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.library.registry.MetaListGeneratedRegistry$GenMetaListHandle;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.notes.container.BlMultiChpNts;
import com.selravel.jwhelper.notes.container.ChapterIdentCompareWrapper;
import com.selravel.jwhelper.notes.events.NoteChgResult;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.projects.registry.ProjectRegistry;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.search.index.ChpContentIndexer;
import com.selravel.jwhelper.ui.LanguageChooser$DismissButtonListener;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;
import com.selravel.jwhelper.ui.projects.ProjectsController$1;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner$ExtendedOnItemSelectedListener;
import com.selravel.jwhelper.xml.ReadXml;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.ObservableProperty;
import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ContMainView$3 implements DataFileRegistry$ContentDescCreator, ItemCreator, XmlToListContent$KeyDecoder, ConsumerRegistration$HandleCreator, NoteChgResult, ChapterView$ParagraphScrollListener, Observer, ExtendedSpinner$ExtendedOnItemSelectedListener, AppSettingsCtrl$SettingChangeListener {
    /**
     * Read by createHandle (6), createXmlInfo (1, 8), decodeKeyClass (4), onChanged(Object) (21)
     * and the settings onChanged (27); every other value selects the default branch of those
     * switches.
     */
    public final byte classId;
    /**
     * Not final and untyped; each use casts it to the type its branch needs, so its runtime type
     * must match the classId chosen at construction.
     */
    public Object target;

    public ContMainView$3(Object target, byte classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final Object createHandle(Object obj) {
        // Only classId 6 builds a meta-list handle; every other value treats obj as a chapter key
        // and builds a notes handle wired to a live preview.
        switch (classId) {
            case 6:
                // The registry hands over a wrapper, and only its realKey is passed on, together
                // with the target as the handle's owner.
                LibIdentKeyWrapper wrapper = (LibIdentKeyWrapper)obj;
                return new MetaListGeneratedRegistry$GenMetaListHandle((MenuHostHelper)target, wrapper.realKey);
            default:
                UniqueChpKey satelliteChpKey = (UniqueChpKey)obj;
                MetadataRepo repo = (MetadataRepo)target;
                // The target repo's mMetadataList and mRootNode fields are cast to the notes
                // registry and the parent repo that the handle needs.
                AllNtsHandleImpl handle = new AllNtsHandleImpl(satelliteChpKey.chpKey, (NtsFileRegistry)repo.mMetadataList, (MetadataRepo)repo.mRootNode);
                //Connect to preview view
                UpdateInfoParser listener = new UpdateInfoParser((byte)11);
                // The proxy is the handle's note-event listener and forwards to whatever its
                // this$0 holds; it only has a preview to forward to once that field is assigned
                // below.
                CardView$1 proxy = new CardView$1(handle);
                handle.noteEventListener = proxy;
                // The preview receives this instance itself as its first argument, so it can call
                // back into the methods here.
                HlPreview preview = new HlPreview(this, listener, satelliteChpKey);
                proxy.this$0 = preview;
                return handle;
        }
    }

    @Override
    public final Object createItem(Object originalInfo, String typeKey) {
        BlKey book_link = (BlKey)originalInfo;
        // typeKey is compared with equals on typeKey itself, so a null typeKey throws
        // NullPointerException before any branch is chosen.
        if (typeKey.equals("bblLnk")) {
            BlBibleCreator creator = new BlBibleCreator(0);
            // Bible links need the Bible key up front; the target is cast through BibleIdKey to
            // its implementation to read mBibleKey.
            creator.setBibleKey(((IdentFactoryBible$BibleIdKeyImpl)(BibleIdKey)target).mBibleKey);
            return creator;
        } else if (typeKey.equals("citate")) {
            return new BlCitateCreator();
        } else if (typeKey.equals("weblnk")) {
            return new BookLinkWeblink();
        }
        // Any unrecognised typeKey is reported through illegalState; the null below is what the
        // caller gets if that call returns.
        LocalDate$ThrowHelper.illegalState("Not implemented ".concat(typeKey));
        return null;
    }

    @Override
    public final ObservableProperty createXmlInfo(Object obj) {
        // classId 1 picks a style file by note-list type, 8 builds a chapter image file, and any
        // other value builds a style file for a project key.
        switch (classId) {
            case 1:
                UserNoteListType type = (UserNoteListType)obj;
                MetadataRepo storage = ((StorageProjects)target).baseStorage;
                // The two default types are matched by identity, and every project note type
                // shares one file; for example NOTE_TYPE_PERMANENT_DEFAULT resolves to the
                // settings path plus "userstyles-perm.xml.gz".
                if (type == UserNoteListType.NOTE_TYPE_DEFAULT) {
                    return new HlStylesFile(storage.getSettingsPath() + "userstyles.xml.gz", type);
                } else if (type == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                    return new HlStylesFile(storage.getSettingsPath() + "userstyles-perm.xml.gz", type);
                } else if (type instanceof UserNoteListType$ProjectNoteType) {
                    return new HlStylesFile(storage.getSettingsPath() + "userstylesStudyProjects.xml.gz", type);
                }
                // Types matching none of the three checks are reported, and null is returned if
                // the report does not throw.
                DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(type, "Not implemented! ");
                return null;
            case 8:
                UniqueChpKey satelliteKey = (UniqueChpKey)obj;
                // The chapter key comes from the satellite key, and the target must be an
                // HlPreview for this case.
                return new ChpImageFile(satelliteKey.chpKey, (HlPreview)target, (byte)1);
            default:
                ProjectKeyImpl key = (ProjectKeyImpl)obj;
                // Project style files are located through the target registry's storage rather
                // than a fixed file name.
                return new HlStylesFile(key, ((ProjectRegistry)target).storage);
        }
    }

    @Override
    public final Object decodeKeyClass(ReadXml xmlParser) {
        String keyIdent;
        // classId 4 decodes book-link keys from "blnk" elements; every other value decodes chapter
        // keys for a multi-chapter notes container.
        switch (classId) {
            case 4:
                keyIdent = null;
                try {
                    // Requires the parser to sit on a "blnk" start tag; otherwise an
                    // XmlPullParserException goes to the catch below.
                    xmlParser.requireStartTag("blnk");
                    keyIdent = xmlParser.getAttribute("key");
                    // Keys shorter than 5 characters are skipped together with their element, and
                    // null is returned so the caller gets no key for that entry.
                    if (keyIdent.length() < 5) {
                        xmlParser.skip();
                        Log.e(ParagraphBlContainer.class.getSimpleName(), "You must reload the publication! nwtstudy note as pubcitate link! ".concat(keyIdent));
                        return null;
                    }
                    if (keyIdent.startsWith("nder?")) {
                        // A key beginning with "nder?" gets "fi" prepended, so "nder?x" becomes
                        // "finder?x" before the key is created.
                        keyIdent = "fi".concat(keyIdent);
                    }
                    ParagraphBlContainer target = (ParagraphBlContainer)this.target;
                    // The key is created with the locale of the container's default Bible key, not
                    // a locale read from the XML.
                    return target.blKeyCreator.createKey(keyIdent, ((IdentFactoryBible$BibleIdKeyImpl)target.defaultBibleKey).mLocale);
                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    // keyIdent is still null here if requireStartTag failed, so the message then
                    // carries no key.
                    LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat("Bl key parsing error ", keyIdent));
                    return null;
                }
            default:
                String chpKeyStr;
                Object testContainer;
                XmlPullParser parser;
                BlMultiChpNts nts = (BlMultiChpNts)target;
                // The tag name is read from the raw XmlPullParser held in mParser, so the element
                // must already be the current event.
                parser = (XmlPullParser)xmlParser.mParser;
                String tagName = parser.getName();
                chpKeyStr = xmlParser.getAttribute("key");
                // Only element names ending in "sChp" are supported; their legacy chapter key is
                // converted with the container's locale and wrapped for comparison.
                if (tagName.endsWith("sChp")) {
                    String convertToDefaultBibleKey = IdentFactoryBible.convertLegacyBibleChpKey(chpKeyStr, nts.locale);
                    testContainer = new ChapterIdentCompareWrapper(convertToDefaultBibleKey);
                } else {
                    // Any other element is reported, and null is returned if the report does not
                    // throw.
                    LocalDate$ThrowHelper.illegalState("Not implemented yet ".concat(tagName));
                    testContainer = null;
                }
                return testContainer;
        }
    }

    /**
     * Returns the entry for bookIdx, creating and storing an empty one on the first request;
     * synchronized on this object, so two concurrent callers of this method cannot both create an
     * entry for the same index.
     */
    public final synchronized BibleBookData getBibleBookData(int bookIdx) {
        BibleBooks books = (BibleBooks)target;
        BibleBookData info = books.get(bookIdx);
        if (info == null) {
            info = new BibleBookData();
            books.put(bookIdx, info);
        }
        return info;
    }

    /**
     * Builds a display name and extra labels for a library ident; returns null when no branch sets
     * a print name, for example for an ident of an unhandled type.
     */
    public final MetaInfoText getMeta(LibraryItemIdent ident) {
        String nameExt;
        SearchLocaleRes translator = (SearchLocaleRes)target;
        MetaInfoText info = new MetaInfoText();
        if (ident instanceof BlBibleCreator) {
            BlBibleCreator creator = (BlBibleCreator)ident;
            String name = translator.getFullBibleBookName(creator.mBibleBook, creator.getLocale());
            int endPar = creator.mEndParagraph;
            // An end paragraph of -2 is treated as 999, so an open range starting at paragraph 1
            // prints as the whole chapter further down.
            if (endPar == -2) {// open end, use a large paragraph number
                endPar = 999;
            }
            int startChapter = creator.mStartChapter;
            int endChapter = creator.mEndChapter;
            int startPar = creator.mStartParagraph;
            // A start chapter of -1 prints only the book name; differing chapters print as "Name
            // 3:4-5:6", or "Name 3" when the end chapter is not defined.
            if (startChapter == -1) {
                nameExt = name;
            } else if (startChapter != endChapter) {
                if (ParagraphData.isIdxNotDefined(endChapter)) {
                    nameExt = name + " " + startChapter;
                } else {
                    nameExt = name + " " + startChapter + ":" + startPar + "-" + endChapter + ":" + endPar;
                }
            } else if (startPar != endPar || ParagraphData.isIdxNotDefined(startPar) || startPar == 0) {
                // Two adjacent paragraphs print with a comma, so 4 and 5 in chapter 3 give "Name
                // 3:4,5".
                if (endPar == startPar + 1) {
                    nameExt = name + " " + startChapter + ":" + startPar + "," + endPar;
                } else if (startPar < 1) {
                    nameExt = name + " " + startChapter;
                } else if (endPar != 999 || startPar != 1) {
                    if (startPar == -1) {
                        nameExt = name + " " + startChapter;
                    } else {
                        nameExt = name + " " + startChapter + ":" + startPar + "-" + endPar;
                    }
                } else {
                    nameExt = name + " " + startChapter;
                }
            } else {
                nameExt = name + " " + startChapter + ":" + startPar;
            }
            info.mPrintName = nameExt;
        } else if (ident instanceof BibleChapterIdent) {
            BibleChapterIdent nwt = (BibleChapterIdent)ident;
            int chapterNr = nwt.chapter;
            int vers = nwt.startVerse;
            String name = String.valueOf(chapterNr);
            if (vers >= 0) {
                int endVers;
                String verseStr = (vers == 0) ? "1" : String.valueOf(vers);
                int endVerse = nwt.endVerse;
                if (ParagraphData.isIdxNotDefined(endVerse)) {
                    // An undefined end verse is replaced by the chapter's verse count, so start 16
                    // in a chapter of 36 verses prints "3:16-36".
                    endVers = BibleInfo.getBibleVersCount(nwt.bookIdx, chapterNr);
                } else {
                    endVers = endVerse;
                }
                // Equal start and end print one verse, adjacent verses a comma pair such as
                // "3:16,17", and anything else a dash range.
                if (vers == endVers) {
                    name = DataSource$IntEnumAndStringHelpers.concat(name, ":", verseStr);
                } else if (endVers == vers + 1) {
                    name = new StringBuilder(name).append(":").append(verseStr).append(",").append(endVers).toString();
                } else {
                    name = new StringBuilder(name).append(":").append(verseStr).append("-").append(endVers).toString();
                }
            }
            info.mPrintName = translator.getFullBibleBookName(nwt.bookIdx, nwt.getLocale()) + " " + name;
            // The Bible key is added as an extra label only when it is present and does not start
            // with "nwt".
            if (!(nwt.bibleIdentKey == null || nwt.bibleIdentKey.matches("^nwt.*"))) {
                info.addExtraLabel(nwt.bibleIdentKey);
            }
        } else if (ident instanceof BookLinkWeblink) {
            BookLinkWeblink weblink = (BookLinkWeblink)ident;
            // Explicit print text wins; otherwise the localized web-link label is used in the
            // link's locale.
            if (weblink.mPrint != null) {
                info.mPrintName = weblink.mPrint;
            } else {
                info.mPrintName = translator.getString(R.string.label_web_link, weblink.mLocale);
            }
        } else if (ident instanceof BlCitateCreator) {
            BlCitateCreator cit = (BlCitateCreator)ident;
            if (cit.mPrint != null) {
                info.mPrintName = cit.mPrint;
            } else {
                // Without print text a generic publication label is shown, and the chapter key is
                // added as an extra label to tell such links apart.
                info.mPrintName = translator.getString(R.string.label_publication_link, cit.mLocale);
                info.addExtraLabel(cit.mChapterKey);
            }
        } else if (ident instanceof BibleIdKey) {
            // A bare Bible key is shown with the localized label for its locale, read through the
            // implementation class.
            info.mPrintName = translator.getString(R.string.wol_label_nwt, ((IdentFactoryBible$BibleIdKeyImpl)ident).mLocale);
        }
        // Runs after the branches above and adds a category label for book links of type 2, 3 or
        // 4; other types add nothing.
        if (ident instanceof BookLink) {
            Locale locale = ident.getLocale();
            int type = ((BookLink)ident).getType();
            if (type == 2) {
                info.addExtraLabel(translator.getString(R.string.wol_maincategory_index, locale));
            } else if (type == 3) {
                info.addExtraLabel(translator.getString(R.string.wol_maincategory_researchguide, locale));
            } else if (type == 4) {
                info.addExtraLabel(translator.getString(R.string.label_footnote, locale));
            }
        }
        // Extra labels alone are not enough; without a print name the whole result is discarded.
        if (info.mPrintName != null) {
            return info;
        }
        return null;
    }

    @Override
    public final UserNote getNote() {
        // This result carries no note, pointer or invalid state; only the path, taken from the
        // target, is meaningful.
        return null;
    }

    @Override
    public final NtInfo getNt() {
        return null;
    }

    @Override
    public final TypeNtPath getPath() {
        // The target must be a TypeNtPath, or null; a null target simply yields a null path.
        return (TypeNtPath)target;
    }

    /**
     * Re-indexes one chapter: documents matching both this chapter key and this content type are
     * deleted first, so indexing again replaces entries instead of duplicating them.
     */
    public final void index(ChpContentIndexer indexer) throws IOException {
        IndexWriter w = (IndexWriter)target;
        BooleanQuery query = new BooleanQuery();
        String chpKey = indexer.chpKey;
        TermQuery chpKeyQuery = new TermQuery(new Term("chpKey", chpKey));
        BooleanClause.Occur occur = BooleanClause.Occur.MUST;
        query.add(chpKeyQuery, occur);
        // Both clauses are MUST, so entries of other types for the same chapter key survive the
        // delete.
        query.add(new TermQuery(new Term("type", DataSource$IntEnumAndStringHelpers.getFieldKey(indexer.getType()))), occur);
        w.deleteDocuments(query);
        // A fresh list is started with a header document holding the chapter key, type field,
        // modification time and, when known, the publication key.
        indexer.chpDocs = new ArrayList();
        Document chapterInfoDoc = new Document();
        chapterInfoDoc.add(new StringField("chpKey", chpKey, Field.Store.YES));
        chapterInfoDoc.add(indexer.typeField);
        chapterInfoDoc.add(new LongField("lastMod", indexer.dataTimeStamp, Field.Store.YES));
        String findCanonicalKey = indexer.pubIntName;
        if (findCanonicalKey != null) {
            chapterInfoDoc.add(new StringField("pubKey", findCanonicalKey, Field.Store.YES));
        }
        indexer.chpDocs.add(chapterInfoDoc);
        // runIndexing runs while chpDocs holds only the header; whatever the list holds afterwards
        // is written in one addDocuments call.
        indexer.runIndexing();
        int size = indexer.chpDocs.size();
        w.addDocuments(indexer.chpDocs);
    }

    /**
     * A null target returns false, and so does a collection without exactly 66 entries.
     */
    public final boolean isComplete() {
        int bibleChpCount = 0;
        BibleBooks books = (BibleBooks)target;
        if (books == null) {
            return false;
        }
        if (books.size() != 66) {
            int size = books.size();
            return false;
        }
        for (int i = 0; i < books.size(); i++) {
            BibleBookData book = books.valueAt(i);
            // Any missing entry or entry of size 0 fails the check at once; otherwise the sizes
            // are summed and the sum must exceed 12000.
            if (book == null) {
                return false;
            }
            int chapterCount = book.size();
            if (chapterCount == 0) {
                return false;
            }
            bibleChpCount += chapterCount;
        }
        return bibleChpCount > 12000;
    }

    @Override
    public final boolean isInvalid() {
        return false;
    }

    @Override
    public final void onChanged(Object value) {
        // classId 21 maps a Boolean to the highlight button's enabled state; any other value
        // drives the preview's remove controls.
        switch (classId) {
            case 21:
                Boolean hide = (Boolean)value;
                HighlightBtnViewModel hlModeViewModel = ((MainFragmentViewModel)this.target).mHlModeViewModel;
                // true maps to state 1 and false to state 2.
                int state = hide.booleanValue() ? 1 : 2;
                hlModeViewModel.mEnabledState.setValue(state);
                return;
            default:
                Boolean hasElementsToRemove = (Boolean)value;
                HlPreview preview = (HlPreview)target;
                ((CheckBox)preview.removeSpan).setChecked(hasElementsToRemove.booleanValue());
                ((Button)preview.viewWithPreviewHl).setEnabled(hasElementsToRemove.booleanValue());
                return;
        }
    }

    @Override
    public final void onItemSelected(AdapterView parent, int position, long id, int itemViewType) {
        HlPreview preview = (HlPreview)target;
        if (itemViewType == 1) {
            if (id == 2L) {
                ProjectsViewModel model = (ProjectsViewModel)((ConverterManager)preview.viewWithPreviewHl).iInstantConverters;
                model.closeProject();
            } else if (id == 1L) {
                ProjectsViewModel model = (ProjectsViewModel)((ConverterManager)preview.viewWithPreviewHl).iInstantConverters;
                // Flips the current edit-mode value, so the stored value must be non-null when
                // this item is picked.
                model.isEditMode.setValue(!(Boolean)model.isEditMode.getValue());
            } else if (id == 3L) {
                ConverterManager target = (ConverterManager)preview.viewWithPreviewHl;
                MainActivity activity = (MainActivity)target.iPartialConverters;
                MenuHostHelper helper = new MenuHostHelper(activity);
                CheckBox checkBox = (CheckBox)helper.mProviderToLifecycleContainers;
                ProjectsViewModel model = (ProjectsViewModel)target.iInstantConverters;
                // The observer is bound to the activity lifecycle and is removed when the dialog is
                // dismissed.
                final Observer metaObserver = new StringsKt__StringsKt$$ExternalSyntheticLambda0(helper, (byte)14);
                model.projectMeta.observe(activity, metaObserver);
                // projectMeta must already hold a value here; its print text and readOnly flag
                // seed the dialog fields before it is shown.
                ProjectMetaData value = (ProjectMetaData)model.projectMeta.getValue();
                ((TextView) helper.mMenuProviders).setText(value.print);
                checkBox.setChecked(value.readOnly);
                ProjectsController$1 inputCallback = new ProjectsController$1(target);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.label_project_settings);
                // Checkbox clicks are routed to a callback built on the same controller, so
                // changes apply while the dialog is still open.
                checkBox.setOnClickListener(new Toolbar$4(inputCallback, (byte)11));
                builder.setView((View) helper.mOnInvalidateMenuCallback);
                // The OK button only dismisses; closing the dialog also removes the observer
                // registered above.
                builder.setPositiveButton(R.string.dialogbutton_ok, new LanguageChooser$DismissButtonListener((byte)5));
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        model.projectMeta.removeObserver(metaObserver);
                    }
                });
                builder.create().show();
            } else if (id == 4L) {
                MainActivity activity = (MainActivity) ((ConverterManager)preview.viewWithPreviewHl).iPartialConverters;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.study_label_howto);
                builder.setPositiveButton(R.string.dialogbutton_ok, new LanguageChooser$DismissButtonListener((byte)7));
                Resources resources = activity.getResources();
                // The how-to text is a format string filled with the labels of two other actions
                // and parsed as HTML, so paragraph breaks become line breaks.
                builder.setMessage(Html.fromHtml(resources.getString(R.string.study_msg_howto, new Object[]{resources.getString(R.string.study_label_start_edit_mode), resources.getString(R.string.study_label_close_project)}), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                builder.create().show();
            }
        }
        //Reset selection so the same action can be picked again
        parent.setSelection(0);
    }

    /**
     * No action is needed here because the spinner is reset to position 0 after every selection.
     */
    @Override
    public final void onNothingSelected() {
    }

    @Override
    public final boolean wasHandled() {
        // Every note change reported through this object counts as handled.
        return true;
    }

    /**
     * Leaves target null, so only members that never read through target, such as the
     * constant-returning ones, work on an instance built this way.
     */
    public ContMainView$3() {
        classId = 2;
    }

    @Override
    public final void onChanged(AppSettings setting, AppSettingsImpl settings) {
        // classId 27 reacts only to the developer-mode setting; every other classId reacts only to
        // the debug-mode setting, and all other settings are ignored.
        switch (classId) {
            case 27:
                if (setting == AppSettings.SET_DEV_MODE) {
                    ((VersionViewModel)this.target).devModeEnabledLiveData.setValue(settings.getBoolean(setting));
                    return;
                }
                return;
            default:
                if (setting == AppSettings.SET_DEBUG_MODE) {
                    ((DebugSettingsViewModel)this.target).debugModeLiveData.setValue(settings.getBoolean(setting));
                    return;
                }
                return;
        }
    }
}
