/*
 * Presents the library as one flat RecyclerView list built from four nested
 * LibraryAdapter$CatListUpdater levels: categories, years, publications and chapters. Opening an
 * item inserts the next level's rows right after it, so getType, getItemCount and onBindViewHolder
 * find a position's level and list index from each level's start, open child and gap. View holders
 * turn clicks into LibEvent events for emitEvent, which reloads, deletes or downloads through the
 * library view model's tools, or opens content via MainActivity; a false result tells the holder
 * to toggle the item's sub-list. Meta list registrations pause on detach and resume on attach.
 */
package com.selravel.jwhelper.ui.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.MainActivity$Callbacks;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl$2;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.BookIdentBible;
import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BookPubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.library.meta.MetaInfo;
import com.selravel.jwhelper.library.tasks.PubDeleteTask;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.ui.controls.search.SearchMode;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.ui.main.ContentLoadTarget;
import com.selravel.jwhelper.ui.main.ShowContentRequest;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.tools.VhBindingRegistration;
import com.selravel.jwhelper.wol.WolException;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

import com.selravel.jwhelper.merged.ConfigUtils;

/**
 * Schnittstelle zwischen LibView und Bibliothek-Daten
 */
public final class LibraryAdapter extends RecyclerView.Adapter {

    /**
     * Levels nest category, year, publication, chapter; the year level is opened only from
     * periodical categories.
     */
    public final LibraryAdapter$CatListUpdater mActiveCat;
    public final LibraryAdapter$CatListUpdater mActiveYear;
    public final LibraryAdapter$CatListUpdater mActivePub;
    public final LibraryAdapter$CatListUpdater mActiveChpList;
    /**
     * Order matters: getType tests levels top to bottom and skips a level whose open window
     * contains the position.
     */
    public final LibraryAdapter$CatListUpdater[] subListHierarchy;

    public final LibraryInfoCacheImpl mLibMetaInfos;
    public final SearchLocaleRes localeRes;
    public final ContMainView$3 metaGenerator;
    /**
     * May be null; emitEvent then returns true and the view holders skip their events.
     */
    public MainActivity$Callbacks mOnLibraryClickListener;
    /**
     * Must be set before any publication row is bound, as onBindViewHolder reads thumbnail paths
     * from it.
     */
    public MetadataRepo mStorageLib;
    public Locale mLocale;

    public LibraryAdapter(LibraryInfoCacheImpl libMetaInfos, SearchLocaleRes localeRes) {
        mLibMetaInfos = libMetaInfos;
        // The byte is each updater's classId, which selects its position arithmetic and its child
        // level.
        mActiveCat = new LibraryAdapter$CatListUpdater(this, mLibMetaInfos, (byte) 0);
        mActiveYear = new LibraryAdapter$CatListUpdater(this, mLibMetaInfos, (byte) 3);
        mActivePub = new LibraryAdapter$CatListUpdater(this, mLibMetaInfos, (byte) 2);
        mActiveChpList = new LibraryAdapter$CatListUpdater(this, mLibMetaInfos, (byte) 1);
        subListHierarchy = new LibraryAdapter$CatListUpdater[] {mActiveCat, mActiveYear, mActivePub, mActiveChpList};
        this.localeRes = localeRes;
        metaGenerator = new ContMainView$3(localeRes, (byte) 5);
    }

