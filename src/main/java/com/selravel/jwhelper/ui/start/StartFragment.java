/*
 * Sets up the start screen: an information list seeded with a footer line giving a link, the app
 * version and the build date, and a shortcut list backed by an activity-scoped view model. Both
 * view models come from a ViewModelProvider tied to the activity and a shared factory. Their
 * LiveData drive the shortcut view and StartFragmentObserver, which appends update, changelog and
 * hint messages. When user notifications are enabled, stored update and user info files are read
 * through the async task handler, and the results reach the fragment view model on the main
 * thread. onDestroyView undoes the listener registration made in onViewCreated.
 */
package com.selravel.jwhelper.ui.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.selravel.jwhelper.merged.CardView$1;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.selravel.jwhelper.BuildConfig;
import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.PrimeToolsImpl;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.core.worker.DetailedLoader;
import com.selravel.jwhelper.library.tasks.PubDeleteTask$1;
import com.selravel.jwhelper.other.UpdateInfoReadingTask;
import com.selravel.jwhelper.shortcut.ShortcutContainer;
import com.selravel.jwhelper.storage.FolderMoveTask;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutAdapter;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutView;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutView$ViewModelObserver;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel;
import com.selravel.jwhelper.wol.TaskPubDwnl$3;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class StartFragment extends Fragment {
    public StartFragmentViewModel fragmentViewModel;
    public InformationView mInformationView;
    public ShortcutView mShortcutView;
    public ViewModelProvider mViewModelProvider;
    public final ContentViewModelFactory mVmFactory;

    public com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel mShortcutVm;

    public StartFragment() {
        super();
        // shared view model factory, created on first use
        ContentViewModelFactory factory = ContentViewModelFactory.instance;
        if (factory == null) {
            factory = new ContentViewModelFactory(0);
            ContentViewModelFactory.instance = factory;
        }
        mVmFactory = factory;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start, container,false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mInformationView = view.findViewById(R.id.startup_logo_notificationlist);
        InformationViewAdapter adapter = new InformationViewAdapter();
        adapter.mNotifications = new ArrayList();
        // Added first, so with the reversed layout the footer stays at the bottom beneath all
        // later notifications.
        adapter.mNotifications.add(new InformationView$FooterMessage("<a href='http://app.example'>app.example</a>", "Version " + JWHelperApplication.getAppVersionString() + " (" + getBuildDateString() + ")"));
        mInformationView.setAdapter(adapter);

        mShortcutView = view.findViewById(R.id.shortcuts_listview);

        // Scoped to the activity, so the view models outlive this view and a recreated view gets
        // the same instances back.
        mViewModelProvider = new ViewModelProvider(getActivity(), mVmFactory);
        fragmentViewModel = mViewModelProvider.get(StartFragmentViewModel.class);

        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        mShortcutVm = mViewModelProvider.get(com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel.class);

        ShortcutAdapter shortcutAdapter = new ShortcutAdapter(mShortcutVm.mLib);
        // attach the shortcut list and register the adapter as its change listener
        ShortcutContainer shortcuts = mShortcutVm.mShortcutItems;
        // The adapter is new, so an old list is normally absent; removing before adding keeps the
        // adapter on at most one list.
        ShortcutContainer oldShortcuts = shortcutAdapter.mShortcutList;
        if (oldShortcuts != null) {
            oldShortcuts.listChangeListener.remove(shortcutAdapter);
        }
        shortcutAdapter.mShortcutList = shortcuts;
        if (shortcuts != null) {
            ArrayList listeners = shortcuts.listChangeListener;
            // The contains check prevents a second registration, which would deliver each list
            // change twice.
            if (!listeners.contains(shortcutAdapter)) {
                listeners.add(shortcutAdapter);
            }
        }
        // Shortcut taps are handed to the shortcut view model.
        shortcutAdapter.mClickListener = mShortcutVm;
        mShortcutView.setAdapter(shortcutAdapter);

        // These two observe with the view lifecycle owner, like the ones below. They are removed
        // when the view is destroyed.
        mShortcutVm.mShortcutsWriteProtected.observe(lifecycleOwner, new ShortcutView$ViewModelObserver(mShortcutView, (byte) 0));
        mShortcutVm.mLastChangedPos.observe(lifecycleOwner, new ShortcutView$ViewModelObserver(mShortcutView, (byte) 1));


        // Kinds 0, 1 and 2 select update, changelog and hint handling. LiveData hands its current
        // value to each new observer, so a recreated view re-adds these messages to its fresh
        // adapter.
        fragmentViewModel.updateInfoLiveData.observe(lifecycleOwner, new StartFragmentObserver(this, (byte) 0));
        fragmentViewModel.changeLogLiveData.observe(lifecycleOwner, new StartFragmentObserver(this, (byte) 1));
        fragmentViewModel.hintLiveData.observe(lifecycleOwner, new StartFragmentObserver(this, (byte) 2));

        // read the stored update and user info files, if notifications are enabled
        PrimeToolsImpl primeTools = fragmentViewModel.primeTools;
        // With notifications disabled, neither file is read.
        if (primeTools.getSettings().getBoolean(AppSettings.SET_USER_NOTIFICATIONS_ENABLED)) {
            File updateInfoFile = new File(((CardView$1) primeTools.appEnvInfo).getStorageLocation().getUpdateInfoFilePath());
            // Each file is read only if it exists; the task result is passed on the main thread to
            // a continuation that holds the fragment view model.
            if (updateInfoFile.exists()) {
                UpdateInfoReadingTask task = new UpdateInfoReadingTask(updateInfoFile);
                ((DetailedLoader) primeTools.mAsyncTaskHandler).addTask(task)
                        .thenOnMainThread(new PubDeleteTask$1(fragmentViewModel, (byte) 10));
            }
            File userInfoFile = new File(((CardView$1) primeTools.appEnvInfo).getStorageLocation().getOnlineUserInfoFilePath());
            if (userInfoFile.exists()) {
                FolderMoveTask task = new FolderMoveTask(userInfoFile);
                ((DetailedLoader) primeTools.mAsyncTaskHandler).addTask(task)
                        .thenOnMainThread(new TaskPubDwnl$3(fragmentViewModel, task));
            }
        }
    }

    /**
     * The shortcut list lives in the activity's view model; this view's adapter leaves it here and
     * a recreated view registers its own in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        // Done before super so the long-lived shortcut list stops holding and notifying this
        // view's adapter once the view is gone.
        ShortcutAdapter shortcutAdapter = mShortcutView.getAdapter();
        if (shortcutAdapter != null && shortcutAdapter.mShortcutList != null) {
            shortcutAdapter.mShortcutList.listChangeListener.remove(shortcutAdapter);
        }
        super.onDestroyView();
    }

    private String getBuildDateString() {
        try {
            // hh with a gives 12-hour time, so a build at 14:05 shows 02:05 PM; any formatting
            // failure makes the footer read unknown.
            return new SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.ENGLISH).format(BuildConfig.BUILD_TIME);
        } catch (Exception e) {
            return "unknown";
        }
    }
}
