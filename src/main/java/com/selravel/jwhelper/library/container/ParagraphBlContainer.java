/*
 * Keeps BookLink values keyed by BlKey and watches for entries displacing one another. The keyed
 * put lets the superclass store the link, then compares any displaced link with the new one: the
 * same chapter with the same paragraph ranges counts as a harmless duplicate, and anything else is
 * logged. The indexed put goes straight to mInnerList and throws when something was displaced.
 * createReader configures a DeviceProfileWriter for "par" elements whose mDesiredVersion holds
 * this container.
 */
package com.selravel.jwhelper.library.container;

import android.util.Log;

import com.selravel.jwhelper.merged.DeviceProfileWriter;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.ParagraphData;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.content.ListOfBl;
import com.selravel.jwhelper.library.ident.BibleIdKey;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.main.ContMainView$3;
import com.selravel.jwhelper.wol.PendingBookLinkKey;

import com.selravel.jwhelper.merged.CloseableKt;

public final class ParagraphBlContainer extends XmlDataItemList implements ListOfBl {
        public final BlKeyFactory blKeyCreator;
        public final BibleIdKey defaultBibleKey;

            public ParagraphBlContainer(BlKeyFactory blKeyFactory, BibleIdKey pubKey) {
                this.blKeyCreator = blKeyFactory;
                this.defaultBibleKey = pubKey;
                this.mItemCreator = new ContMainView$3(pubKey, (byte) 3);
            }

    @Override
    public final DeviceProfileWriter createReader() {
        DeviceProfileWriter deviceProfileWriter = new DeviceProfileWriter();
        deviceProfileWriter.mExecutor = new String[]{"par"};
        deviceProfileWriter.mDeviceSupportsAotProfile = true;
        deviceProfileWriter.mDesiredVersion = new ContMainView$3(this, (byte) 4);
        deviceProfileWriter.mTranscodedProfile = new UpdateInfoParser((byte)4);
        return deviceProfileWriter;
    }

    public final BookLink put(BlKey blKey, BookLink bookLink) {
        // The superclass stores the new link first; everything below only decides whether the
        // displaced one is reported, and nothing restores it.
        BookLink existing = (BookLink) super.put(blKey, bookLink);
        if (existing != null) {
            boolean isEqualUntilChapter = CloseableKt.isEqualUntilChapter(bookLink, existing);
            if (isEqualUntilChapter && (bookLink instanceof ChpIdentList) && (existing instanceof ChpIdentList)) {
                // Lists of different length are never treated as duplicates and fall through to
                // the log line.
                if (((ChpIdentList) bookLink).size() == ((ChpIdentList) existing).size()) {
                    // replacing is fine only if all paragraph ranges are identical
                    boolean identical = true;
                    for (int i = 0; i < ((ChpIdentList) bookLink).size(); i++) {
                        ChpKeyIdent newIdent = ((ChpIdentList) bookLink).chpIdentAt(i);
                        ChpKeyIdent existingIdent = ((ChpIdentList) existing).chpIdentAt(i);
                        // A non-ParagraphData entry at any position ends the comparison as not
                        // identical. Example: two lists with ranges 1-3 and 5-5 each return
                        // quietly, but if the second range were 5-6 in one of them the replacement
                        // is logged.
                        if (!(newIdent instanceof ParagraphData) || !(existingIdent instanceof ParagraphData)) {
                            identical = false;
                            break;
                        }
                        if (((ParagraphData) newIdent).getStartParagraph() != ((ParagraphData) existingIdent).getStartParagraph() || ((ParagraphData) newIdent).getEndParagraph() != ((ParagraphData) existingIdent).getEndParagraph()) {
                            identical = false;
                            break;
                        }
                    }
                    if (identical) {
                        return null;
                    }
                }
            } else if (isEqualUntilChapter && (bookLink instanceof ParagraphData) && (existing instanceof ParagraphData) && ((ParagraphData) bookLink).getStartParagraph() == ((ParagraphData) existing).getStartParagraph() && ((ParagraphData) bookLink).getEndParagraph() == ((ParagraphData) existing).getEndParagraph()) {
                return null;
            }

            Log.e("ParagraphBlContainer", "Something seems to be wrong with BlKey compare, existing item got replaced " + blKey + " existing: " + existing);
        }
        // Returns null in every case, whether or not something was displaced.
        return null;
    }

    @Override
    public final Object put(Object key, Object value) {
        put((BlKey) key, (BookLink) value);
        return null;
    }

    @Override
    public final Object put(Object key, int index, Object value) {
        BlKey blKey = (BlKey) key;
        BookLink bookLink = (BookLink) value;
        // The key is cast to PendingBookLinkKey, so any other BlKey type raises ClassCastException
        // here.
        put(index, (PendingBookLinkKey) blKey, bookLink);
        return null;
    }

    public final void put(int index, PendingBookLinkKey pendingBookLinkKey, BookLink bookLink) {
        BookLink existing = (BookLink) this.mInnerList.put(pendingBookLinkKey, index, bookLink);
        if (existing != null) {
            // Thrown only after mInnerList.put has returned, so the list call has already run when
            // the caller sees the failure.
            throw new IllegalStateException("Something seems to be wrong with BlKey compare, existing item got replaced " + pendingBookLinkKey + " existing: " + existing);
        }
    }

}
