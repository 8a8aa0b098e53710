/*
 * Holds the shared references for one chapter's book-link handling: the library cache and metadata
 * repo given at construction, plus collaborators assigned later through public fields. The
 * constructor creates a menu host helper over the library and wires it to a callback that points
 * back to this controller.
 */
package com.selravel.jwhelper.content.chapter;

import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;

import com.selravel.jwhelper.content.chapter.notes.BonusBlGenerator;
import com.selravel.jwhelper.content.chapter.notes.BonusNtUpdater;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.wol.BlDecodeTarget;

import java.util.ArrayList;

public final class BlCtrl {

    public final LibraryInfoCacheImpl lib;
    public BlDecodeTarget blNtsConnector;
    public BonusNtUpdater bonusNtUpdater;

    public ChpKeyIdent chpIdent;

    public final MetadataRepo blFilterContainer;
    public BonusBlGenerator mBonusBlGenerator;
    /**
     * Stays -1 until a caller assigns a real id.
     */
    public int parId = -1;
    public final NtsOwnerToken ntsOwnerToken = new NtsOwnerToken();
    public final MenuHostHelper regHelper;
    public final ArrayList mListener = new ArrayList();

    public BlCtrl(MetadataRepo blFilterContainer, LibraryInfoCacheImpl lib) {
        this.blFilterContainer = blFilterContainer;
        this.lib = lib;

        InvalidateMenuCallback callback = new InvalidateMenuCallback(this);

        // The callback is attached only after the helper is constructed, so the helper's own
        // constructor runs without it.
        regHelper = new MenuHostHelper(this.lib, 8);
        regHelper.mOnInvalidateMenuCallback = callback;
    }
}
