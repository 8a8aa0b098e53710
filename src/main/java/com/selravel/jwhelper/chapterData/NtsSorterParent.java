/*
 * Empty marker interface; implementing it adds no methods.
 */
package com.selravel.jwhelper.chapterData;

public interface NtsSorterParent {
}
