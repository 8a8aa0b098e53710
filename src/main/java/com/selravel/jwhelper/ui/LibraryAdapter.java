/*
 * Shows the library as one flat RecyclerView list built from up to four nested lists: the
 * categories, the years (or publications) of one expanded category, the publications of one
 * expanded year, and the chapters of one expanded publication. Each level keeps the index of its
 * expanded item in a field, -1 when collapsed. The position helpers turn an adapter position into
 * an index in one list by subtracting the rows of the lists expanded above it. Row clicks call the
 * toggle methods, which collapse deeper levels first, then remove or insert row ranges with
 * matching notify calls and register change listeners that redraw everything. Long clicks open
 * context menus for reloading, deleting or auto-downloading content.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.CustomContextMenuDialog;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.MainActivity$LibraryChooserActions$1;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.data.ChapterIdentHelper.ChapterIdentificationBase;
import com.selravel.jwhelper.data.ContentLoadHelper.ContentChangedNotifier;
import com.selravel.jwhelper.data.DataLoaderBase.ContentItemChangedNotification;
import com.selravel.jwhelper.datatypes.MetaDataClasses.MetaInfo;
import com.selravel.jwhelper.library.BookIdentKey;
import com.selravel.jwhelper.library.IdentTools;
import com.selravel.jwhelper.library.LibMetaInfos;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.MetaInfoListYear;
import com.selravel.jwhelper.library.PublicationIdentKey;
import com.selravel.jwhelper.library.YearlistIdentKey;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLibrary;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.tools.GlideRequests;
import com.selravel.jwhelper.ui.main.ContMainView;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLibraryLoader;
import com.selravel.jwhelper.wol.WolLoaderBibleExtras;
import com.selravel.jwhelper.wol.WolLoaderBibleGalery;
import com.selravel.jwhelper.wol.WolLoaderFactory;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Library items adapter
 */
