/*
 * One callback class plays many roles: the classId given on construction picks the branch that
 * each switch-based method runs, and target is cast to whatever that branch needs, so classId and
 * target must be chosen to match or a cast fails on the first call. The factory methods build
 * search index handles, link creators, style or image files and XML-decoded keys for the
 * registries that call them. The remaining methods forward work to target: Lucene chapter
 * indexing, highlight button state, base-path setting changes, adapter events, project spinner
 * actions and chapter note registration. getMeta turns link and chapter identifiers into display
 * labels.
 */
package com.selravel.jwhelper.ui.main;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.selravel.jwhelper.merged.Toolbar$4;
import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.NtsConnector;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.registry.DataFileRegistry$ContentDescCreator;
import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.core.search.searchIndex.IndexWriteHandle;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.highlight.HlStyleGroup;
import com.selravel.jwhelper.highlight.HlStylesFile;
import com.selravel.jwhelper.highlight.HlStyling;
import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BlBibleCreator;
import com.selravel.jwhelper.library.booklink.BlCitateCreator;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.booklink.BookLinkWeblink;
import com.selravel.jwhelper.library.container.ChpImageFile;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibIdentKeyWrapper;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.UniqueChpKey;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.library.registry.MetaListGeneratedRegistry$GenMetaListHandle;
import com.selravel.jwhelper.search.index.ChpContentIndexer;
import com.selravel.jwhelper.search.index.IndexSearchHandle;
import com.selravel.jwhelper.search.index.SearchIndexRegistration;
import com.selravel.jwhelper.notes.UserNote;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.UserNoteListType$ProjectNoteType;
import com.selravel.jwhelper.notes.container.BlMultiChpNts;
import com.selravel.jwhelper.notes.container.ChapterIdentCompareWrapper;
import com.selravel.jwhelper.notes.events.NoteChgResult;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.pointer.NtInfo;
import com.selravel.jwhelper.notes.registry.AllNtsHandleImpl;
import com.selravel.jwhelper.notes.registry.ChpNtsConsumer;
import com.selravel.jwhelper.notes.registry.ChpNtsHandle;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.projects.StorageProjects;
import com.selravel.jwhelper.projects.registry.ProjectKeyImpl;
import com.selravel.jwhelper.projects.registry.ProjectRegistry;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;
import com.selravel.jwhelper.ui.projects.ProjectsController$1;
import com.selravel.jwhelper.ui.projects.ProjectsViewModel;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner$ExtendedOnItemSelectedListener;
import com.selravel.jwhelper.wol.DecoderWorker;
import com.selravel.jwhelper.xml.ReadXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import com.selravel.jwhelper.merged.ObservableProperty;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;
import org.joda.time.LocalDate$ThrowHelper;
import com.selravel.jwhelper.merged.ConverterManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shared callback implementation, the handled role is selected by the type id given on creation.
 */
