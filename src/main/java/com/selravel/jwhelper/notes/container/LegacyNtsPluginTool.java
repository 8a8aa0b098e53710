/*
 * Hooks into note loading to merge legacy notes into a chapter and to force a save when new data
 * appears. When the nts item completes, each converter plugin may add legacy data. If loading
 * ended without an nts item, a new one from itemCreator is given to the loader. On publish,
 * mForceSaveOnFinishedLoading decides whether ntsCtrl saves, while a load error instead marks the
 * notes write-protected.
 */
package com.selravel.jwhelper.notes.container;

import android.util.Log;

import com.selravel.jwhelper.merged.CardView$1;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.core.data.UnimplementedTagException;
import com.selravel.jwhelper.core.data.loader.DataLoadingTask;
import com.selravel.jwhelper.core.data.loader.ItemLoadListener;
import com.selravel.jwhelper.core.data.loader.ItemState;
import com.selravel.jwhelper.core.data.loader.ItemStatesImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.notes.registry.NtsFileContentHandle;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.selravel.jwhelper.merged.ObservableProperty;

public final class LegacyNtsPluginTool implements ItemLoadListener {
    public final CardView$1 appEnv;
    public final NtsFileContentHandle ntsCtrl;
    /**
     * A raw list of LegacyNotesConverter objects, where null or empty means no conversion runs.
     */
    public ArrayList converterPlugins;
    /**
     * Set by onItemComplete or onItemLoadComplete, then read and cleared in onPublishComplete.
     */
    public boolean mForceSaveOnFinishedLoading = false;
    public final ObservableProperty itemCreator;

    public LegacyNtsPluginTool(ObservableProperty itemCreator, NtsFileContentHandle ntsCtrl, CardView$1 appEnv) {
        this.itemCreator = itemCreator;
        this.ntsCtrl = ntsCtrl;
        this.appEnv = appEnv;
    }

    @Override
    public void onItemComplete(String tagName, Object item) {
        if(!tagName.equals("nts")) {
            return;
        }
        BaseChpNtsContainer chpNts = (BaseChpNtsContainer) item;
        // The chapter identity comes from the notes handle, not from the item, so every plugin
        // converts for that handle's chapter.
        ChpKeyIdent identInfo = ntsCtrl.ident.chpIdent;
        List<ConvertException> exceptions = null;
        boolean chapterDone = false;

        if(converterPlugins != null && !converterPlugins.isEmpty()) {
            Iterator iter = converterPlugins.iterator();
            // Every plugin runs even after one has converted, so several legacy sources can feed
            // the same container. A plugin that throws is logged and the loop moves on to the
            // next.
            while (iter.hasNext()) {
                LegacyNotesConverter converter = (LegacyNotesConverter) iter.next();
                try {
                    // chapterDone turns true once any plugin returns true and then stays true. For
                    // example, plugins returning false, true, false leave it true.
                    if(!converter.convertLegPubCitates(identInfo, appEnv, chpNts) && !chapterDone) {
                        // nothing converted by this plugin yet
                    } else {
                        chapterDone = true;
                    }
                } catch (ConvertException e) {
                    Log.e("LegacyNtsPluginTool", "Exception in legacy note converting", e);
                    if(exceptions == null) {
                        exceptions = new ArrayList<>();
                    }
                    exceptions.add(e);
                }
            }
        }
        // A save is requested whenever at least one plugin converted data.
        if(chapterDone) {
            mForceSaveOnFinishedLoading = true;
        }
    }

    @Override
    public void onItemLoadComplete(ItemStatesImpl statusList, DataLoadingTask loader, ObservableProperty itemProvider) {
        // Any state other than COMPLETE or LOAD_ERROR means no usable nts item came from loading.
        ItemState state = statusList.get("nts");

        if(state == ItemState.COMPLETE || state == ItemState.LOAD_ERROR) {
            return;
        }

        // Announces the tag, then hands the loader a new nts item, so later steps have one even
        // when the file had none.
        loader.onTagFound("nts");
        try {
            BaseChpNtsContainer copy = (BaseChpNtsContainer) itemCreator.createBonusItem("nts");
            loader.onItemComplete("nts", copy);
            if(copy.hasNts()) {
                // the introduced copy contains user notes, so they have to be saved
                mForceSaveOnFinishedLoading = true;
            }
        } catch (UnimplementedTagException e) {
            // If nts has no creator, the exception is logged and loading continues without an
            // added item.
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.logException(e);
        }
    }

    @Override
    public void onPublishComplete(ItemStatesImpl statesList, Exception e) {
        // A single LOAD_ERROR decides the outcome: no save happens and the force flag stays as it
        // was.
        for (ItemState state : statesList.values()) {
            if (state == ItemState.LOAD_ERROR) {
                // we never want to OVERRIDE any errors here, because this may destroy legacy user data
                // for now we only set "isWriteProtected" to avoid data loss
                ntsCtrl.isWriteProtected = true;
                return;
            }
        }

        // a missing notes file only means there is no regular note data yet,
        // converted legacy notes still have to be saved then
        if(e == null || e instanceof FileNotFoundException) {
            // The flag is cleared before saving, so a later publish does not save again unless new
            // data sets it.
            if(mForceSaveOnFinishedLoading) {
                mForceSaveOnFinishedLoading = false;
                // commit the introduced user notes to storage
                ntsCtrl.save().thenRun(new PubDeleteTask$1(this, (byte) 5));
            }
        } else {
            // Any other publish exception blocks writing, so an unknown failure never overwrites
            // stored notes.
            ntsCtrl.isWriteProtected = true;
        }
    }
}
