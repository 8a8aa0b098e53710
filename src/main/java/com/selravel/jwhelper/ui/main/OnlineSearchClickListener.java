/*
 * Routes a click to one of four actions chosen by the integer kind, using three untyped slots
 * whose meaning depends on that kind. Kind 0 sends a DataActionEvent built from an ident and a
 * status to a MenuHostHelper. Kind 1 passes a search result to the adapter's listener and redraws
 * the clicked row. Kind 2 creates and shows an update-download dialog only once, caching it in a
 * MetadataRepo. Any other kind starts local reindexing, shows a toast and closes the settings
 * activity. Callers must pass objects of the types each branch casts to, or a ClassCastException
 * follows.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.notes.registry.NtsFileRegistry;
import com.selravel.jwhelper.search.SearchResult;
import com.selravel.jwhelper.ui.AppUpdateDialog;
import com.selravel.jwhelper.ui.controls.search.SearchResultsAdapter;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.about.UpdateDialogCallback;
import com.selravel.jwhelper.ui.settings.about.VersionViewModel;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;
import com.selravel.jwhelper.wol.DecoderWorker;

import java.io.File;

public final class OnlineSearchClickListener implements View.OnClickListener {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final int kind;

    /**
     * Always kind 0; the helper goes to primary, the status to secondary and the ident to
     * tertiary, matching the casts in case 0.
     */
    public OnlineSearchClickListener(MenuHostHelper helper, ChpKeyIdent chpIdent, DataStatus dataStatus) {
        this.kind = 0;
        this.primary = helper;
        this.tertiary = chpIdent;
        this.secondary = dataStatus;
    }

    /**
     * Parameters come in the order secondary, primary, tertiary, unlike the field order; any kind
     * other than 0, 1 or 2 takes the default branch.
     */
    public OnlineSearchClickListener(Object secondary, Object primary, Object tertiary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
        this.tertiary = tertiary;
    }

    @Override
    public final void onClick(View view) {
        Object primary = this.primary;
        Object secondary = this.secondary;
        Object tertiary = this.tertiary;
        switch (kind) {
            case 0:
                var listener = (MenuHostHelper) primary;
                var item = (ChpKeyIdent) tertiary;
                var status2 = (DataStatus) secondary;
                listener.onEvent(new DataActionEvent(item, status2));
                return;
            case 1:
                var action = (SearchResult) primary;
                var listener4 = (SearchResultsAdapter) secondary;
                var holder2 = (RecyclerView.ViewHolder) tertiary;
                var listener3 = listener4.mListener;
                // The listener may be null, and the row is redrawn either way.
                if (listener3 != null) {
                    listener3.onSuggestClick(action);
                }
                listener4.notifyItemChanged(holder2.getAdapterPosition());
                return;
            case 2:
                var el = (MetadataRepo) secondary;
                AppUpdateDialog dialog = (AppUpdateDialog) el.mRootNode;
                // The dialog is cached in mRootNode and built only while that field is null, so
                // later clicks do nothing while a dialog is cached.
                if (dialog == null) {
                    dialog = new AppUpdateDialog(view.getContext());
                    dialog.setOnDismissListener(dialog.readyCb = new UpdateDialogCallback(this, dialog, 0));
                    el.mRootNode = dialog;

                    VersionViewModel viewModel = (VersionViewModel) tertiary;
                    String updateUrl = viewModel.updateCheckResult.url;
                    // Download target is the storage directory's absolute path plus a fixed file
                    // name, e.g. "/data/files" becomes "/data/files/jwhelper_update.apk".
                    String target = ((File) ((CardView$1) viewModel.tools.appEnvInfo).getStorageLocation().mTypeface).getAbsolutePath() + "/jwhelper_update.apk";
                    dialog.show(updateUrl, target);
                }
                return;
            default:
                var listener2 = (DebugSettingsViewModel) primary;
                DecoderWorker wol = (DecoderWorker) secondary;
                var activity = (SettingsActivity) tertiary;

                PrimeToolsImpl envInfo = listener2.tools;
                // A new IndexTaskManager is built on each click from the managers held by the
                // shared tools object.
                IndexTaskManager local = new IndexTaskManager((MetadataRepo) envInfo.indexManager, (CardView$1) envInfo.appEnvInfo, ((NtsFileRegistry) ((MetadataRepo) envInfo.ntsManager).mMetadataList).storage, (LibraryInfoCacheImpl) envInfo.lib);
                // Both fields are assigned before indexLocalContent(true) runs on the next lines.
                local.asyncLoader = envInfo;
                local.ntsManager = (MetadataRepo) envInfo.ntsManager;
                local.indexLocalContent(true);

                // The toast needs a Context, which comes from the CheckBox held in the worker's
                // threadPoolExecutor field.
                Context context = ((CheckBox) wol.threadPoolExecutor).getContext();
                Toast.makeText(context, context.getString(R.string.message_reindex_started), Toast.LENGTH_SHORT).show();
                // The activity is closed right after reindexing is started and the toast is
                // queued.
                activity.finish();
        }
    }
}