    /**
     * Search for the updater who is responsible for the window this position is in
     * @param position Adapter item position
     * @return View type of the responsible updater
     */
    public final int getType(int position) {
        // Example: category 2 open over 3 years, year 1 open over 4 publications, no chapters, so
        // the category gap is 7. Position 5 lies in the category window (5 > 2, 5 ≤ 9) and the
        // year window (5-3 = 2 > 1, ≤ 5), so publications take it: start 2+1+1+1 = 5, index 0,
        // type 3. Position 10 is past the category window, 10-7 = 3, a category.
        for (LibraryAdapter$CatListUpdater listUpdater : subListHierarchy) {
            int posListStart = listUpdater.getListStartAdapterPos();
            int activeChild = listUpdater.mActiveChildPos;
            int windowSize = listUpdater.getGapInList();
            int adjustedPosition = position - posListStart;
            if (activeChild != -1 && adjustedPosition > activeChild) {
                if (adjustedPosition <= activeChild + windowSize) {
                    // we are in range of the opened window, so it belongs to another list
                    continue;
                }
                // behind the opened window, remove its size from the position
                adjustedPosition -= windowSize;
            }
            if (adjustedPosition >= 0 && adjustedPosition < listUpdater.getCount()) {
                if (listUpdater == mActiveCat) {
                    return 1;
                }
                if (listUpdater == mActiveYear) {
                    return 2;
                }
                if (listUpdater == mActivePub) {
                    return 3;
                }
                return 4;
            }
        }
        throw new IllegalArgumentException("Invalid position " + position);// shouldn't happen!
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // View types match getType: 1 category, 2 year, 3 publication, 4 chapter; views are
        // inflated unattached since RecyclerView adds them itself.
        if (viewType == 1) {
            return new LibraryAdapter$CategoryViewHolder(this, layoutInflater.inflate(R.layout.lib_item_category, parent, false));
        } else if (viewType == 2) {
            return new LibraryAdapter$YearViewHolder(this, layoutInflater.inflate(R.layout.lib_item_year, parent, false));
        } else if (viewType == 3) {
            return new LibraryAdapter$PublicationViewHolder(this, layoutInflater.inflate(R.layout.lib_item_publication, parent, false));
        } else if (viewType == 4) {
            return new LibraryAdapter$LibChapterViewHolder(this, layoutInflater.inflate(R.layout.lib_item_chap, parent, false));
        } else {
            throw new IllegalArgumentException("Not implemented " + viewType);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return getType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        // Each branch converts the position with the same updater that getType matched for this
        // view type.
        if (holder instanceof LibraryAdapter$CategoryViewHolder) {
            LibraryAdapter$CategoryViewHolder cat = (LibraryAdapter$CategoryViewHolder) holder;
            TextView tvAltOption = cat.altOption;
            int posListAdapter = mActiveCat.getPosInListForAdapterPos(position);
            MetaInfo metaInfo = mActiveCat.getMetaAt(posListAdapter);

            LibraryItemIdent ident = mActiveCat.getIdentAt(posListAdapter);
            // Bible categories show the second label that the category holder treats as the
            // alternative option; other rows hide it and clear its text since holders are reused.
            if (ident instanceof BookIdentBible) {
                tvAltOption.setText(R.string.label_bible_via_search);
                tvAltOption.setVisibility(View.VISIBLE);
            } else {
                tvAltOption.setVisibility(View.GONE);
                tvAltOption.setText(null);
            }

            cat.tv.setText(metaInfo.getPrintableName());
        } else if (holder instanceof LibraryAdapter$YearViewHolder) {
            LibraryAdapter$YearViewHolder year = (LibraryAdapter$YearViewHolder) holder;
            int posListAdapter = mActiveYear.getPosInListForAdapterPos(position);
            MetaInfo metaInfo = mActiveYear.getMetaAt(posListAdapter);
            year.tv.setText(metaInfo.getPrintableName());
        } else if (holder instanceof LibraryAdapter$PublicationViewHolder) {
            LibraryAdapter$PublicationViewHolder pub = (LibraryAdapter$PublicationViewHolder) holder;
            View foldOutButton = pub.foldOutButton;
            View foldOutIcon = pub.foldOutIcon;
            ImageView imageView = pub.imageView;
            TextView text = pub.tv;
            int posListAdapter = mActivePub.getPosInListForAdapterPos(position);
            MetaInfo metaInfo = mActivePub.getMetaAt(posListAdapter);
            LibraryRootItemIdent ident = (LibraryRootItemIdent) mActivePub.getIdentAt(posListAdapter);
            text.setText(metaInfo.getPrintableName());
            // Cached publications get the normal colour and a visible fold-out, activated while
            // their chapter list is open; uncached ones keep the control's space but hide it.
            if (mLibMetaInfos.isInCache(ident)) {
                text.setTextColor(context.getColor(R.color.lib_item_pub_text_color));
                foldOutIcon.setActivated(posListAdapter == mActivePub.mActiveChildPos);
                foldOutIcon.setVisibility(View.VISIBLE);
                foldOutButton.setVisibility(View.VISIBLE);
            } else {
                text.setTextColor(context.getColor(R.color.lib_item_pub_text_color_not_downloaded));
                foldOutIcon.setVisibility(View.INVISIBLE);
                foldOutButton.setVisibility(View.INVISIBLE);
            }
            MetadataRepo storage = mStorageLib;
            String basefolder = storage.getLibPublicationBasePath(ident.getLocale());
            // The thumbnail is the locale's base path plus the internal name and ".jpg"; a missing
            // file clears the image so a recycled holder shows no earlier picture.
            File file = new File(basefolder + ident.getIntName() + ".jpg");
            if (file.exists()) {
                Glide.with(context).load(file).into(imageView);
            } else {
                imageView.setImageBitmap(null);
            }

        } else if (holder instanceof LibraryAdapter$LibChapterViewHolder) {
            LibraryAdapter$LibChapterViewHolder chap = (LibraryAdapter$LibChapterViewHolder) holder;
            int posListAdapter = mActiveChpList.getPosInListForAdapterPos(position);
            MetaInfo metaInfo = mActiveChpList.getMetaAt(posListAdapter);
            chap.label.setText(metaInfo.getPrintableName());
        }
    }

    @Override
    public final int getItemCount() {
        // Unregistered or paused levels report 0, so the sum matches the rows currently reported.
        return mActiveCat.getCount() + mActiveYear.getCount() + mActivePub.getCount() + mActiveChpList.getCount();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Re-registers levels that pause left with an ident but no handle.
        if (mActiveCat.mIdent != null && mActiveCat.mMetaListHandle == null) {
            mActiveCat.register(mActiveCat.mIdent);
        }
        if (mActiveYear.mIdent != null && mActiveYear.mMetaListHandle == null) {
            mActiveYear.register(mActiveYear.mIdent);
        }
        if (mActivePub.mIdent != null && mActivePub.mMetaListHandle == null) {
            mActivePub.register(mActivePub.mIdent);
        }
        if (mActiveChpList.mIdent != null && mActiveChpList.mMetaListHandle == null) {
            mActiveChpList.register(mActiveChpList.mIdent);
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Pausing keeps each level's mIdent, which onAttachedToRecyclerView uses to register
        // again.
        mActiveCat.pause();
        mActiveYear.pause();
        mActivePub.pause();
        mActiveChpList.pause();
    }

    /**
     * Handles a library event.
     * @return true if the event was consumed, false if the caller should open/close the item
     */
    public final boolean emitEvent(VhBindingRegistration event) {
        // With no listener the result stays true, so callers treat the click as consumed and never
        // toggle.
        MainActivity$Callbacks listener = mOnLibraryClickListener;
        boolean result = true;
        if (listener != null) {
            MainActivity activity = listener.activity;
            LibraryViewModel libViewModel = activity.mLibViewModel;
            PrimeToolsImpl tools = libViewModel.tools;
            boolean isChpClick = event instanceof LibEvent$ChpClickEvent;
            boolean handled;
            // Chapter clicks are never marked handled: with tag 2 the Bible extras load first,
            // then the content is shown like any chapter.
            if (isChpClick) {
                ChpKeyIdent chpIdent = (ChpKeyIdent) event.mRegChpConsumer;
                if (event.registeredItemViewTag == 2 && chpIdent instanceof BibleChapterIdent) {
                    // reload bible extras of this chapter
                    BibleChapterIdent bibleChpIdent = (BibleChapterIdent) chpIdent;
                    String chapterKey = bibleChpIdent.getChapterKey();
                    // Bible ident, book index and chapter index all derive from the one chapter
                    // key.
                    String bibleIdentKey = IdentFactoryBible.getBibleIdentKey(chapterKey);
                    int bookIndex = BibleChapterIdent.getBookIndexOfChapterKey(chapterKey);
                    int chapterIndex = BibleChapterIdent.getChapterIndexOfChapterKey(chapterKey);
                    Locale locale = bibleChpIdent.getLocale();
                    IdentFactoryBible$BibleIdKeyImpl bibleIdKey = new IdentFactoryBible$BibleIdKeyImpl(bibleIdentKey, locale);
                    try {
                        // keeps the LibraryException handler reachable for the compiler
                        if (false) {
                            throw (LibraryException) null;
                        }
                        ((PrimeToolsImpl) tools.mWolFactory).loadBibleExtras(bibleIdKey, bookIndex, chapterIndex);
                    } catch (LibraryException e) {
                        LibraryViewModel.showMessage(e.getMessage());
                    }
                }
                handled = false;
            } else if (event instanceof LibEvent$PubClickEvent) {
                PublicationIdentKey pubIdent = (PublicationIdentKey) event.mRegChpConsumer;
                int tag = event.registeredItemViewTag;
                // LibraryAdapter$PubActionClickListener sets 1 for reload and 3 for delete. Without a tag, a cached
                // publication is left to the caller and an uncached one is downloaded instead of
                // opened.
                if (tag == 1) {
                    // reload
                    if (pubIdent instanceof IdentFactoryBible$BookPubIdentKeyImpl) {
                        IdentFactoryBible$BookPubIdentKeyImpl bibleBookIdent = (IdentFactoryBible$BookPubIdentKeyImpl) pubIdent;
                        BibleIdKey defBible = ((LibraryInfoCacheImpl) tools.lib)
                                .getDefBible(bibleBookIdent.bibleBook.parent.locale);
                        ((PrimeToolsImpl) tools.mWolFactory).loadBibleGallery(defBible, bibleBookIdent.bookIndex);
                    } else {
                        libViewModel.downloadPublication(pubIdent);
                    }
                    handled = true;
                } else if (tag == 3) {
                    // delete
                    LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl) tools.lib;
                    lib.asyncWorker.addTask(new PubDeleteTask(pubIdent, lib))
                            .thenOnMainThread(new LibraryInfoCacheImpl$2(pubIdent, (byte) 0));
                    handled = true;
                } else if (libViewModel.mLib.isInCache(pubIdent)) {
                    handled = false;
                } else {
                    libViewModel.downloadPublication(pubIdent);
                    handled = true;
                }
            } else if (event instanceof LibEvent$CatClickEvent) {
                BookIdentKey bookIdent = (BookIdentKey) event.mRegChpConsumer;
                // Only tag 1 on the Bible category is handled, by loading the locale's default
                // Bible; other category clicks fall through.
                if (event.registeredItemViewTag != 1
                        || !bookIdent.getIntName().equals(CatType.BIBLES.appIntName)) {
                    handled = false;
                } else {
                    // reload default bible
                    Locale locale = bookIdent.getLocale();
                    BibleIdKey defBible = ((LibraryInfoCacheImpl) tools.lib).getDefBible(locale);
                    try {
                        ((PrimeToolsImpl) tools.mWolFactory).load(defBible)
                                .thenOnMainThread(new LibraryViewModel$LoadResultReporter(libViewModel, (byte) 1));
                    } catch (WolException e) {
                        LibraryViewModel.showMessage(e.getMessage());
                    }
                    handled = true;
                }
            } else if (event instanceof LibEvent$LocaleLibEvent) {
                // Tag 1 reloads the whole library of the event's locale through a category parent
                // ident.
                if (event.registeredItemViewTag != 1) {
                    handled = false;
                } else {
                    // reload library of this locale
                    IdentFactory$CatParentKeyImpl catParentIdent = ConfigUtils.createCatParentIdent((Locale) event.mRegChpConsumer);
                    try {
                        ((PrimeToolsImpl) tools.mWolFactory).load(catParentIdent)
                                .thenOnMainThread(new LibraryViewModel$LoadResultReporter(libViewModel, (byte) 0));
                    } catch (WolException e) {
                        LibraryViewModel.showMessage("Error during library update " + e);
                    }
                    handled = true;
                }
            } else {
                handled = false;
            }
            // Unhandled events finish here: the category's alternative option sets library search
            // mode, hides the library and returns true so nothing toggles; publication and chapter
            // clicks open content with automatic target, and publication clicks still return false
            // so the chapter list toggles.
            if (!handled) {
                if (event instanceof LibEvent$CatClickEvent) {
                    if (((LibEvent$CatClickEvent) event).isAlternativeOption) {
                        MenuBarViewModel menuViewModel = activity.menuViewModel;
                        menuViewModel.searchModeLiveData.setValue(SearchMode.LIBRARY);
                        activity.mActivityViewModel.showLibrary(false);
                        return true;
                    }
                } else if (event instanceof LibEvent$PubClickEvent) {
                    ContentIdent contentIdent = (ContentIdent) event.mRegChpConsumer;
                    activity.mActivityViewModel.showContent(new ShowContentRequest(contentIdent, ContentLoadTarget.AUTO));
                } else if (isChpClick) {
                    ContentIdent contentIdent = (ContentIdent) event.mRegChpConsumer;
                    activity.mActivityViewModel.showContent(new ShowContentRequest(contentIdent, ContentLoadTarget.AUTO));
                }
            }
            result = handled;
        }
        return result;
    }
}
