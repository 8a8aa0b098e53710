/*
 * Installs an UpdateInfoParser built with 3 as item creator and, unlike its siblings, returns a
 * reader whose mExecutor is left unset.
 */
package com.selravel.jwhelper.library.container;

import com.selravel.jwhelper.merged.DeviceProfileWriter;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.other.UpdateInfoParser;

public final class ImageDataContainer extends XmlDataItemList {
        public ImageDataContainer() {
            this.mItemCreator = new UpdateInfoParser((byte)3);
        }

    @Override
    public final DeviceProfileWriter createReader() {
        // Only mDesiredVersion is assigned; every other field keeps its DeviceProfileWriter
        // default.
        DeviceProfileWriter deviceProfileWriter = new DeviceProfileWriter();
        deviceProfileWriter.mDesiredVersion = new Transition$1((byte) 25);
        return deviceProfileWriter;
    }
}
