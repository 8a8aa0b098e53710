/*
 * Holds the notes of one chapter inside a multi-chapter list. Its reader uses the tag path sChp,
 * then nts, and it counts as having notes as soon as it holds any item.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.merged.DeviceProfileWriter;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.other.UpdateInfoParser;

public final class BlSingleChpNts extends BaseNtsContainer implements ChapterNts {
    public BlSingleChpNts() {
        mItemCreator = new UpdateInfoParser((byte) 15);
    }

    @Override
    public DeviceProfileWriter createReader() {
        DeviceProfileWriter reader = new DeviceProfileWriter();
        reader.mExecutor = new String[]{"sChp", "nts"};
        reader.mDesiredVersion = new Transition$1((byte) 25);
        reader.mProfile = new UpdateInfoParser((byte) 16);
        return reader;
    }

    @Override
    public boolean hasNts() {
        return size() > 0;
    }
}
