/*
 * Click listener that packs several unrelated actions into one class: classId picks the branch and
 * the casts applied to the three stored objects. Branch 0 posts a DataActionEvent for a chapter
 * and its data status, and branch 1 forwards a search suggestion click and refreshes that row.
 * Branch 2 opens an AppUpdateDialog unless one is already stored, and any other id starts local
 * content indexing and finishes the settings activity.
 */
package com.selravel.jwhelper.ui.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.search.SearchResult;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.AppUpdateDialog;
import com.selravel.jwhelper.ui.controls.search.SearchResultsAdapter;
import com.selravel.jwhelper.ui.controls.search.SearchSuggestsWidget$ResultsListener;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.about.VersionUpdateListener;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;

import java.io.File;

import com.selravel.jwhelper.merged.ConverterManager;

public final class ParagraphItemAdapter$2 implements View.OnClickListener {
    public final byte classId;
    public final Object eventListener;
    public final Object chpIdent;
    public final Object dataStatus;

    /**
     * Fixes classId at 0 and gives the fields the types that branch casts them to.
     */
    public ParagraphItemAdapter$2(MenuHostHelper menuHelper, ChpKeyIdent chpIdent, DataStatus dataStatus) {
        this.classId = 0;
        this.eventListener = menuHelper;
        this.chpIdent = chpIdent;
        this.dataStatus = dataStatus;
    }

    @Override
    public final void onClick(View v) {
        Object obj = this.eventListener;
        Object ident = this.chpIdent;
        Object status = this.dataStatus;
        switch (this.classId) {
            case 0:
                ((MenuHostHelper)obj).onEvent(new DataActionEvent((ChpKeyIdent)ident, (DataStatus)status));
                return;
            case 1: {
                // In this branch eventListener holds the SearchResult, chpIdent the row's
                // ViewHolder and dataStatus the adapter. The listener is optional, but the row is
                // refreshed either way.
                SearchResultsAdapter adapter = (SearchResultsAdapter)status;
                SearchSuggestsWidget$ResultsListener listener = adapter.mListener;
                if (listener != null) {
                    listener.onSuggestClick((SearchResult)obj);
                }
                adapter.notifyItemChanged(((RecyclerView.ViewHolder)ident).getBindingAdapterPosition());
                return;
            }
            case 2: {
                ConverterManager hl = (ConverterManager)status;
                // A dialog already stored on the ConverterManager makes the click do nothing,
                // which keeps a second dialog from opening.
                if (((AppUpdateDialog)hl.iDurationConverters) == null) {
                    AppUpdateDialog updateDialog = new AppUpdateDialog(v.getContext());
                    VersionUpdateListener cb = new VersionUpdateListener(this, updateDialog, (byte) 0);
                    updateDialog.readyCb = cb;
                    updateDialog.setOnDismissListener(cb);
                    hl.iDurationConverters = updateDialog;

                    VersionViewModel model = (VersionViewModel)ident;
                    // Passes the update URL and a target path made of the storage location's
                    // absolute path plus /jwhelper_update.apk.
                    updateDialog.show(model.updateCheckResult.url,
                            ((File) ((CardView$1) model.tools.appEnvInfo).getStorageLocation().mTypeface).getAbsolutePath()
                            + "/jwhelper_update.apk");
                }
                return;
            }
            default: {
                // Builds an index task from the view model's tools and starts indexing with true.
                // It then shows a toast using the context of the CheckBox held in dataStatus and
                // finishes the settings activity.
                DebugSettingsViewModel model = (DebugSettingsViewModel) obj;
                IndexTaskManager startIndex = new IndexTaskManager((MetadataRepo) model.tools.indexManager,
                        (CardView$1) model.tools.appEnvInfo,
                        ((NtsFileRegistry) ((MetadataRepo) model.tools.ntsManager).mMetadataList).storage,
                        (LibraryInfoCacheImpl) model.tools.lib);
                startIndex.asyncLoader = model.tools;
                startIndex.ntsManager = (MetadataRepo) model.tools.ntsManager;
                startIndex.indexLocalContent(true);
                SettingsActivity activity = (SettingsActivity) ident;
                Toast.makeText(((CheckBox) ((HlPreview)status).removeSpan).getContext(),
                        R.string.message_reindex_started, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }

    /**
     * The argument order differs from the field order: dataStatus comes first and classId last.
     */
    public ParagraphItemAdapter$2(Object dataStatus, Object eventListener, Object chpIdent, byte classId) {
        this.classId = classId;
        this.dataStatus = dataStatus;
        this.eventListener = eventListener;
        this.chpIdent = chpIdent;
    }
}
