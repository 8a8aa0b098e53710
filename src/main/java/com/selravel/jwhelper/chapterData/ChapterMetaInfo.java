/*
 * Gives read access to a chapter's printable name, which page citations use.
 */
package com.selravel.jwhelper.chapterData;

public interface ChapterMetaInfo {
    String getPrintableName();
}
