/*
 * Contract for content that can be expanded and later collapsed again.
 */
package com.selravel.jwhelper.ChapterData;

public interface ExtendableContent {

    public void extendContent();

    public void collapsContent();
}
