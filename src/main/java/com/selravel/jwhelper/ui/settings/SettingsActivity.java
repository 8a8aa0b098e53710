/*
 * Settings screen where the user picks a page from a navigation adapter and the matching fragment
 * class is shown in the content container. onCreate installs the fragment factory and waits for
 * the application to be ready, passing a ready callback built with this activity and the saved
 * state. initContentViews sets the layout, wires the chooser to switchToFragment, pads the content
 * for system bars and shows BasicFragment on first start. Through SettingsFragmentTools the
 * activity also gives fragments toast messages and a delayed app restart.
 */
package com.selravel.jwhelper.ui.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import com.selravel.jwhelper.merged.FragmentManager$SettingsFragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.ui.main.ContentViewModelFactory;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.MainActivity$ActivityReadyCb;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.ui.settings.basic.BasicFragment;

import com.selravel.jwhelper.merged.IOUtils;

/**
 * Activity to show preferences / settings fragments.
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, ListView.OnItemClickListener, SettingsFragmentTools {

    public final FragmentManager mFragmentMng = this.getSupportFragmentManager();
    public final FragmentManager$SettingsFragmentFactory mFragmentFactory = new FragmentManager$SettingsFragmentFactory(this, (byte) 1);

    public final void initContentViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);

        ContentViewModelFactory.instance();
        getViewModelStore();
        getDefaultViewModelCreationExtras();
        NavAdapter dataAdapter = new NavAdapter();

        // Layouts that contain the spinner use it; otherwise the layout must provide the list
        // chooser.
        android.widget.Spinner spinner = (android.widget.Spinner) findViewById(R.id.Settings_Main_Chooser);
        if(spinner != null) {
            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(this);
        } else {
            ListView listView = (ListView) findViewById(R.id.Settings_Main_ListChooser);
            listView.setAdapter(dataAdapter);
            listView.setOnItemClickListener(this);
            listView.setSelection(0);
        }

        View mainContent = findViewById(R.id.main_content);
        View decorView = getWindow().getDecorView();
        // Makes view groups dispatch insets to their children consistently on older platform
        // versions.
        ViewGroupCompat.installCompatInsetsDispatch(decorView);
        // keep main content clear of navigation bars and display cutouts
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()
                    | WindowInsetsCompat.Type.displayCutout());

            // Padding by the combined insets keeps settings content out from under the navigation
            // bar and any cutout; the decor view itself stays edge to edge.
            mainContent.setPadding(insets.left, insets.top, insets.right, insets.bottom);

            // Returning CONSUMED stops child views from applying the same insets again.
            return WindowInsetsCompat.CONSUMED;
        });
        // On recreation the fragment manager restores the shown fragment itself, so the basic page
        // is only added on first start.
        if(savedInstanceState == null) {
            switchToFragment(BasicFragment.class, null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, because fragments restored there are instantiated through
        // the fragment manager's factory.
        this.getSupportFragmentManager().setFragmentFactory(mFragmentFactory);
        super.onCreate(savedInstanceState);

        IOUtils.enableEdgeToEdge(getWindow());

        JWHelperApplication app = (JWHelperApplication) getApplicationContext();
        app.waitUntilReady(new MainActivity$ActivityReadyCb(this, this, savedInstanceState, (byte) 1));
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are fragment classes, so a selection maps directly to the page to show.
        Class fragmentClass = (Class) parent.getAdapter().getItem(position);
        switchToFragment(fragmentClass, null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List clicks reuse the spinner handling so both chooser variants behave the same.
        onItemSelected(parent, view, position, id);
    }

    /**
     * The alarm is set only after a 2000 ms delay on the view, then fires 100 ms later and
     * launches MainActivity through the pending intent.
     */
    public final void requestAppRestart() {
        View requesterView = findViewById(R.id.main_content);
        // trigger restart in background
        Context context = JWHelperApplication.getContext();
        Intent mainIntent = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same request code, so
        // repeated requests share one launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 123456, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long timeMs = 2000;
        requesterView.postDelayed(() -> {
            // RTC uses wall-clock time and does not wake the device if it is asleep.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        }, timeMs);
    }

    /**
     * Shows a short user feedback text as toast.
     */
    public final void showUiMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Search for fragment of fragmentClass by its tag.
     * If fragment not found it is created and put into the content container, with class name as tag
     */
    public final Fragment switchToFragment(Class fragmentClass, Object args) {
        // The class name serves as tag, so each fragment class has at most one instance found by
        // this lookup.
        String fragmentName = fragmentClass.getName();

        Fragment newFragment = mFragmentMng.findFragmentByTag(fragmentName);
        FragmentTransaction fragmentTransaction = mFragmentMng.beginTransaction();
        if(newFragment == null) {
            // Replace removes whatever fragment the container held before adding the new one under
            // its tag.
            newFragment = mFragmentFactory.instantiate(getClassLoader(), fragmentName);
            fragmentTransaction.replace(R.id.Settings_Main_Content, newFragment, fragmentName);
        } else if(!newFragment.isVisible()) {
            fragmentTransaction.show(newFragment);
        }
        fragmentTransaction.commit();

        return newFragment;
    }

}