public final class ContMainCallbacks implements
        ConsumerRegistration$HandleCreator, AppSettingsCtrl$SettingChangeListener,
        ItemCreator,
        DataFileRegistry$ContentDescCreator, XmlToListContent$KeyDecoder, // Bl key read
        NoteChgResult,
        NtsConnector,
        ChapterView$ParagraphScrollListener,
        Observer<Boolean>, // highlight button
        ContAdapterEventListener,
        ExtendedSpinner$ExtendedOnItemSelectedListener // For edit study project spinner
{

    /**
     * The object the selected role works on; every method casts it to the type its branch expects,
     * so its real type must fit the classId.
     */
    public final Object target;
    /**
     * Picks the switch branch: createHandle handles 1 and 8, createItem 3, createXmlInfo 4 and 10,
     * decodeKeyClass 6, and every other value takes the default branch of each of these. Methods
     * without a switch ignore it.
     */
    public final int classId;

    public ContMainCallbacks(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    /**
     * The type of obj follows classId: a Locale for 1, a LibIdentKeyWrapper for 8, and a
     * UniqueChpKey for every other value.
     */
    @Override
    public Object createHandle(Object obj) {
        switch (classId) {
            case 1:
                Locale locale = (Locale) obj;
                SearchIndexRegistration parent = (SearchIndexRegistration) target;

                // The index folder is the base storage directory, a slash, the locale segment and
                // ".searchIndex/". For a base of /data/x and a segment S this gives
                // /data/x/S.searchIndex/.
                String basePath = ((File) parent.mStorage.baseStorage.mEmojiCharArray).getAbsolutePath();
                basePath += "/";
                basePath += MetadataRepo.getLocaleSegment(locale);
                basePath += ".searchIndex/";
                File folder = new File(basePath);

                Object o;
                // The parent registration's own classId picks the handle kind. 0 gives a writing
                // handle and any other value a searching handle, both on the same folder and
                // locale.
                switch (parent.classId) {
                    case 0:
                        o = new IndexWriteHandle(folder, locale);
                        break;
                    default:
                        o = new IndexSearchHandle(folder, locale);
                        break;
                }
                return o;
            case 8:
                LibIdentKeyWrapper wrapper = (LibIdentKeyWrapper) obj;
                MenuHostHelper gen = (MenuHostHelper) target;
                return new MetaListGeneratedRegistry$GenMetaListHandle(gen, wrapper.realKey);
            default:
                // Default branch: builds a notes handle for one chapter key, passing two fields of
                // the target on as the notes file registry and the metadata store.
                UniqueChpKey key = (UniqueChpKey) obj;
                ChpKeyIdent register = key.chpKey;
                MenuHostHelper notesRegistry = (MenuHostHelper) target;

                AllNtsHandleImpl handle = new AllNtsHandleImpl(register, (NtsFileRegistry) notesRegistry.mOnInvalidateMenuCallback, (MetadataRepo) notesRegistry.mProviderToLifecycleContainers);
                UpdateInfoParser parser = new UpdateInfoParser((byte) 14);
                // The handle and its event listener refer to each other: the listener wraps the
                // handle and is then set on it. Only after that does the listener get its
                // DecoderWorker, which holds this callbacks object, the parser and the key.
                CardView$1 eventListener = new CardView$1(handle);
                handle.noteEventListener = eventListener;
                eventListener.this$0 = new DecoderWorker(this, parser, key);
                return handle;
        }
    }

    /**
     * For classId 3 both arguments are ignored and a new styling for the target style group is
     * returned. Every other classId treats pref as the link kind prefix.
     */
    @Override
    public Object createItem(Object pedigreeObj, String pref) {
        switch (classId) {
            case 3:
                return new HlStyling((HlStyleGroup) target);
            default:
                BlKey blKey = (BlKey) pedigreeObj;
                Object item;
                // "bblLnk" gives a Bible link creator preset with the target's Bible key, "citate"
                // a publication citation creator and "weblnk" a web link creator; the match is
                // exact and case-sensitive.
                if (pref.equals("bblLnk")) {
                    BlBibleCreator bibleCreator = new BlBibleCreator(0);
                    item = bibleCreator;
                    bibleCreator.setBibleKey(((IdentFactoryBible$BibleIdKeyImpl) target).mBibleKey);
                } else if (pref.equals("citate")) {
                    item = new BlCitateCreator();
                } else if (pref.equals("weblnk")) {
                    item = new BookLinkWeblink();
                } else {
                    // Any other prefix is reported through illegalState, and null is returned as
                    // the item whenever that call returns normally.
                    LocalDate$ThrowHelper.illegalState("Not implemented " + pref);
                    item = null;
                }
                return item;
        }
    }

    /**
     * The type of key follows classId: a UserNoteListType for 4, a UniqueChpKey for 10, and a
     * ProjectKeyImpl for every other value.
     */
    @Override
    public ObservableProperty createXmlInfo(Object key) {
        switch (classId) {
            case 4:
                StorageProjects storage = (StorageProjects) target;
                MetadataRepo baseStorage = storage.baseStorage;
                String filePath;
                UserNoteListType listType = (UserNoteListType) key;
                // Each supported list type maps to a fixed gzip file in the settings folder. The
                // two default types are matched by identity, and every project note type shares
                // the study projects file. Unknown types are reported and give null.
                if (listType == UserNoteListType.NOTE_TYPE_DEFAULT) {
                    filePath = baseStorage.getSettingsPath() + "userstyles.xml.gz";
                } else if (listType == UserNoteListType.NOTE_TYPE_PERMANENT_DEFAULT) {
                    filePath = baseStorage.getSettingsPath() + "userstyles-perm.xml.gz";
                } else if (listType instanceof UserNoteListType$ProjectNoteType) {
                    filePath = baseStorage.getSettingsPath() + "userstylesStudyProjects.xml.gz";
                } else {
                    DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(listType, "Not implemented! ");
                    return null;
                }
                return new HlStylesFile(filePath, listType);
            case 10:
                UniqueChpKey chpKey = (UniqueChpKey) key;
                // For classId 10 the chapter key and the DecoderWorker target build an image file
                // for that chapter.
                return new ChpImageFile(chpKey.chpKey, (DecoderWorker) target, (byte) 1);
            default:
                ProjectKeyImpl projKey = (ProjectKeyImpl) key;
                ProjectRegistry mgr = (ProjectRegistry) target;
                // Default branch: a style file for one project, built from the project key and the
                // registry's storage.
                return new HlStylesFile(projKey, mgr.storage);
        }
    }

    /**
     * Reads a key from the element the XML reader is positioned on. classId 6 decodes book link
     * keys, and every other value decodes chapter keys for a multi-chapter notes container.
     */
    @Override
    public Object decodeKeyClass(ReadXml xmlReader) {
        switch (classId) {
            case 6:
                String classKey = null;
                try {
                    // The reader must stand on a "blnk" start tag, and that tag's "key" attribute
                    // carries the text from which the link key is created.
                    xmlReader.requireStartTag("blnk");

                    final String TAG_KEY_ATTR = "key";
                    classKey = xmlReader.getAttribute(TAG_KEY_ATTR);
                    // Keys shorter than five characters are not decoded: the element is skipped so
                    // that the reader moves past it, an error is logged and null is returned.
                    if (classKey.length() < 5) {
                        xmlReader.skip();
                        Log.e("ParagraphBlContainer", "You must reload the publication! nwtstudy note as pubcitate link! " + classKey);
                        return null;
                    }
                    // A key that begins with "nder?" gets "fi" put in front of it, so "nder?x"
                    // becomes "finder?x". The container's key creator then builds the key with the
                    // locale of the default Bible key.
                    if (classKey.startsWith("nder?")) {
                        classKey = "fi" + classKey;
                    }
                    ParagraphBlContainer container = (ParagraphBlContainer) target;
                    return container.blKeyCreator.createKey(classKey, ((IdentFactoryBible$BibleIdKeyImpl) container.defaultBibleKey).mLocale);
                } catch (XmlPullParserException e) {
                    // Parser and I/O errors only print a stack trace, then fall through to the
                    // illegalState report and the null result below.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LocalDate$ThrowHelper.illegalState("Bl key parsing error " + classKey);
                return null;
            default:
                BlMultiChpNts multiChpNts = (BlMultiChpNts) target;

                ChapterIdentCompareWrapper keyWrapper = null;
                String name = ((XmlPullParser) xmlReader.mParser).getName();
                String type = xmlReader.getAttribute("key");
                // Only element names that end in "sChp" are handled. Their key attribute is
                // converted from the legacy chapter format with the container's locale and wrapped
                // for comparison; any other name is reported and gives null.
                if (name.endsWith("sChp")) {
                    String pedigreeKey = IdentFactoryBible.convertLegacyBibleChpKey(type, multiChpNts.locale);
                    keyWrapper = new ChapterIdentCompareWrapper(pedigreeKey);
                } else {
                    LocalDate$ThrowHelper.illegalState("Not implemented yet " + name);
                    return null;
                }
                return keyWrapper;
        }
    }

    /**
     * As a note change result this object carries only a path, the target. getNote and getNt
     * always return null.
     */
    @Override
    public UserNote getNote() {
        return null;
    }

    @Override
    public NtInfo getNt() {
        return null;
    }

    @Override
    public TypeNtPath getPath() {
        return (TypeNtPath) target;
    }

    /**
     * Replaces every Lucene document of one chapter and content type. The old entries are deleted
     * first, then a chapter document is built, the indexer adds its own documents, and the whole
     * list is written in one addDocuments call.
     */
    public void index(ChpContentIndexer indexer) throws IOException {
        IndexWriter pooledWriter = (IndexWriter) target;
        String chpKey = indexer.chpKey;
        // delete old entries
        BooleanQuery filter = new BooleanQuery();
        // Both clauses are MUST, so a document is deleted only if its chpKey and its type both
        // match. Entries of other content types for the same chapter stay in the index.
        filter.add(new TermQuery(new Term("chpKey", chpKey)), BooleanClause.Occur.MUST);
        filter.add(new TermQuery(new Term("type", DataSource$IntEnumAndStringHelpers.getFieldKey(indexer.getType()))), BooleanClause.Occur.MUST);

        pooledWriter.deleteDocuments(filter);

        // A new list replaces any earlier one, so documents from a previous run of this indexer
        // are not written again.
        indexer.chpDocs = new ArrayList<>();

        // chapter document
        Document chpDoc = new Document();
        // The chapter document stores the chapter key, the indexer's type field and the data
        // timestamp as lastMod. The pubKey field is added only when the indexer knows a
        // publication name.
        chpDoc.add(new StringField("chpKey", chpKey, Field.Store.YES));
        chpDoc.add(indexer.typeField);
        chpDoc.add(new LongField("lastMod", indexer.dataTimeStamp, Field.Store.YES));
        String pubIntName = indexer.pubIntName;
        if (pubIntName != null) {
            chpDoc.add(new StringField("pubKey", pubIntName, Field.Store.YES));
        }
        // The chapter document goes into the list before runIndexing runs, so it comes ahead of
        // anything the indexer adds afterwards.
        indexer.chpDocs.add(chpDoc);
        indexer.runIndexing();

        // Writes the chapter document together with whatever runIndexing put into chpDocs.
        pooledWriter.addDocuments(indexer.chpDocs);
    }

    /**
     * This listener always reports events as handled, and isInvalid always returns false.
     */
    @Override
    public boolean wasHandled() {
        return true;
    }

    @Override
    public boolean isInvalid() {
        return false;
    }

    @Override
    public void onChanged(@Nullable Boolean aBoolean) {
        HighlightBtnViewModel hlModeViewModel = ((MainFragmentViewModel) target).mHlModeViewModel;
        // Maps true to state 1 and false to state 2 on the highlight button model.
        hlModeViewModel.mEnabledState.setValue(aBoolean ? 1 : 2);
    }

    @Override
    public void onChanged(AppSettings key, AppSettingsImpl impl) {
        // Only a change of the base path setting matters: it makes the target rebuild its path
        // list, and every other setting is ignored.
        if (key == AppSettings.SET_BASEPATH) {
            ((MetadataRepo) target).updatePathList();
        }
    }

    @Override
    public boolean onEvent(ContEvent event) {
        // Passes the event on to the adapter's own listener and returns that listener's handled
        // flag unchanged.
        return ((ParagraphItemAdapter) target).mEventListener.onEvent(event);
    }

    /**
     * Handles the study project action spinner. Nothing runs unless positionOnClick is 1, and then
     * the item id picks the action: 2 closes, 1 toggles edit mode, 3 opens the settings dialog, 4
     * opens the help dialog.
     */
    @Override
    public void onItemSelected(AdapterView parent, int position, long id, int positionOnClick) {
        DecoderWorker actions = (DecoderWorker) target;
        if (positionOnClick == 1) {
            if (id == 2L) { // close project
                ((ProjectsViewModel) ((ConverterManager) actions.futures).iInstantConverters).closeProject();
            } else if (id == 1L) { // toggle edit mode
                ProjectsViewModel projectsViewModel = (ProjectsViewModel) ((ConverterManager) actions.futures).iInstantConverters;
                // Flips the current edit mode value, so true becomes false and false becomes true.
                projectsViewModel.isEditMode.setValue(!(Boolean) projectsViewModel.isEditMode.getValue());
            } else if (id == 3L) { // project settings
                ConverterManager controller = (ConverterManager) actions.futures;
                MainActivity activity = (MainActivity) controller.iPartialConverters;
                // The helper built here supplies the dialog's views: one field is used as the
                // metadata text view, one as the read-only checkbox and one as the dialog's
                // content view.
                MenuHostHelper settingsViews = new MenuHostHelper(activity);
                CheckBox readOnlyBox = (CheckBox) settingsViews.mProviderToLifecycleContainers;
                ProjectsViewModel projectsViewModel = (ProjectsViewModel) controller.iInstantConverters;
                // Keeps the dialog views in step with later metadata changes. The observer is
                // removed when the dialog is dismissed.
                Observer metaObserver = metaNew -> {
                    ProjectMetaData metaUpdate = (ProjectMetaData) metaNew;
                    ((TextView) settingsViews.mMenuProviders).setText(metaUpdate.print);
                    readOnlyBox.setChecked(metaUpdate.readOnly);
                };
                projectsViewModel.projectMeta.observe(activity, metaObserver);
                // Fills the views once from the metadata as it stands now; later changes arrive
                // through the observer registered above.
                ProjectMetaData metaOld = (ProjectMetaData) (projectsViewModel.projectMeta.getValue());
                ((TextView) settingsViews.mMenuProviders).setText(metaOld.print);
                readOnlyBox.setChecked(metaOld.readOnly);

                ProjectsController$1 callback = new ProjectsController$1(controller);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.label_project_settings);
                // A click on the read-only checkbox goes to the projects controller callback
                // through the Toolbar$4 wrapper.
                readOnlyBox.setOnClickListener(new Toolbar$4(callback, (byte) 11));
                builder.setView((View) settingsViews.mOnInvalidateMenuCallback);
                // The OK button has an empty handler, so pressing it only closes the dialog.
                builder.setPositiveButton(R.string.dialogbutton_ok, (dialog, which) -> {});
                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(d -> projectsViewModel.projectMeta.removeObserver(metaObserver));
                dialog.show();
            } else if (id == 4L) { // help
                // The help text is a format string with two slots, filled with the labels of the
                // edit mode and close project actions.
                Object[] formatArgs = new Object[2];
                AppCompatActivity activity = (MainActivity) ((ConverterManager) actions.futures).iPartialConverters;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.study_label_howto);
                builder.setPositiveButton(R.string.dialogbutton_ok, (dialog, which) -> {});

                Resources resources = activity.getResources();
                formatArgs[0] = resources.getString(R.string.study_label_start_edit_mode);
                formatArgs[1] = resources.getString(R.string.study_label_close_project);
                CharSequence messageText = resources.getString(R.string.study_msg_howto, formatArgs);
                // Parses the formatted help text as HTML, with paragraphs separated by single line
                // breaks.
                builder.setMessage(Html.fromHtml(String.valueOf(messageText), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        // Runs after every selection, whatever the branch, so the spinner shows its first entry
        // again and the same action can be picked once more.
        parent.setSelection(0); // reset project action spinner
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public ChpNtsHandle registerNts(ChpKeyIdent key, ChpNtsConsumer consumer) {
        // Registration is handled by the adapter's user notes manager, and its result is cast to
        // ChpNtsHandle. unregisterNts below must get the same ident and consumer.
        return (ChpNtsHandle) ((ContMainAdapter) target).noteSelectionGetter.mUserNtsManager.registerChpNtsConsumer(key, consumer);
    }

    @Override
    public void unregisterNts(ChpKeyIdent ident, ChpNtsConsumer consumer) {
        ((ContMainAdapter) target).noteSelectionGetter.mUserNtsManager.unregisterChpNtsConsumer(ident, consumer);
    }

    /**
     * Builds a display label for a link or chapter identifier. The first matching type sets the
     * print name; a BookLink may then get a category label. The result is null when no print name
     * was set.
     */
    public MetaInfoText getMeta(LibraryItemIdent pedigreeKeyObj) {
        SearchLocaleRes translator = (SearchLocaleRes) target;
        MetaInfoText description = new MetaInfoText();
        if (pedigreeKeyObj instanceof BlBibleCreator) {
            BlBibleCreator bibleLink = (BlBibleCreator) pedigreeKeyObj;

            String label = translator.getFullBibleBookName(bibleLink.mBibleBook, bibleLink.getLocale());
            int endpar = bibleLink.mEndParagraph;
            // An end paragraph of -2 is replaced by 999 before any comparison, so such a range
            // counts as reaching the end of the chapter in the test further down.
            if (endpar == -2) {
                endpar = 999;
            }
            int start = bibleLink.mStartChapter;
            int end = bibleLink.mEndChapter;
            int startpar = bibleLink.mStartParagraph;
            // A start chapter of -1 leaves the label as the book name alone.
            if (start != -1) {
                // Across chapters, start 3:1 and end 5:7 print "3:1-5:7"; if the end chapter is
                // undefined, only "3" is printed.
                if (start != end) {
                    if (ParagraphData.isIdxNotDefined(end)) {
                        label += " " + start;
                    } else {
                        label += " " + start + ":" + startpar + "-" + end + ":" + endpar;
                    }
                } else if (startpar == endpar && !ParagraphData.isIdxNotDefined(startpar) && startpar != 0) {
                    label += " " + start + ":" + startpar;
                } else if (endpar == startpar + 1) { // if only two verses
                    label += " " + start + ":" + startpar + "," + endpar;
                } else if (startpar < 1) {
                    // no start verse, full chapter
                    label += " " + start;
                } else if ((endpar == 999 && startpar == 1) || (startpar == -1)) {
                    // A range from verse 1 to 999 also prints as the chapter alone.
                    label += " " + start;
                } else {
                    // Any other range in one chapter, such as verses 4 to 9, prints as "3:4-9".
                    label += " " + start + ":" + startpar + "-" + endpar;
                }
            }
            description.mPrintName = label;
        } else if (pedigreeKeyObj instanceof BibleChapterIdent) {
            BibleChapterIdent bibleLink = (BibleChapterIdent) pedigreeKeyObj;

            // A negative start verse prints only the chapter number. A start of 0 prints as verse
            // 1, and an undefined end verse becomes the chapter's verse count from BibleInfo.
            int startVers = bibleLink.startVerse;
            int bookIdx = bibleLink.bookIdx;
            int chapter = bibleLink.chapter;

            String partLabel = "" + chapter;
            if (startVers >= 0) {
                int endVers = bibleLink.endVerse;
                String strStart;
                if (startVers == 0) {
                    strStart = "1";
                } else {
                    strStart = "" + startVers;
                }
                if (ParagraphData.isIdxNotDefined(endVers)) {
                    endVers = BibleInfo.getBibleVersCount(bookIdx, chapter);
                }
                // The comparisons use the stored start verse. Start 4 and end 5 give "4,5", start
                // 4 and end 9 give "4-9", and start 0 with an undefined end in a 31-verse chapter
                // gives "1-31".
                if (startVers == endVers) {
                    partLabel += ":" + strStart;
                } else if (endVers == startVers + 1) {
                    partLabel += ":" + strStart + "," + endVers;
                } else {
                    partLabel += ":" + strStart + "-" + endVers;
                }
            }
            String label = translator.getFullBibleBookName(bookIdx, bibleLink.getLocale()) + " " + partLabel;
            description.mPrintName = label;

            // Any Bible key that does not begin with "nwt" is shown as an extra label; keys
            // beginning with "nwt" add nothing.
            if (bibleLink.bibleIdentKey != null && !bibleLink.bibleIdentKey.matches("^nwt.*")) {
                description.addExtraLabel(bibleLink.bibleIdentKey);
            }
        } else if (pedigreeKeyObj instanceof BookLinkWeblink) {
            BookLinkWeblink webLnk = (BookLinkWeblink) pedigreeKeyObj;
            String label;
            // A stored print text takes priority; without one the generic web link label for the
            // link's locale is used, and citations below follow the same rule.
            if (webLnk.mPrint != null) {
                label = webLnk.mPrint;
            } else {
                label = translator.getString(R.string.label_web_link, webLnk.mLocale);
            }
            description.mPrintName = label;
        } else if (pedigreeKeyObj instanceof BlCitateCreator) {
            BlCitateCreator pubCitate = (BlCitateCreator) pedigreeKeyObj;
            String label;
            if (pubCitate.mPrint != null) {
                label = pubCitate.mPrint;
            } else {
                label = translator.getString(R.string.label_publication_link, pubCitate.mLocale);
            }
            description.mPrintName = label;
        } else if (pedigreeKeyObj instanceof BibleIdKey) {
            // A Bible key is shown with the localized label resource for its locale.
            String label = translator.getString(R.string.wol_label_nwt, ((IdentFactoryBible$BibleIdKeyImpl) pedigreeKeyObj).mLocale);
            description.mPrintName = label;
        }

        // This check runs apart from the chain above, so one link can get both a print name and a
        // category label. Link types other than 2, 3 and 4 add no label.
        if (pedigreeKeyObj instanceof BookLink) {
            Locale locale = pedigreeKeyObj.getLocale();
            int linkType = ((BookLink) pedigreeKeyObj).getType();
            if (linkType == 2) { // index
                description.addExtraLabel(translator.getString(R.string.wol_maincategory_index, locale));
            } else if (linkType == 3) { // research guide
                description.addExtraLabel(translator.getString(R.string.wol_maincategory_researchguide, locale));
            } else if (linkType == 4) { // footnote
                description.addExtraLabel(translator.getString(R.string.label_footnote, locale));
            }
        }

        // An identifier of any other type gets no print name here, so null is returned even when a
        // category label was added.
        if (description.mPrintName != null) {
            return description;
        }
        return null;
    }
}
