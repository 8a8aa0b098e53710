/*
 * Keeps the notes of one paragraph keyed by booklink. A codec bound to this container creates its
 * items and decodes its keys. Replacing an existing entry is turned off.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.merged.DeviceProfileWriter;

import com.selravel.jwhelper.other.UpdateInfoParser;
import com.selravel.jwhelper.ui.main.HlPreview;

/**
 * Container for all notes related to booklinks of one paragraph
 *
 */
public final class ParagraphBlNtsContainer extends BaseNtsContainer
{
    public final HlPreview mNtContext;

    // set defaultCreator
    public ParagraphBlNtsContainer(HlPreview ntContext)
    {
        this.mNtContext = ntContext;

        // The codec keeps a reference to this container so it can read mNtContext when it builds
        // items and keys.
        super.mItemCreator = new ParagraphBlNtsContainer$ItemCodec(this);
        super.mReplaceAllowed = false; // do not replace booklinks
    }

    @Override
    public final DeviceProfileWriter createReader() {
        // Each call returns a new reader that uses "par" and "nts" and has a new codec bound to
        // this container.
        DeviceProfileWriter reader = new DeviceProfileWriter();
        reader.mExecutor = (new String[] {"par", "nts"});
        reader.mDeviceSupportsAotProfile = (true);
        reader.mDesiredVersion = new ParagraphBlNtsContainer$ItemCodec(this);
        reader.mTranscodedProfile = new UpdateInfoParser((byte) 18);
        reader.mProfile = new UpdateInfoParser((byte) 17);
        return reader;
    }
}
