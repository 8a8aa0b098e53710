/*
 * Serves the library screen with the shared PrimeToolsImpl and its library cache.
 * downloadPublication asks the WOL factory to load a publication. The result goes on the main
 * thread to a ChapterParsingTarget$2 that holds this view model and the key. A WolException thrown
 * by load itself becomes a UI message.
 */
package com.selravel.jwhelper.ui.library;

import androidx.lifecycle.ViewModel;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.selravel.jwhelper.wol.ChapterParsingTarget$2;
import com.selravel.jwhelper.wol.WolException;

public final class LibraryViewModel extends ViewModel {
    public final LibraryInfoCacheImpl mLib;
    public final PrimeToolsImpl tools;

    public LibraryViewModel(PrimeToolsImpl primeToolsImpl) {
        this.tools = primeToolsImpl;
        // Throws ClassCastException if the tools hold another library type.
        this.mLib = (LibraryInfoCacheImpl) primeToolsImpl.lib;
    }

    /**
     * Static, so it needs no view model instance and shows the text through
     * MainActivity.showUiMessage.
     */
    public static void showMessage(String message) {
        MainActivity.getActivity().getClass();
        MainActivity.showUiMessage(message);
    }

    public final void downloadPublication(PublicationIdentKey publicationIdentKey) {
        try {
            ((PrimeToolsImpl) this.tools.mWolFactory).load(publicationIdentKey).thenOnMainThread(new ChapterParsingTarget$2(this, publicationIdentKey, (byte) 3));
        } catch (WolException e) {
            // Only failures thrown while load is called land here. Later failures go to the
            // continuation.
            showMessage("Error loading library, " + e.getMessage());
        }
    }
}
