package com.selravel.jwhelper.merged;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.data.registry.ConsumerRegistration$HandleCreator;
import com.selravel.jwhelper.core.data.xml.XmlToListContent$KeyDecoder;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.settings.AppSettingsCtrl$SettingChangeListener;
import com.selravel.jwhelper.core.settings.AppSettingsImpl;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry;
import com.selravel.jwhelper.highlight.registry.HlInfoRegistry$HlGroupHandleImpl;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.ident.AlternativeChpIdent;
import com.selravel.jwhelper.library.meta.MetaInfoListLoaded;
import com.selravel.jwhelper.merged.FontRequest;
import com.selravel.jwhelper.merged.MenuHostHelper;
import com.selravel.jwhelper.merged.MetadataRepo;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.projects.ProjectMetaData;
import com.selravel.jwhelper.search.index.IndexTaskManager;
import com.selravel.jwhelper.ui.controls.search.SearchMode;
import com.selravel.jwhelper.ui.controls.search.MainSearchView;
import com.selravel.jwhelper.ui.main.ContMainAdapter;
import com.selravel.jwhelper.ui.main.ParagraphItemAdapter;
import com.selravel.jwhelper.ui.main.PositionCtrl;
import com.selravel.jwhelper.ui.main.image.ContImageAdapter;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.ui.main.image.FullScreenImageDialog;
import com.selravel.jwhelper.ui.main.AdapterUpdateDispatchHelper;
import com.selravel.jwhelper.ui.menu.MenuBarViewModel;
import com.selravel.jwhelper.ui.settings.SettingsActivity;
import com.selravel.jwhelper.ui.settings.basic.StorageSettingsViewModel$StorageAction;
import com.selravel.jwhelper.ui.setup.BibleSpinnerAdapter;
import com.selravel.jwhelper.ui.setup.StepBaseView;
import com.selravel.jwhelper.ui.setup.StepBibleView;
import com.selravel.jwhelper.wol.bible.BibleTranslations;
import com.selravel.jwhelper.xml.ReadXml;

/**
 * Small callbacks picked by classId; f$0 is what each works on.
 * <ul>
 * <li>3: runs the actions MainActivity (f$0) is asked to run.</li>
 * <li>4: creates the handles of the highlight group registry (f$0).</li>
 * <li>5: library (f$0) settings listener: image downloads follow the auto download setting, the
 * auto download settings are read anew after a change.</li>
 * <li>6: key decoder of a meta info list (f$0): the ident of the key attribute.</li>
 * <li>8: the content pages (f$0, ContMainAdapter) follow the alternative chapter lookup.</li>
 * <li>9: the book link list adapter (f$0) follows its position controller.</li>
 * <li>11: a click on an image of the fullscreen dialog (f$0) closes it.</li>
 * <li>12: the menu view model (f$0) follows the settings shown in the menu.</li>
 * <li>13: with the search menu control (f$0): a page search ends when no content is shown; with
 * the storage settings (f$0, FontRequest): shows the storage action state.</li>
 * <li>14: the project settings dialog (f$0) follows the project's meta data.</li>
 * <li>18: a setup step (f$0) that changed its completeness updates the finish state.</li>
 * <li>19: the bible step (f$0) lists the loaded translations.</li>
 * </ul>
 */
