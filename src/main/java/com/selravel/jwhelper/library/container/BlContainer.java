/*
 * Sets up an XmlDataItemList whose item creator is a BlItemCreator built from the caller's key
 * factory and key. Its createReader hands back a newly configured DeviceProfileWriter for the
 * "blLst" element on each call.
 */
package com.selravel.jwhelper.library.container;

import androidx.cardview.widget.BlItemCreator;
import com.selravel.jwhelper.merged.DeviceProfileWriter;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.ident.BibleIdKey;

import java.util.ArrayList;

public final class BlContainer extends XmlDataItemList {
        /**
         * Starts empty and is final, so the list object stays fixed for the container's lifetime;
         * nothing in this class adds to it.
         */
        public final ArrayList mStatusInfos;

        public BlContainer(BlKeyFactory blKeyCreator, BibleIdKey pubKey) {
            this.mStatusInfos = new ArrayList();

            mItemCreator = new BlItemCreator(blKeyCreator, pubKey, (byte) 22, false);
        }

    @Override // com.selravel.jwhelper.core.data.container.XmlDataItemList
    public final DeviceProfileWriter createReader() {
        // A new reader is built on each call, with "blLst" in mExecutor and key decoder Transition$1 25.
        DeviceProfileWriter deviceProfileWriter = new DeviceProfileWriter();
        deviceProfileWriter.mExecutor = new String[]{"blLst"};
        deviceProfileWriter.mDesiredVersion = new Transition$1((byte) 25);
        return deviceProfileWriter;
    }
}
