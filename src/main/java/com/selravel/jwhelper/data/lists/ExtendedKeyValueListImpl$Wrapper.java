/*
 * Wraps a key so hash lookups in the inner list use the ActionBar library-ident helpers for
 * equality and hashing, not the key's own methods.
 */
package com.selravel.jwhelper.data.lists;

import androidx.appcompat.app.ActionBar;

import com.selravel.jwhelper.library.LibraryItemIdent;

public final class ExtendedKeyValueListImpl$Wrapper {

  public final Object mKey;
  public final NotifyKeyValueListImpl outer;

  public ExtendedKeyValueListImpl$Wrapper(NotifyKeyValueListImpl list, Object key) {
    this.outer = list;
    this.mKey = key;
  }

  @Override
  public final boolean equals(Object obj) {
    // Both keys are cast to LibraryItemIdent, so only such keys may be wrapped.
    return ActionBar.isLibraryIdentEqual((LibraryItemIdent) ((ExtendedKeyValueListImpl$Wrapper) obj).mKey, (LibraryItemIdent) mKey);
  }

  @Override
  public final int hashCode() {
    return ActionBar.hashCodeLibraryIdent((LibraryItemIdent) mKey);
  }
}
