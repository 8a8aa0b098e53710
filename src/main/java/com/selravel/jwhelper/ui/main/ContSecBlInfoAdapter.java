/*
 * Single-row RecyclerView adapter that shows one book link as a menu button. onCreateViewHolder
 * inflates the button layout into the ClickActionVh holder borrowed from
 * ContSecMenuActionsAdapter. onBindViewHolder then picks the title, its color and the click
 * behavior from the link's concrete class. Publication and web links take their listener from
 * getOnTouchListener. App-action links of notification type 1 or 2 get a listener that loads Bible
 * extras and, when the stored data is incomplete, gallery data for the book. The label below
 * always shows the link's printable description.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.BookLink;
import com.selravel.jwhelper.chapterData.BookLinkAppAction;
import com.selravel.jwhelper.chapterData.BookLinkBible;
import com.selravel.jwhelper.chapterData.BookLinkPublicationCitate;
import com.selravel.jwhelper.chapterData.BookLinkWeblink;
import com.selravel.jwhelper.data.ChapterIdentificationByKey;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.merged.ConfigUtils;
import com.selravel.jwhelper.storage.StorageBible;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.wol.WolException;
import com.selravel.jwhelper.wol.WolLoaderBibleExtras;
import com.selravel.jwhelper.wol.WolLoaderBibleGalery;

import java.util.Locale;

public class ContSecBlInfoAdapter extends RecyclerView.Adapter {
    /**
     * The only item this adapter shows; both getOnTouchListener and onBindViewHolder read it each
     * time they run.
     */
    public BookLink mBookLink;

    public ContSecBlInfoAdapter(BookLink bookLink) {
        mBookLink = bookLink;
    }

    /**
     * Builds a listener from the current link, or returns null for publications whose target is
     * neither 2 nor 6 and for every other link class, leaving the row with no click action.
     */
    public final View.OnClickListener getOnTouchListener() {
        final BookLink bookLink = mBookLink;
        if (bookLink instanceof BookLinkPublicationCitate) {
            BookLinkPublicationCitate bookLinkPub = (BookLinkPublicationCitate) bookLink;
            if (bookLinkPub.mLinkTarget == 2 || bookLinkPub.mLinkTarget == 6) {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the chapter only when the library cache already holds the
                        // publication; otherwise the user just gets a message.
                        if (LibraryInfoCache.getInstance().isInCache(bookLinkPub)) {
                            MainActivity.loadChapter(bookLinkPub, true, false);
                        } else {
                            MainActivity.showUiMessage("Publication not in Cache", 1);
                        }
                    }
                };
            }
        } else if (bookLink instanceof BookLinkWeblink) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored URL is first passed through toAbsWolUrl, and the result is handed
                    // to any app that answers ACTION_VIEW.
                    String url = ConfigUtils.toAbsWolUrl(((BookLinkWeblink) bookLink).mUrl);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    MainActivity.getActivity().startActivity(browserIntent);
                }
            };
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ClickActionVh holders.
        ContSecMenuActionsAdapter.ClickActionVh itemHolder = (ContSecMenuActionsAdapter.ClickActionVh) holder;
        Context context = itemHolder.itemView.getContext();

        // Only a publication with target 5 sets this, so only that case gets the warning color
        // below; the fallback branch shows the same text in the normal color.
        boolean textErr = false;

        if (mBookLink instanceof BookLinkPublicationCitate) {
            BookLinkPublicationCitate bookLinkPub = (BookLinkPublicationCitate) mBookLink;
            if (bookLinkPub.mLinkTarget == 5) {
                itemHolder.mTitle.setText(context.getResources().getString(R.string.message_publication_not_available));
                itemHolder.itemView.setOnClickListener(null);
                textErr = true;
            } else {
                itemHolder.mTitle.setText(context.getResources().getString(R.string.bookstyle_goto_publication));
                // For publication targets other than 2 and 6 this sets a null listener.
                itemHolder.itemView.setOnClickListener(getOnTouchListener());
            }                    } else if (mBookLink instanceof BookLinkWeblink) {
            itemHolder.mTitle.setText(context.getResources().getString(R.string.label_open_in_browser));
            itemHolder.itemView.setOnClickListener(getOnTouchListener());
        } else if (mBookLink instanceof BookLinkAppAction) {
            final BookLinkAppAction action = (BookLinkAppAction) mBookLink;
            int actionType = action.getNotificationType();
            // For any other notification type, neither the title nor the click listener is set
            // here.
            if (actionType == 1 || actionType == 2) {
                if (actionType == 1) {
                    itemHolder.mTitle.setText(context.getResources().getString(R.string.msg_bible_extra_content_not_downloaded));
                } else if (actionType == 2) {
                    itemHolder.mTitle.setText(context.getResources().getString(R.string.msg_bible_extra_content_needs_reload));
                }
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent chapter key supplies the Bible ident key, book index and
                        // chapter index that the loaders need.
                        ChapterIdentificationByKey ident = action.getParentChpIdent();
                        final Locale targetLc = ident.getLocale();
                        String key = ident.getChapterKey();
                        String bibleIdentKey = BookLinkBible.getBibleIdentKey(key);
                        final int bookIndex = BookLinkBible.getBookIndexOfChapterKey(key);

                        WolLoaderBibleExtras extrasLoader = new WolLoaderBibleExtras();
                        // On success the action is removed once the loader reports that all tasks
                        // have finished; if loadExtras throws, the error is shown and the action
                        // is removed at once.
                        try {
                            extrasLoader.loadExtras(bibleIdentKey, BookLinkBible.getBookIndexOfChapterKey(key), BookLinkBible.getChapterIndexOfChapterKey(key));
                            extrasLoader.addAction(new LoaderActions.ActionOnAllTaskFinished() {
                                @Override
                                public void onFinished(BaseTreadedLoader loader, ProgressStatusListener progressStatusListener) {
                                    // remove action from book if all finished
                                    WolLoaderBibleExtras extras = (WolLoaderBibleExtras) loader;
                                    action.remove();
                                }
                            });
                        } catch (WolException e) {
                            MainActivity.showUiMessage(e.getMessage(), 1);
                            action.remove();
                        }
                        // Runs after either outcome above, so the gallery check still happens when
                        // the extras load failed.
                        StorageBible storageBible = StorageInfoFactory.getStorageBible(bibleIdentKey, targetLc);
                        // check if complete gallery data is present, not only the referenced extra imgs
                        if (!storageBible.isBibleDataComplete("BM_", "_content.xml.gz", bookIndex)) {
                            WolLoaderBibleGalery loader = new WolLoaderBibleGalery(new StorageBible.BibleIdKeyImpl(bibleIdentKey, targetLc), storageBible);
                            loader.start(bookIndex);
                        }
                    }
                });
            }
        } else {
            // Any other link class is logged and shown as unavailable, with no click action.
            Debug.printError("Not implemented yet for " + mBookLink);
            itemHolder.mTitle.setText(context.getResources().getString(R.string.message_publication_not_available));
            itemHolder.itemView.setOnClickListener(null);
        }

        // Set for every link class, after the title branches.
        itemHolder.mLabel.setText(mBookLink.getPrintableDescription(context, MainActivity.getSystemLocale()));

        if (textErr) {
            itemHolder.mTitle.setTextColor(ContextCompat.getColor(context, R.color.main_warn));
        } else {
            itemHolder.mTitle.setTextColor(ContextCompat.getColor(context, R.color.actionitem_bg_selected));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cont_sec_menu_btn, parent, false);
        ContSecMenuActionsAdapter.ClickActionVh vh = new ContSecMenuActionsAdapter.ClickActionVh(itemView);

        return vh;
    }

    @Override
    public String toString() {
        return ContSecBlInfoAdapter.class.getSimpleName() + "(" + mBookLink + ")";
    }

    @Override
    public int getItemCount() {
        // Exactly one row, for mBookLink.
        return 1;
    }
}
