/*
 * Declares an empty interface that callers cast to a RecyclerView adapter when notifying it.
 */
package com.selravel.jwhelper.shortcut;

public interface CombinedShortcutList$ShortcutListParent {
}
