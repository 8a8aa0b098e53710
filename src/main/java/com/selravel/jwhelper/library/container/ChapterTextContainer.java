/*
 * Holds chapter text items for one ChpKeyIdent: the constructor stores the ident and installs an
 * UpdateInfoParser as item creator, and createReader builds a new DeviceProfileWriter naming
 * "chapTxt" on every call.
 */
package com.selravel.jwhelper.library.container;

import com.selravel.jwhelper.merged.DeviceProfileWriter;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.other.UpdateInfoParser;

public final class ChapterTextContainer extends XmlDataItemList {
        public final ChpKeyIdent mIdent;

        public ChapterTextContainer(ChpKeyIdent chpKeyIdent) {
            this.mIdent = chpKeyIdent;
            this.mItemCreator = new UpdateInfoParser((byte)2);
        }

    @Override // com.selravel.jwhelper.core.data.container.XmlDataItemList
    public final DeviceProfileWriter createReader() {
        DeviceProfileWriter deviceProfileWriter = new DeviceProfileWriter();
        // Same shape as the other containers here; only the name in mExecutor differs from
        // BlContainer's "blLst".
        deviceProfileWriter.mExecutor = new String[]{"chapTxt"};
        deviceProfileWriter.mDesiredVersion = new Transition$1((byte) 25);
        return deviceProfileWriter;
    }
}
