/*
 * Keyed list of BookLinks stored under BlKeys, which also records an originalKey for every
 * insertion in originalKeys. The generic put is blocked, so all additions must use the
 * three-argument put.
 */
package com.selravel.jwhelper.content.container;

import com.selravel.jwhelper.core.lists.NotifyKeyValueListImpl;
import com.selravel.jwhelper.library.blkey.BlKey;
import com.selravel.jwhelper.library.booklink.BookLink;
import com.selravel.jwhelper.library.content.ListOfBl;

import java.util.ArrayList;

import org.joda.time.LocalDate$ThrowHelper;

public final class BonusBlList extends NotifyKeyValueListImpl
        implements ListOfBl {
    public final ArrayList<BlKey> originalKeys = new ArrayList<>();

    public BonusBlList() {
        super();
    }

    @Override
    public final Object put(Object key, Object value) {
        // Refusing the inherited two-argument put means originalKeys gets an entry only through
        // the three-argument put.
        throw new IllegalStateException("Use putItem(BlKey key, BookLink value, BlKey originalKey) instead");
    }

    public final void put(
            BlKey key,
            BookLink value,
            BlKey originalKey) {
        final BookLink existing = (BookLink) super.put(key, value);
        // The original key is appended on every call, in call order, even when the put replaced an
        // existing entry.
        originalKeys.add(originalKey);
        // A non-null previous value means an equal BlKey was already present. This is reported
        // only after the replacement and the append have happened.
        if (existing != null) {
            LocalDate$ThrowHelper.illegalState("Something seems to be wrong with BlKey compare, existing item got replaced ",
                    key, " existing: ", existing);
        }
    }
}