public final class StringsKt__StringsKt$$ExternalSyntheticLambda0 implements Observer, AppSettingsCtrl$SettingChangeListener,
        XmlToListContent$KeyDecoder, ConsumerRegistration$HandleCreator, ContImageAdapter.ImageClickListener {
    public final int classId;
    public final Object f$0;

    public StringsKt__StringsKt$$ExternalSyntheticLambda0(Object obj, int classId) {
        this.classId = classId;
        this.f$0 = obj;
    }

    @Override
    public final void onChanged(Object value) {
        switch (classId) {
            case 3:
                if (value != null) {
                    ((Runnable) value).run();
                }
                return;
            case 8: {
                ContMainAdapter adapter = (ContMainAdapter) f$0;
                adapter.mSecChpIdentConverter = (AlternativeChpIdent) value;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                return;
            }
            case 9: {
                ParagraphItemAdapter adapter = (ParagraphItemAdapter) f$0;
                PositionCtrl oldCtrl = adapter.positionCtrl;
                PositionCtrl newCtrl = (PositionCtrl) value;
                if (oldCtrl == newCtrl) {
                    return;
                }
                if (oldCtrl != null) {
                    oldCtrl.setChgListener(null);
                    oldCtrl.onUnregister(adapter);
                }
                adapter.positionCtrl = newCtrl;
                if (newCtrl != null) {
                    newCtrl.onRegister(adapter);
                    newCtrl.setChgListener(new AdapterUpdateDispatchHelper(adapter));
                }
                adapter.notifyDataSetChanged();
                return;
            }
            case 13:
                if (f$0 instanceof FontRequest) {
                    onStorageAction((FontRequest) f$0, (StorageSettingsViewModel$StorageAction) value);
                } else {
                    MetadataRepo searchMenuCtrl = (MetadataRepo) f$0;
                    IndexTaskManager searchCtrl = (IndexTaskManager) searchMenuCtrl.mEmojiCharArray;
                    // the page search input is offered while content is shown
                    ((MainSearchView) searchMenuCtrl.mTypeface).setPageSearchVisibility(value != null);
                    if (value == null && searchCtrl != null && searchCtrl.lib == SearchMode.PAGE) {
                        ((MenuBarViewModel) searchMenuCtrl.mRootNode).searchModeLiveData.setValue(SearchMode.OFF);
                    }
                }
                return;
            case 14: {
                ProjectMetaData meta = (ProjectMetaData) value;
                if (meta != null) {
                    MenuHostHelper dialog = (MenuHostHelper) f$0;
                    ((TextView) dialog.mMenuProviders).setText(meta.print);
                    ((CheckBox) dialog.mProviderToLifecycleContainers).setChecked(meta.readOnly);
                }
                return;
            }
            case 18: {
                StepBaseView stepView = (StepBaseView) f$0;
                if (stepView.mEventListener != null) {
                    stepView.mEventListener.updateSteps();
                }
                return;
            }
            case 19: {
                BibleTranslations translations = (BibleTranslations) value;
                StepBibleView stepView = (StepBibleView) f$0;
                BibleSpinnerAdapter adapter = (BibleSpinnerAdapter) stepView.mBibleChooser.getAdapter();
                adapter.mData = translations;
                adapter.mKeys = translations != null
                        ? translations.combined.keySet().toArray(new String[0]) : null;
                adapter.notifyDataSetChanged();
                stepView.mBibleChooser.setEnabled(translations != null);
                return;
            }
            default:
                throw new IllegalStateException("Not an observer: " + classId);
        }
    }

    /**
     * The storage view's button and message follow the storage action; a restart request and a
     * finished move schedule the app's restart (SettingsActivity.requestAppRestart).
     */
    private static void onStorageAction(FontRequest storageView, StorageSettingsViewModel$StorageAction action) {
        Button actionBtn = (Button) storageView.mProviderPackage;
        TextView message = (TextView) storageView.mQuery;
        Context context = message.getContext();
        if (action == null) {
            action = StorageSettingsViewModel$StorageAction.NONE;
        }
        switch (action) {
            case NONE:
                message.setText(null);
                actionBtn.setVisibility(View.GONE);
                break;
            case MOVE_PENDING:
                message.setText(R.string.settings_basic_storage_msg_change);
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setEnabled(true);
                break;
            case MOVE_IMPOSSIBLE:
                message.setText(R.string.setup_storage_msg_path_not_possible);
                actionBtn.setVisibility(View.GONE);
                break;
            case CALCULATING:
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setEnabled(false);
                break;
            case COMMIT:
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setEnabled(true);
                break;
            case MOVE_COMPLETE:
            case COMMIT_OK:
                message.setText(R.string.setup_storage_msg_ok);
                actionBtn.setVisibility(View.GONE);
                // the data is in the new folder now: the app starts anew on it
                if (action == StorageSettingsViewModel$StorageAction.MOVE_COMPLETE) {
                    ((SettingsActivity) storageView.mCertificates).requestAppRestart();
                }
                break;
            case RESTART_REQUEST:
                ((SettingsActivity) storageView.mCertificates).requestAppRestart();
                break;
        }
    }

    @Override
    public final void onChanged(AppSettings setting, AppSettingsImpl session) {
        switch (classId) {
            case 5: {
                LibraryInfoCacheImpl lib = (LibraryInfoCacheImpl) f$0;
                if (setting == AppSettings.SET_AUTO_DOWNLOAD) {
                    lib.imageRegistry.isDownloadAllowed = lib.isDownloadAllowed();
                } else if (setting == AppSettings.SET_AUTO_ISSUE_DWNL) {
                    lib.libSettings.mCardBackground = null;
                }
                return;
            }
            case 12: {
                MenuBarViewModel viewModel = (MenuBarViewModel) f$0;
                boolean value = session.getBoolean(setting);
                if (setting == AppSettings.SET_AUTO_DOWNLOAD) {
                    viewModel.mAutoDownloadEnabledLiveData.setValue(value);
                } else if (setting == AppSettings.SET_SCOND_LANGUAGE_SIMULTAN) {
                    viewModel.simultaneousLanguageEnabledLiveData.setValue(value);
                } else if (setting == AppSettings.SET_SIMPLIFIED_SIMULTAN) {
                    viewModel.simultaneousAlternativeContentEnabledLiveData.setValue(value);
                }
                return;
            }
            default:
                throw new IllegalStateException("Not a settings listener: " + classId);
        }
    }

    /** 6: the key attribute read as ident of the list's locale. */
    @Override
    public final Object decodeKeyClass(ReadXml xml) {
        MetaInfoListLoaded list = (MetaInfoListLoaded) f$0;
        return list.createIdentKey(xml.getAttribute("key"), list.mParentIdent.getLocale());
    }

    /** 4: the handle of a highlight group. */
    @Override
    public final Object createHandle(Object key) {
        return new HlInfoRegistry$HlGroupHandleImpl((HlInfoRegistry) f$0, (UserNoteListType) key);
    }

    /** 11 */
    @Override
    public final void onClick(ContImageInfo imageInfo, View view) {
        ((FullScreenImageDialog) f$0).dismiss();
    }
}
