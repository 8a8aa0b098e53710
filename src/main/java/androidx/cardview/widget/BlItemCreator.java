package androidx.cardview.widget;

import com.selravel.jwhelper.core.lists.ItemCreator;
import com.selravel.jwhelper.library.blkey.BlKeyFactory;
import com.selravel.jwhelper.library.container.ParagraphBlContainer;
import com.selravel.jwhelper.library.ident.BibleIdKey;

/**
 * Item creator of a BlContainer (classId 22, the only role its callers build): each new entry is an
 * empty ParagraphBlContainer with the container's key factory and default bible key.
 */
public final class BlItemCreator implements ItemCreator {
    public final byte classId;
    public final BlKeyFactory blKeyCreator;
    public final BibleIdKey defaultBibleKey;
    public final boolean flag;

    public BlItemCreator(BlKeyFactory blKeyCreator, BibleIdKey defaultBibleKey, byte classId, boolean flag) {
        this.classId = classId;
        this.blKeyCreator = blKeyCreator;
        this.defaultBibleKey = defaultBibleKey;
        this.flag = flag;
    }

    @Override
    public Object createItem(Object key, String filePath) {
        return new ParagraphBlContainer(this.blKeyCreator, this.defaultBibleKey);
    }
}
