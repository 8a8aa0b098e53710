package com.selravel.jwhelper.ui.main;

/**
 * Listener a ChapterView keeps for its visible paragraphs (set by ContMainView on each page).
 */
public interface ChapterView$ParagraphScrollListener {
}
