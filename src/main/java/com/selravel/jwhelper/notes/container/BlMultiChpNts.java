/*
 * Holds the note lists of several chapters, each child a BlSingleChpNts. Keys are found by an
 * equality scan instead of the inner list's own key search. The constructor swaps in its own item
 * creator, and createReader reads under the tag path mChp, then nts.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.merged.DeviceProfileWriter;

import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.main.ContMainView$3;

import java.util.Locale;

/**
 * Holds notes for more than one chapter
 */
public final class BlMultiChpNts extends BaseNtsContainer implements ChpIdentList {

    public final Locale locale;

    public BlMultiChpNts(Locale locale) {
        super();
        this.locale = locale;
        // This runs after super(), so this creator replaces any one assigned during the base
        // construction.
        mItemCreator = createOwnListCreator();
    }

    @Override
    public DeviceProfileWriter createReader() {
        DeviceProfileWriter reader = new DeviceProfileWriter();
        reader.mExecutor = new String[]{"mChp", "nts"};
        reader.mDesiredVersion = new ContMainView$3(this, (byte) 10);
        reader.mTranscodedProfile = new UpdateInfoParser((byte) 14);
        reader.mProfile = new UpdateInfoParser((byte) 13);
        return reader;
    }

    @Override
    public boolean hasNts() {
        for(int i = 0; i < size(); i++) {
            // The cast expects every child to be a BlSingleChpNts, and another child type throws
            // ClassCastException.
            if(((BlSingleChpNts) mInnerList.valueAt(i)).hasNts()) {
                return true;
            }
        }
        return false;
    }

    private UpdateInfoParser createOwnListCreator() {
        return new UpdateInfoParser((byte) 12);
    }

    @Override
    public int indexOfKey(Object key) {
        // The scan calls askedKey.equals on each key, so a ChapterIdentCompareWrapper key
        // normalizes both sides and matches a chapter across nwt editions. A key that is not a
        // ChpKeyIdent throws ClassCastException, and no match returns -1.
        ChpKeyIdent askedKey = (ChpKeyIdent) key;
        for(int i = 0; i < size(); i++) {
            if(askedKey.equals(keyAt(i))) {
                return i;
            }
        }
        return -1;
    }
}
