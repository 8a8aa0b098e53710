/*
 * Renders the bible settings details from two live data sources. For a stored bible, it counts the
 * books whose chapter files are all present and the files matched by a second filter, and shows
 * both numbers. It then shows either the action button or the alternate view, depending on whether
 * the bible is the default for its own locale, and shows a message when the bible is loaded. A
 * null bible hides the detail panel and shows loading text in both count fields. For the pending
 * action, it sets the message and button label, and hides the action row when there is no message.
 */
package com.selravel.jwhelper.ui.settings.content;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.BibleInfo;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.IdentFactoryBible$BibleIdKeyImpl;
import com.selravel.jwhelper.storage.StorageBibleImpl;
import com.selravel.jwhelper.storage.StorageBibleImpl$BookChapterFileFilter;
import com.selravel.jwhelper.ui.tools.ExtendedSpinner;
import com.selravel.jwhelper.wol.bible.BibleDownloader;

import java.io.File;

/**
 * Observer of the bible settings view. classId 0 shows the info of the selected bible,
 * any other classId shows the pending action.
 */
public final class BibleSettingsView$BibleInfoAndActionObserver implements Observer {
    public final byte classId;
    public final BibleDownloader bibleContent;

    public BibleSettingsView$BibleInfoAndActionObserver(BibleDownloader bibleContent, byte classId) {
        this.classId = classId;
        this.bibleContent = bibleContent;
    }

    @Override
    public final void onChanged(Object object) {
        switch (classId) {
            case 0: {
                StorageBibleImpl bible = (StorageBibleImpl)object;
                BibleDownloader bibleDetails = (BibleDownloader) bibleContent.blKeyFactory;

                // A null value is the state before any bible info has arrived; the else branch
                // fills in the loading placeholders.
                if (bible != null) {
                    Resources res = ((ExtendedSpinner) bibleContent.mBibleStructureData).getContext().getResources();
                    // blCount counts complete books, not chapter files.
                    int blCount = 0;
                    // 66 books
                    for (int i = 0; i < 66; i++) {
                        // Lists the chapterText directory once per book, keeping the files
                        // accepted by a filter built from the suffix, the prefix and the book
                        // index i.
                        File[] currentChaptersArray = (new File(bible.getTranslationDir().concat("chapterText/"))).listFiles(new StorageBibleImpl$BookChapterFileFilter("_linkedBooks.xml.gz", "BK", i));
                        // listFiles returns null when the directory is missing or cannot be read,
                        // so that case counts as zero files.
                        if (currentChaptersArray == null) {
                            currentChaptersArray = new File[0];
                        }
                        // A book counts only when its file count equals the length of its
                        // CHAPTER_VERSES entry. For example, an entry of length 50 with 49 files
                        // found does not count.
                        if (currentChaptersArray.length == BibleInfo.CHAPTER_VERSES[i].length) {
                            // all chapters of book i loaded
                            blCount++;
                        }
                    }
                    // When no book is complete, the nothing-found message is shown instead of the
                    // number 0.
                    if (blCount > 0) {
                        ((TextView) bibleDetails.blKeyFactory).setText(res.getString(R.string.label_found, blCount));
                    } else {
                        ((TextView) bibleDetails.blKeyFactory).setText(R.string.message_nothing_found);
                    }

                    // This second listing passes -1 as the index. Its result is a plain file
                    // count, with no per-book check.
                    File[] currentChaptersArray = (new File(bible.getTranslationDir().concat("chapterText/"))).listFiles(new StorageBibleImpl$BookChapterFileFilter("_content.xml.gz", "BM", -1));
                    int chCount = currentChaptersArray == null ? 0 : currentChaptersArray.length;
                    // As with the books, zero files shows the nothing-found message instead of a
                    // count.
                    if (chCount > 0) {
                        ((TextView) bibleDetails.localeRes).setText(res.getString(R.string.label_found, chCount));
                    } else {
                        ((TextView) bibleDetails.localeRes).setText(R.string.message_nothing_found);
                    }

                    ((View) bibleDetails.parser).setVisibility(View.VISIBLE);
                    BibleSettingsViewModel viewModel = (BibleSettingsViewModel) bibleContent.localeRes;

                    // The button is shown only when this bible is not already the default for its
                    // own locale. Otherwise the other view is shown in its place.
                    // BibleSettingsViewModel$BibleTaskResultHandler uses the same test to choose DELETE.
                    if (!bible.mBibleIdKey.equals(((LibraryInfoCacheImpl) viewModel.tools.lib).getDefBible(((IdentFactoryBible$BibleIdKeyImpl) bible.mBibleIdKey).mLocale))){
                        ((Button) bibleDetails.mBibleStructureData).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) bibleDetails.urlToBlDecoderTools).setVisibility(View.VISIBLE);
                    }
                    // The message exists only for a loaded bible. Visibility follows the same null
                    // test, so an empty message view is never left showing.
                    String msg = bible.isBibleLoaded() ? res.getString(R.string.set_cont_bib_msg_bible_loaded) : null;
                    ((TextView) bibleDetails.mStorage).setText(msg);
                    ((TextView) bibleDetails.mStorage).setVisibility(msg != null ? View.VISIBLE : View.GONE);
                } else {
                    ((View) bibleDetails.parser).setVisibility(View.GONE);
                    // Both count fields show the loading text formatted with an empty argument
                    // until a bible arrives.
                    Resources res = ((ExtendedSpinner) bibleContent.parser).getContext().getResources();

                    ((TextView) bibleDetails.blKeyFactory).setText(res.getString(R.string.status_message_wol_loading, ""));
                    ((TextView) bibleDetails.localeRes).setText(res.getString(R.string.status_message_wol_loading, ""));

                    ((View) ((MetadataRepo) bibleContent.urlToBlDecoderTools).mMetadataList).setVisibility(View.GONE);
                    ((Button) bibleDetails.mBibleStructureData).setVisibility(View.GONE);
                    ((TextView) bibleDetails.urlToBlDecoderTools).setVisibility(View.GONE);
                }
                return;
            }
            default: {
                // A null action, which the result handler sets for a loaded default bible, falls
                // to the last branch.
                BibleSettingsViewModel$BibleAction action = (BibleSettingsViewModel$BibleAction) object;
                MetadataRepo actionViews = (MetadataRepo) bibleContent.urlToBlDecoderTools;
                Context context = ((ExtendedSpinner) bibleContent.mBibleStructureData).getContext();
                // message stays null in that last branch, which hides the action row below.
                String message = null;
                String buttonLabel;
                if (action == BibleSettingsViewModel$BibleAction.NOT_DOWNLOADED) {
                    message = context.getString(R.string.msg_bible_not_downloaded);
                    buttonLabel = context.getString(R.string.msg_click_to_download);
                } else if (action == BibleSettingsViewModel$BibleAction.DELETE) {
                    message = context.getString(R.string.msg_bible_delete);
                    buttonLabel = context.getString(R.string.label_delete);
                } else {
                    ((Button) actionViews.mTypeface).setEnabled(false);
                    // The button was disabled just above. With a null label, the setEnabled call
                    // below disables it again.
                    buttonLabel = null;
                }
                TextView messageView = (TextView) actionViews.mEmojiCharArray;
                Button actionButton = (Button) actionViews.mTypeface;
                messageView.setText(message);
                actionButton.setText(buttonLabel);
                // The button is enabled only when a label was chosen, which happens for
                // NOT_DOWNLOADED and DELETE only.
                actionButton.setEnabled(buttonLabel != null);
                ((View) actionViews.mMetadataList).setVisibility(message != null ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }

}
