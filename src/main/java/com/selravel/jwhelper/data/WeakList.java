/*
 * Looks up an item by token in a list of weak references, and removes references whose item has
 * been collected along the way. Entries are cast to ChapterMutualData and matched on
 * mIdentification against the token, so each stored item must be of that type.
 */
package com.selravel.jwhelper.data;

import com.selravel.jwhelper.chapterData.ChapterMutualData;
import com.selravel.jwhelper.library.IdentTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

public abstract class WeakList<E, TOKEN> {
    public ArrayList<WeakReference<E>> mList = new ArrayList<>();

    public E getFor(TOKEN token) {
        for (ListIterator<WeakReference<E>> iter = mList.listIterator(); iter.hasNext(); ) {
            WeakReference<E> ref = iter.next();
            E data = ref.get();
            if (data == null) {
                iter.remove();
            }
            else if (IdentTools.isChapterIdentEqual(((ChapterMutualData) data).mIdentification,
                    (ChapterIdentHelper$ChapterIdentificationBase) token)) {
                return data;
            }
        }
        return null;
    }
}
