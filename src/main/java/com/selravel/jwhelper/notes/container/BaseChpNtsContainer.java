/*
 * Keeps the paragraph note containers of one chapter in a keyed item list and reports whether any
 * of them holds notes. Children come from onCreateNtsChild, which is reached through both the item
 * creator set in the constructor and the reader's child creator, so a subclass changes the child
 * type by overriding that one method.
 */
package com.selravel.jwhelper.notes.container;

import com.selravel.jwhelper.merged.DeviceProfileWriter;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;

public abstract class BaseChpNtsContainer extends XmlDataItemList implements NtsContainer {
    public String mDefaultBibleKey;

    public BaseChpNtsContainer() {
        mItemCreator = new NtsChildCreator(this);
    }

    @Override
    public final DeviceProfileWriter createReader() {
        DeviceProfileWriter reader = new DeviceProfileWriter();
        reader.mExecutor = new String[]{"nts"};
        reader.mDiagnostics = new NtsChildCreator(this);
        reader.mDesiredVersion = new Transition$1((byte) 25);
        return reader;
    }

    @Override
    public final boolean hasNts() {
        for(int i = 0; i < size(); i++) {
            // The loop stops at the first child with notes, and an empty list gives false.
            if(((NtsContainer) mInnerList.valueAt(i)).hasNts()) {
                return true;
            }
        }
        return false;
    }

    public NtsContainer onCreateNtsChild() {
        return new ParagraphNtsContainer();
    }
}
