package com.selravel.jwhelper.library.container;

import com.selravel.jwhelper.merged.DeviceProfileWriter;
import androidx.transition.ProfileVersion;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.other.UpdateInfoParser;

public final class ImageDataContainer extends XmlDataItemList {
        public ImageDataContainer() {
            this.mItemCreator = new UpdateInfoParser((byte)3);
        }

    @Override
    public final DeviceProfileWriter createReader() {
        DeviceProfileWriter deviceProfileWriter = new DeviceProfileWriter();
        deviceProfileWriter.mDesiredVersion = new ProfileVersion((byte) 25);
        return deviceProfileWriter;
    }
}