public class LibraryAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getType and matched in onCreateViewHolder; the values only need to
     * differ from each other.
     */
    private static final int TYPE_YEAR = 2;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_PUBLICATION = 3;
    private static final int TYPE_CHAPTER = 4;
    /**
     * Supplies the folder where onBindViewHolder looks for publication thumbnails.
     */
    public StorageLibrary mStorageLib;
    /**
     * Cast to LibraryInfoCache wherever sub lists are fetched, so it must be of that type at
     * runtime.
     */
    public LibMetaInfos mLibMetaInfos;
    /**
     * Most click actions run only when this is set, and several of them cast it to
     * MainActivity.LibraryChooserActions, so another implementation would end in a
     * ClassCastException.
     */
    public OnLibraryClickListener mOnLibraryClickListener = null;
    /**
     * Top level rows; while nothing is expanded, an index in this list equals the adapter
     * position.
     */
    public LibraryInfoCache.MetaInfoList<? extends IdentTools.LibraryItemIdent> mCategoryList;
    public LibraryInfoCache.MetaInfoList<? extends IdentTools.LibraryItemIdent> mActiveYearList; // here we can have years or category, depending on if current selected item has sub categories
    /**
     * Publication rows, inserted either below the active year or directly below the active
     * category when that category has no sub categories.
     */
    public LibraryInfoCache.MetaInfoList<? extends IdentTools.LibraryItemIdent> mActivePublicationList;
    /**
     * Chapter rows of the active publication, or null when no publication is expanded.
     */
    public LibraryInfoCache.ChapterMetaInfoList mActiveChapterList;
    public int mActiveCategoryPosition = -1; // the position where category list is currently expanded to get sublists, currently inserted. -1 if nothing expanded
    public int mActiveYearPosition = -1; // the position where year list is currently expanded to get sublists, currently inserted. -1 if nothing expanded
    /**
     * Index in mActivePublicationList of the publication whose chapters are inserted, -1 if none.
     */
    public int mActivePubPosition= -1;
    /**
     * Locale used for the bible storage path and the library loader in the category context menu.
     */
    public Locale mLocale;

    /**
     * Declares no methods; the adapter only tests it for null and casts it.
     */
    public interface OnLibraryClickListener {
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public final TextView tv;

        /**
         * The holder is its own click and long-click listener, so the handlers below find their
         * row through getAdapterPosition.
         */
        public CategoryViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.lib_category_label);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * Toggles the sub list of the clicked category: a click on the expanded category only
         * collapses it, a click on another one collapses the expanded one and then expands the
         * clicked one. Example: categories at 0..2, category 0 expanded with 3 years; clicking
         * category 2 (adapter position 5) gives catPos 2, removes rows 1..3, and inserts the new
         * list at 3.
         */
        @Override
        public void onClick(View view) {
            boolean commitThis = false;
            int pos = getAdapterPosition();
            int catPos = getCategoryPos(pos);
            if (mOnLibraryClickListener != null) {
                BookIdentKey catIdent = (BookIdentKey) mCategoryList.getItemIdAt(catPos);
                // True only when no category was expanded before this click; for the bible
                // category the value is passed to showActionViewSearch.
                boolean startClick = mActiveCategoryPosition == -1;// 'selects' now the category
                if (catIdent instanceof LibraryInfoCache.BookIdentBible) {
                    MainActivity.showActionViewSearch(startClick);
                }
            }
            // toggle list
            if (catPos != mActiveCategoryPosition) {
                commitThis = true;
            }
            // insert position of the sub list, directly below the category
            int newListPos = (commitThis ? catPos : mActiveCategoryPosition) + 1;
            // Collapses deepest first (chapters, then the year's publications, then the category's
            // own list), so each removal starts at a position that is still valid and the range
            // removed below holds only the category's own rows.
            if (mActiveCategoryPosition != -1) {
                if (mActivePubPosition != -1) {
                    togglePublication(mActivePubPosition);
                }
                if (mActiveYearPosition != -1) {
                    toggleYear(mActiveYearPosition);
                }
                IdentTools.LibraryRootItemIdent catIdent = (IdentTools.LibraryRootItemIdent) mCategoryList.getItemIdAt(mActiveCategoryPosition);
                // The same test used at expansion decides which field holds the list being removed
                // now.
                boolean hasSubCategories = ((LibraryInfoCache) mLibMetaInfos).hasSubCategory(catIdent);
                // Both kinds of list use mYearsChangeListener, matching commitList below and
                // changeSubListListeners when no year list is set.
                uncommitList((hasSubCategories ? mActiveYearList : mActivePublicationList), mActiveCategoryPosition + 1, mYearsChangeListener);
                if (hasSubCategories) {
                    mActiveYearList = null;
                } else {
                    mActivePublicationList = null;
                }
                mActiveCategoryPosition = -1;
            }
            if (commitThis) {
                IdentTools.LibraryRootItemIdent identKey = (IdentTools.LibraryRootItemIdent) mCategoryList.getItemIdAt(catPos);
                boolean hasSubCategories = ((LibraryInfoCache) mLibMetaInfos).hasSubCategory(identKey);
                mActiveCategoryPosition = catPos;

                BookIdentKey bookIdent = (BookIdentKey) mCategoryList.getItemIdAt(catPos);
                // The same call yields years or publications; hasSubCategories decides which field
                // stores it.
                LibraryInfoCache.MetaInfoWithParent bookList = ((LibraryInfoCache) mLibMetaInfos).getLibItemsContentMetaList(bookIdent);
                if (hasSubCategories) {
                    mActiveYearList = bookList;
                } else {
                    mActivePublicationList = bookList;
                }
                commitList(bookList, newListPos, mYearsChangeListener);
            }
        }

        /**
         * For the category whose internal name is "bible" the menu offers deleting the local bible
         * storage of mLocale; for any other category it offers reloading the library. The long
         * click is always consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            int catPos = getCategoryPos(getAdapterPosition());
            if (((BookIdentKey)mCategoryList.getItemIdAt(catPos)).getIntName().equals("bible")) {
                final CustomContextMenuDialog contextMenu = new CustomContextMenuDialog(view.getContext(), true);
                contextMenu.addCaptionWithDescriptionButton(R.string.lib_reload_bible_caption, R.string.lib_reload_bible_desc, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnLibraryClickListener != null) {
                            Locale locale = mLocale;
                            // Deletes the whole base folder of the default bible storage for this
                            // locale.
                            StorageLocation.removeFileOrFolder(StorageInfoFactory.getDefaultBibleStorage(locale).getBasePath(locale));
                        }
                    }
                });
                contextMenu.show(view);
            }
            else {
                final CustomContextMenuDialog contextMenu = new CustomContextMenuDialog(view.getContext(), true);
                contextMenu.addCaptionWithDescriptionButton(R.string.lib_reload_lib_caption, R.string.lib_reload_lib_desc, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnLibraryClickListener != null) {
                            MainActivity.LibraryChooserActions actions = (MainActivity.LibraryChooserActions) mOnLibraryClickListener;
                            WolLibraryLoader libraryLoader = WolLoaderFactory.getLibraryLoader(mLocale);
                            // The loader is given an action built from the chooser actions before
                            // start begins the load.
                            libraryLoader.addAction(new MainActivity$LibraryChooserActions$1(actions));
                            libraryLoader.start();
                        }
                    }
                });
                contextMenu.show(view);
            }
            return true;
        }
    }

    public class YearViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tv;

        public YearViewHolder(View view) {
            super(view);
            tv = (TextView)view.findViewById(R.id.lib_year_label);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Example: category 1 expanded, year 1 active with 2 inserted rows; clicking adapter
            // position 6 gives 6-1-1=4, which lies past the active year, so 2 is subtracted and
            // year 2 is toggled.
            int pos = getAdapterPosition() - mActiveCategoryPosition - 1; //position on list without categories
            if (pos > mActiveYearPosition) {
                pos -= getGapInYearCount();
            }
            // Passes a display index; toggleYear reverses it into a list index.
            toggleYear(pos);
        }
    }

    public class PublicationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final TextView tv;
        public final View foldOutIcon;
        public final View foldOutButton;
        public final ImageView imageView;

        public PublicationViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.lib_publication_label);
            foldOutIcon = view.findViewById(R.id.foldOutIcon);
            foldOutButton = view.findViewById(R.id.foldOutBtn);
            imageView = (ImageView)view.findViewById(R.id.thumbnail);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // The fold-out button shares onClick, which tells the two sources apart by the view
            // passed in.
            foldOutButton.setOnClickListener(this);
        }

        /**
         * A click on the row opens the publication, downloading it first if it is not in the local
         * cache; a click on the fold-out button expands or collapses its chapter rows instead.
         */
        @Override
        public void onClick(View view) {
            int adapterPos = getAdapterPosition();
            final int pubPos = getPublicationPos(adapterPos);
            if (view == itemView) {
                if (mOnLibraryClickListener != null) {
                    PublicationIdentKey pubKey = (PublicationIdentKey)mActivePublicationList.getItemIdAt(pubPos);
                    MainActivity.LibraryChooserActions actions = (MainActivity.LibraryChooserActions) mOnLibraryClickListener;
                    if (!StorageInfoFactory.getStorageLibrary(pubKey.getLocale()).isInLocalCache(pubKey)) {
                        actions.downloadPublication(pubKey);
                    } else {
                        MainActivity.loadChapter(pubKey, false, false);
                    }
                    if (pubKey instanceof BookLinkBible.BiblePublicationIdent) {
                        // Opening a bible book hides the search action view.
                        MainActivity.showActionViewSearch(false);
                    }
                }
            } else if (view == foldOutButton) {
                togglePublication(pubPos);
            }
        }

        /**
         * Bible books get an entry to reload their gallery; other publications get reload and
         * delete entries, plus an auto-download toggle on Lollipop and later for periodic
         * publication types. The long click is always consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            int adapterPos = getAdapterPosition();
            final int pubPos = getPublicationPos(adapterPos);
            if (mOnLibraryClickListener != null) {
                final PublicationIdentKey identKey = (PublicationIdentKey)mActivePublicationList.getItemIdAt(pubPos);

                final CustomContextMenuDialog contextMenu = new CustomContextMenuDialog(view.getContext(), true);
                if (identKey instanceof BookLinkBible.BiblePublicationIdent) {
                    // The book title fills the placeholder of the description string.
                    String bookTitle = BookLinkBible.getFullBiblebookName(((BookLinkBible.BiblePublicationIdent) identKey).getBibleBookIdx(), identKey.getLocale());
                    final BookLinkBible.BiblePublicationIdent biblePubIdent = (BookLinkBible.BiblePublicationIdent)identKey;
                    contextMenu.addCaptionWithDescriptionButton(view.getContext().getResources().getString(R.string.lib_reload_bible_gallery_caption),
                            view.getContext().getResources().getString(R.string.lib_reload_bible_gallery_desc, bookTitle),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    StorageBible.BibleIdKey defaultBibleKey = StorageInfoFactory.getDefaultBibleKey(biblePubIdent.getLocale());
                                    // Reloads the gallery of this bible book into the default
                                    // bible storage of the publication's locale.
                                    new WolLoaderBibleGalery(defaultBibleKey, StorageInfoFactory.getStorageBible(defaultBibleKey))
                                            .start(biblePubIdent.getBibleBookIdx());
                                }
                            });
                } else {
                    contextMenu.addCaptionWithDescriptionButton(R.string.lib_reload_publication_caption, R.string.lib_reload_publication_desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainActivity.LibraryChooserActions)mOnLibraryClickListener).downloadPublication(identKey);
                        }
                    });
                    contextMenu.addCaptionWithDescriptionButton(R.string.lib_delete_publication_caption, R.string.lib_delete_publication_desc, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.LibraryChooserActions actions = (MainActivity.LibraryChooserActions) mOnLibraryClickListener;
                            // close the publication first if it is currently shown
                            ContMainView mainContentBaseView = actions.this$0.getMainContentBaseView();
                            // Reference comparison: the content is closed only when the main view
                            // holds this same key object.
                            if (mainContentBaseView != null && mainContentBaseView.getPublicationKey() == identKey) {
                                actions.this$0.closeContent();
                            }
                            if (LibraryInfoCache.getInstance().deletePublicationFromCache(identKey)) {
                                MainActivity.showUiMessage(R.string.publication_deleted);
                            } else {
                                MainActivity.showUiMessage("There was an error while trying to delete publication", 1);
                            }
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        boolean showAutoDownload = false;
                        int identPubType = LibraryInfoCache.getPublicationType(identKey);
                        // Auto download is offered only when the publication's type is one of
                        // PERIODIC_PUB_TYPES.
                        for (int periodicPubType : LibraryInfoCache.PERIODIC_PUB_TYPES) {
                            if (identPubType == periodicPubType) {
                                showAutoDownload = true;
                                break;
                            }
                        }
                        if (showAutoDownload) {
                            final int pubType = LibraryInfoCache.getPublicationType(identKey);
                            // Read when the menu is built, so the caption and the direction of the
                            // toggle below both use the state at that moment.
                            final boolean downloadEnabled = AppSettingsRoutines.getInstance().isIssueAutoDownloadEnabled(pubType, identKey.getLocale());
                            contextMenu.addCaptionWithDescriptionButton(
                                    (downloadEnabled ? R.string.lib_autodownload_caption_disable : R.string.lib_autodownload_caption_enable),
                                    R.string.lib_autodownload_desc,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            boolean enable = !downloadEnabled;
                                            Locale locale = identKey.getLocale();
                                            // Without a locale there is no key for the preference
                                            // entry, so nothing is changed.
                                            if (locale == null) {
                                                Debug.printError("Setting issue auto download impossible, no locale set");
                                                return;
                                            }
                                            AppSettingsRoutines.AutoDwnlInfo autoDwnlInfo = (AppSettingsRoutines.AutoDwnlInfo) AppSettingsRoutines.getLocaleItemFromSet(locale);
                                            if (autoDwnlInfo == null) {
                                                autoDwnlInfo = new AppSettingsRoutines.AutoDwnlInfo();
                                            }
                                            ArrayList<Integer> autoDownloadTypes = (ArrayList<Integer>) autoDwnlInfo.get();
                                            if (enable) {
                                                // Adding is skipped when the type is already listed,
                                                // so the list holds each type at most once.
                                                if (!autoDownloadTypes.contains(pubType)) {
                                                    autoDownloadTypes.add(Integer.valueOf(pubType));
                                                }
                                            } else {
                                                // indexOf boxes pubType and matches it by value;
                                                // remove then takes that int as a position, whereas
                                                // remove(pubType) would have treated the type number
                                                // itself as a position.
                                                int index = autoDownloadTypes.indexOf(pubType);
                                                if (index >= 0) {
                                                    autoDownloadTypes.remove(index);
                                                }
                                            }
                                            // store as "<language>:<json>" entry, replacing the entry of this locale
                                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JWHelperApplication.getContext());
                                            SharedPreferences.Editor editor = prefs.edit();
                                            String json = null;
                                            Set<String> storedSet = prefs.getStringSet("autoIDwnl", null);
                                            HashSet<String> newSet;
                                            if (storedSet != null) {
                                                // The set returned by getStringSet must not be
                                                // modified in place, so a copy is edited; entries
                                                // whose locale matches this one are dropped before
                                                // the new entry is added.
                                                newSet = new HashSet<>(storedSet);
                                                Iterator<String> iterator = newSet.iterator();
                                                while (iterator.hasNext()) {
                                                    if (AppSettingsRoutines.LocaleSpecificPreferences.equals(iterator.next(), locale)) {
                                                        iterator.remove();
                                                    }
                                                }
                                            } else {
                                                newSet = new HashSet<>();
                                            }
                                            // json stays null for an empty info; then the set is
                                            // stored without an entry for this locale.
                                            if (!autoDwnlInfo.isEmpty()) {
                                                Type classOfT = autoDwnlInfo.getClassOfT();
                                                json = new Gson().toJson(autoDwnlInfo.mInfo, classOfT);
                                            }
                                            if (json != null) {
                                                newSet.add(locale.getLanguage() + ":" + json);
                                            }
                                            // The whole set is replaced and written asynchronously
                                            // by apply.
                                            editor.putStringSet("autoIDwnl", newSet);
                                            editor.apply();
                                        }
                                    });
                        }
                    }
                }
                contextMenu.show(view);
            }
            return true;
        }
    }

    /**
     * Reuses the chapter row holder of ChapterChooserAdapter, including its name view.
     */
    public class ChapterViewHolder extends ChapterChooserAdapter.ChapterViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ChapterViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPos = getAdapterPosition();
            int adapterPubPos = getChapterPos(adapterPos);
            if (mOnLibraryClickListener != null) {
                // getChapterPos turns the adapter position into an index in the chapter list.
                ChapterIdentificationBase chapterIdent = mActiveChapterList.getItemIdAt(adapterPubPos);
                MainActivity.loadChapter(chapterIdent, false, false);
                if (chapterIdent instanceof BookLinkBible.BibleChapterIdent) {
                    // Opening a bible chapter hides the search action view.
                    MainActivity.showActionViewSearch(false);
                }
            }
        }

        /**
         * The menu is shown for every chapter, but only bible chapters get an entry, which reloads
         * the extras of that chapter.
         */
        @Override
        public boolean onLongClick(View view) {
            int adapterPos = getAdapterPosition();
            int adapterPubPos = getChapterPos(adapterPos);
            final ChapterIdentificationBase chapterIdent = mActiveChapterList.getItemIdAt(adapterPubPos);

            // context menu
            CustomContextMenuDialog contextMenu = new CustomContextMenuDialog(view.getContext(), true);
            if (chapterIdent instanceof BookLinkBible.BibleChapterIdent) {
                contextMenu.addCaptionWithDescriptionButton(view.getContext().getResources().getString(R.string.lib_reload_bible_extras_caption),
                        view.getContext().getResources().getString(R.string.lib_reload_bible_extras_desc, ((BookLinkBible.BibleChapterIdent) chapterIdent).getPrintableName()),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BookLinkBible.BibleChapterIdent bibleChapterIdent = (BookLinkBible.BibleChapterIdent) chapterIdent;
                                WolLoaderBibleExtras extrasLoader = new WolLoaderBibleExtras();
                                String chapterKey = bibleChapterIdent.getChapterKey();
                                // The bible key, book index and chapter index are all derived from
                                // the chapter key.
                                String bibleIdentKey = BookLinkBible.getBibleIdentKey(chapterKey);
                                try {
                                    extrasLoader.loadExtras(bibleIdentKey, BookLinkBible.getBookIndexOfChapterKey(chapterKey),
                                            BookLinkBible.getChapterIndexOfChapterKey(chapterKey));
                                } catch (WolException e) {
                                    // Loader errors are shown to the user as a message.
                                    MainActivity.showUiMessage(e.getMessage(), 1);
                                }
                            }
                        });
            }
            contextMenu.show(view);
            return true;
        }
    }

    /**
     * Sends a removal notice for the list's rows starting at insertPosition and unregisters its
     * listener; a null or empty list sends no notice. The caller must pass the position the list
     * had while it was inserted.
     */
    public final void uncommitList(LibraryInfoCache.MetaInfoList<? extends IdentTools.LibraryItemIdent> list, int insertPosition, ContentItemChangedNotification changeListener) {
        int listSize = (list != null ? list.size() : 0);
        if (listSize > 0) {
            notifyItemRangeRemoved(insertPosition, listSize);
        }
        if (list instanceof ContentChangedNotifier) {
            ((ContentChangedNotifier)list).removeContentChangedNotification(changeListener);
        }
    }
    /**
     * Sends an insert notice for the list's rows at insertPosition (a range of 0 for null) and
     * registers the listener; the field must already point to the list so getItemCount agrees with
     * the notice.
     */
    public final void commitList(LibraryInfoCache.MetaInfoList<? extends IdentTools.LibraryItemIdent> list, int insertPosition, ContentItemChangedNotification changeListener) {
        int itemCount = (list != null ? list.size() : 0);

        notifyItemRangeInserted(insertPosition, itemCount);

        if (list instanceof ContentChangedNotifier) {
            ((ContentChangedNotifier)list).addContentChangedNotification(changeListener);
        }
    }

    /**
     * Ranges are tested from the deepest level outwards, since each nested range lies inside its
     * parent's. Example: category 1 expanded with 3 years, year 0 active with 2 publications,
     * publication 1 active with 4 chapters: rows 5..8 are chapters, 3..4 publications, 2 and 9..10
     * years, 0..1 and from 11 categories.
     */
    public int getType(int fullListPos) {
        int pubStartAdptPos = pubStartAdptPos();

        // With no active year (-1), pubStartAdptPos is mActiveCategoryPosition + 1, where a
        // publication list hanging on the category starts.
        int activePubEndPos = pubStartAdptPos + mActivePubPosition + 1;
        if (mActivePubPosition != -1 && fullListPos >= activePubEndPos && fullListPos < (activePubEndPos + getGapInPublicationCount())) {
            return TYPE_CHAPTER;
        }
        // Year rows exist only when the sub list is a MetaInfoListYear; otherwise the rows below
        // the category are publications.
        boolean hasSubCategories = mActiveYearList instanceof MetaInfoListYear;
        int activeCatEndPos = (mActiveCategoryPosition + 1) + mActiveYearPosition + 1; //category + years before
        if (mActiveYearPosition != -1 && fullListPos >= activeCatEndPos && fullListPos < (activeCatEndPos + getGapInYearCount())) {
            return TYPE_PUBLICATION;
        }
        if (mActiveCategoryPosition != -1 && fullListPos >= mActiveCategoryPosition + 1) {
            int yearListSize = (mActiveYearList != null ? mActiveYearList.size() : 0);
            // The category's range covers its own list plus everything inserted under the active
            // year.
            if (fullListPos < (mActiveCategoryPosition + 1) + (yearListSize + getGapInYearCount())) { // pos >= list start && pos < list end
                return (hasSubCategories ? TYPE_YEAR : TYPE_PUBLICATION);
            }
        }
        return TYPE_CATEGORY;
    }

    /**
     * Only categories after the expanded one are shifted, by its year rows plus the publication
     * and chapter rows under them. Example from getType: 11 - (3 + 2 + 4) = category 2.
     */
    public int getCategoryPos(int fullListPos) {
        int resultPos = fullListPos;
        if (resultPos > mActiveCategoryPosition) {
            int yearListSize = (mActiveYearList != null ? mActiveYearList.size() : 0);
            resultPos -= getGapInYearCount() + yearListSize;
        }
        return resultPos;
    }
    /**
     * Publications up to the active one follow pubStartAdptPos directly; later ones are also
     * shifted by the active publication's chapter rows. Example: pubStart 3, active publication 1
     * with 4 chapters, position 9 gives 9-3-4=2.
     */
    public int getPublicationPos(int fullListPos) {
        int resultPos = fullListPos;
        int pubStartAdptPos = pubStartAdptPos();
        if (resultPos <= pubStartAdptPos + mActivePubPosition) {
            resultPos -= pubStartAdptPos;
        } else {
            resultPos -= pubStartAdptPos + getGapInPublicationCount();
        }
        return resultPos;
    }
    /**
     * Chapter rows start right after the active publication's row. Example: pubStart 3, active
     * publication 1, position 5 gives chapter 0.
     */
    public int getChapterPos(int fullListPos) {
        return fullListPos - pubStartAdptPos() - mActivePubPosition - 1;
    }
    /**
     * Rows inserted under the active year: its publications plus the chapters of the active
     * publication.
     */
    public final int getGapInYearCount() {
        return (mActivePublicationList != null ? mActivePublicationList.size() : 0) + getGapInPublicationCount();
    }
    public final int getGapInPublicationCount() {
        return (mActiveChapterList != null ? mActiveChapterList.size() : 0);
    }

    /**
     * position is an index in the publication list, not an adapter position. Returns true when the
     * call expanded the publication and false when it only collapsed it.
     */
    public boolean togglePublication(int position) {
        boolean retVal;
        boolean publicationListActive = position != mActivePubPosition;
        int usePos;
        if (publicationListActive) {
            usePos = position;
            retVal = true;
        } else {
            usePos = mActivePubPosition;
            retVal = false;
        }
        // Adapter position just after the publication row, e.g. category 1, year 0, publication 1
        // gives 5. It uses list indexes only, so it stays valid after the old chapter rows, even
        // ones above it, are removed.
        int pos = mActiveCategoryPosition + 1 + mActiveYearPosition + 1 + usePos + 1;
        if (mActivePubPosition != -1) {
            uncommitList(mActiveChapterList, pubStartAdptPos() + mActivePubPosition + 1, mChaptersChangeListener);
            mActiveChapterList = null;
            mActivePubPosition = -1;
        }
        if (publicationListActive) {
            mActivePubPosition = position;

            IdentTools.LibraryRootItemIdent pubKey = (IdentTools.LibraryRootItemIdent)mActivePublicationList.getItemIdAt(position);
            try {
                // On LibraryException the trace is printed and mActiveChapterList stays null, so
                // the publication counts as expanded with zero chapter rows.
                mActiveChapterList = ((LibraryInfoCache) mLibMetaInfos).getPublicationContentMetaList(pubKey);
            } catch (LibraryException e) {
                e.printStackTrace();
            }
            commitList(mActiveChapterList, pos, mChaptersChangeListener);
        }
        // Redraws the publication row so its fold-out icon reflects the new state.
        notifyItemChanged(pos - 1);// inform for possible changed symbol, because item is clicked

        return retVal;
    }

    /**
     * position is a display index among the year rows; a click on the active year collapses it, a
     * click on another year moves the expansion there.
     */
    public void toggleYear(int position) {
        boolean publicationListActive = position != mActiveYearPosition;
        int usePos;
        if (publicationListActive) {
            usePos = position;
        } else {
            usePos = mActiveYearPosition;
        }
        // Adapter position just after the year row, where its publications are inserted.
        int pos = mActiveCategoryPosition + 1 + usePos + 1;
        if (mActiveYearPosition != -1) {
            uncommitList(mActivePublicationList, mActiveCategoryPosition + 1 + mActiveYearPosition + 1, mPublicationsChangeListener);
            mActivePublicationList = null;
            mActiveYearPosition = -1;
        }
        if (publicationListActive) {
            mActiveYearPosition = position;

            // Years are shown in reverse list order: with 3 years, display index 0 reads list
            // index 2.
            int trueYearIndexPos = mActiveYearList.size() - position - 1;
            YearlistIdentKey yearIdent = (YearlistIdentKey)mActiveYearList.getItemIdAt(trueYearIndexPos);

            mActivePublicationList = ((LibraryInfoCache) mLibMetaInfos).getLibItemsContentMetaList(yearIdent);

            commitList(mActivePublicationList, pos, mPublicationsChangeListener);
        }

    }

    @Override
    public int getItemCount() {
        // Collapsed levels are null, so only the rows currently inserted are counted.
        int catLsSize = (mCategoryList != null ? mCategoryList.size() : 0);
        int yearLsSize = (mActiveYearList != null ? mActiveYearList.size() : 0);
        int pubLsSize = (mActivePublicationList != null ? mActivePublicationList.size() : 0);
        int chapLsSize = (mActiveChapterList != null ? mActiveChapterList.size() : 0);
        return catLsSize + yearLsSize + pubLsSize + chapLsSize;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder catHolder = (CategoryViewHolder)holder;
            int catPos = getCategoryPos(position);
            MetaInfo catMeta = (MetaInfo) mCategoryList.getItemAt(catPos);
            catHolder.tv.setText(catMeta.getPrintableName());
        } else if (holder instanceof YearViewHolder) {
            YearViewHolder yearHolder = (YearViewHolder)holder;
            //todo OptimizeY: just change differences between new and old object
            int pos = position - mActiveCategoryPosition - 1; //position on list without categories
            // Same display index as in YearViewHolder.onClick, then reversed as in toggleYear.
            if (pos > mActiveYearPosition) {
                pos -= getGapInYearCount();
            }
            MetaInfo yearMeta = (MetaInfo) mActiveYearList.getItemAt(mActiveYearList.size() - pos - 1);
            yearHolder.tv.setText(yearMeta.getPrintableName());
        } else if (holder instanceof PublicationViewHolder) {
            PublicationViewHolder pubHolder = (PublicationViewHolder)holder;

            //todo OptimizeY: just change differences between new and old object
            int pubPos = getPublicationPos(position);
            MetaInfo pubMeta = (MetaInfo) mActivePublicationList.getItemAt(pubPos);
            IdentTools.LibraryRootItemIdent pubKey = getPubIdent(pubPos);
            pubHolder.tv.setText(pubMeta.getPrintableName());
            // Publications not in the cache get another text color and no fold-out controls, so
            // their chapters cannot be expanded from the row.
            if (((LibraryInfoCache) mLibMetaInfos).isInCache(pubKey)) {
                pubHolder.tv.setTextColor(ContextCompat.getColor(context, R.color.lib_item_pub_text_color));
                // Lights the icon only on the expanded publication's row.
                pubHolder.foldOutIcon.setActivated(getPublicationPos(position) == mActivePubPosition);
                pubHolder.foldOutIcon.setVisibility(View.VISIBLE);
                pubHolder.foldOutButton.setVisibility(View.VISIBLE);
            } else {
                pubHolder.tv.setTextColor(ContextCompat.getColor(context, R.color.lib_item_pub_text_color_not_downloaded));
                pubHolder.foldOutIcon.setVisibility(View.INVISIBLE);
                pubHolder.foldOutButton.setVisibility(View.INVISIBLE);
            }
            // The thumbnail is a ".jpg" named after the publication's internal name in the
            // library's publication folder.
            File thumbFile = new File(mStorageLib.getLibPublicationBasePath() + pubKey.getIntName() + ".jpg");
            if (thumbFile.exists()) {
                ((GlideRequests) Glide.with(context))
                        .asDrawable()
                        .load(thumbFile)
                        .into(pubHolder.imageView);
            } else {
                // Holders are reused, so the image is cleared or a recycled row would keep another
                // publication's thumbnail.
                pubHolder.imageView.setImageBitmap(null);
            }
        } else if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder chapterHolder = (ChapterViewHolder)holder;

            //todo OptimizeY: just change differences between new and old object
            int chapPos = getChapterPos(position);
            MetaInfo chapMeta = (MetaInfo) mActiveChapterList.getItemAt(chapPos);
            chapterHolder.name.setText(chapMeta.getPrintableName());
        }
    }

    /**
     * The type from getType picks the layout; any other value throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CATEGORY) {
            return new CategoryViewHolder(inflater.inflate(R.layout.lib_item_category, parent, false));
        } else if (viewType == TYPE_YEAR) {
            return new YearViewHolder(inflater.inflate(R.layout.lib_item_year, parent, false));
        } else if (viewType == TYPE_PUBLICATION) {
            return new PublicationViewHolder(inflater.inflate(R.layout.lib_item_publication, parent, false));
        } else if (viewType == TYPE_CHAPTER) {
            return new ChapterViewHolder(inflater.inflate(R.layout.lib_item_chap, parent, false));
        } else {
            throw new IllegalStateException("Not implemented " + viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The category list's listener is removed here, and those of the expanded sub lists.
        uncommitList(mCategoryList, 0, mCategoryChangeListener);
        changeSubListListeners(false);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Re-registers the listeners of the sub lists that are still set.
        changeSubListListeners(true);
    }

    private void changeSubListListeners(boolean add) {
        // When no year list is set, the publication list hangs on the category and was registered
        // with mYearsChangeListener, so that listener is used for it.
        ContentItemChangedNotification pubListener = (mActiveYearList != null ? mPublicationsChangeListener : mYearsChangeListener);
        changeListListener(mActiveYearList, mYearsChangeListener, add);
        changeListListener(mActivePublicationList, pubListener, add);
        changeListListener(mActiveChapterList, mChaptersChangeListener, add);
    }

    /**
     * Only lists implementing ContentChangedNotifier take listeners; null and other lists are
     * skipped.
     */
    private static void changeListListener(LibraryInfoCache.MetaInfoList<? extends IdentTools.LibraryItemIdent> list, ContentItemChangedNotification listener, boolean add) {
        if (list instanceof ContentChangedNotifier) {
            if (add) {
                ((ContentChangedNotifier) list).addContentChangedNotification(listener);
            } else {
                ((ContentChangedNotifier) list).removeContentChangedNotification(listener);
            }
        }
    }

    /**
     * position is an index in the publication list, not an adapter position.
     */
    public final PublicationIdentKey getPubIdent(int position) {
        return (PublicationIdentKey)mActivePublicationList.getItemIdAt(position);
    }
    /**
     * Adapter position of the first publication row: the categories up to the active one, plus the
     * years up to the active one.
     */
    public final int pubStartAdptPos() {
        return mActiveCategoryPosition + 1 + mActiveYearPosition + 1;
    }

    /**
     * A change in the category list redraws every row, not only the changed ones.
     */
    public final ContentItemChangedNotification mCategoryChangeListener = new ContentItemChangedNotification() {
        @Override
        public void onContentChanged(String auxText, Object newContent, Object oldContent) {
            notifyDataSetChanged();
        }
    };
    /**
     * Separate listener objects let each list role be registered and removed on its own, though
     * all redraw the whole list.
     */
    public final ContentItemChangedNotification mYearsChangeListener = new ContentItemChangedNotification() {
        @Override
        public void onContentChanged(String auxText, Object newContent, Object oldContent) {
            notifyDataSetChanged();
        }
    };
    /**
     * Registered on publication lists that hang below a year.
     */
    public final ContentItemChangedNotification mPublicationsChangeListener = new ContentItemChangedNotification() {
        @Override
        public void onContentChanged(String auxText, Object newContent, Object oldContent) {
            notifyDataSetChanged();
        }
    };

    /**
     * Registered on the chapter list of the active publication.
     */
    public final ContentItemChangedNotification mChaptersChangeListener = new ContentItemChangedNotification() {
        @Override
        public void onContentChanged(String auxText, Object newContent, Object oldContent) {
            notifyDataSetChanged();
        }
    };


}
