/*
 * Receives the offered language list and the index the user picked.
 */
package com.selravel.jwhelper.ui;

import java.util.ArrayList;

public interface LanguageChooser$OnLanguageSelectedListener {
    void onLanguageSelected(ArrayList languages, int index);
}
