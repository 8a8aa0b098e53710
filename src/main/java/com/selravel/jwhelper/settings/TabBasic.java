/*
 * Builds the basic settings tab, which has weekday spinners for the midweek and weekend meetings,
 * a storage location chooser, cache clearing, debug-mode and debug-report controls, reindexing and
 * language choices. inflate() must run first because it sets mBaseLayout, mStorageActionBtn and
 * mStorageWarnMsg, which loadTabBasicSubLocale and the storage listeners read. Stored values from
 * AppSettingsRoutines are put into the views before listeners are attached. commitBasePath is
 * shared by the commit and move listeners to switch the base path and report the result.
 */
package com.selravel.jwhelper.settings;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.ExtendedSpinner;
import com.selravel.jwhelper.LanguageChooser;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.storage.StorageLocation;
import com.selravel.jwhelper.ui.setup.StorageLocChooserAdapter;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class TabBasic extends BaseTab {
   /**
    * Shared with the storage listeners, which relabel it, swap its click handler and change its
    * visibility or enabled state.
    */
   public Button mStorageActionBtn;
   /**
    * Status line for storage actions, written by the storage listeners and by commitBasePath.
    */
   public TextView mStorageWarnMsg;
   public ViewGroup mBaseLayout;

   public TabBasic(SettingsActivity activity) {
      super(activity);
   }

   @Override
   public void inflate() {
      SettingsActivity activity = mActivity;
      mBaseLayout = BaseTab.inflateContentView(R.layout.settings_tab_basic, activity);
      mStorageActionBtn = mBaseLayout.findViewById(R.id.settings_basic_storage_action_btn);
      mStorageWarnMsg = mBaseLayout.findViewById(R.id.settings_basic_storage_msg_warn);

      loadTabBasicSubLocale();

      // days as list for adapter
      DateFormatSymbols s = new DateFormatSymbols();
      // getWeekdays() leaves index 0 unused and holds Sunday to Saturday at indexes 1 to 7,
      // matching Calendar.SUNDAY == 1. Copying 1 to 8 gives seven names, where spinner position p
      // stands for weekday p+1; for example, position 0 is Sunday.
      String[] daysOfWeekArray = Arrays.copyOfRange(s.getWeekdays(), 1, 8);
      ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item_base, daysOfWeekArray);

      // One listener serves both weekday spinners and tells them apart by view id.
      DayOfWeekSelectedListener selectedListener = new DayOfWeekSelectedListener(this);

      // Weekday of midweek meeting---------
      ExtendedSpinner spinner = findViewById(R.id.settings_basic_spinner_midweek);
      spinner.setAdapter(adapter);
      AppSettingsRoutines settingsRoutines = AppSettingsRoutines.getInstance();
      // The stored weekday is Calendar-based, so subtracting 1 gives the spinner position; for
      // example, a stored 4 (Wednesday) selects position 3.
      spinner.changeSelection(settingsRoutines.getInt(100)-1);
      spinner.setExtendedOnItemSelectedListener(selectedListener);

      // Weekday of weekend meeting---------
      spinner = findViewById(R.id.settings_basic_spinner_weekend);
      spinner.setAdapter(adapter);
      spinner.changeSelection(settingsRoutines.getInt(101)-1);
      spinner.setExtendedOnItemSelectedListener(selectedListener);

      // storage location chooser----------
      spinner = findViewById(R.id.settings_basic_storage_chooser);
      // This fresh location lists the available paths and later commits the chosen one, while
      // currentStorageLoc describes the storage in use.
      StorageLocation newLocation = (StorageLocation) StorageInfoFactory.getInstance().onStorageInfoCreated(new StorageLocation(null, null));
      ArrayList<StorageLocation.PathInfo> iInput = newLocation.getAvailableLocations();
      StorageLocChooserAdapter adapter2 = new StorageLocChooserAdapter(iInput, false);
      spinner.setAdapter(adapter2);
      // set current base path as default/selected item
      StorageLocation currentStorageLoc = StorageInfoFactory.getAppBaseStorage();
      // A negative position means the current root path is not among the choices, so the spinner
      // keeps its default selection.
      int position = adapter2.getPositionOfPath(currentStorageLoc.mRootPath);
      if (position >= 0) {
         spinner.setSelection(position);
      }
      mStorageWarnMsg.setText(null); // clear message from initial onItemSelected()
      spinner.setExtendedOnItemSelectedListener(new StorageLocationSelectedListener(this, currentStorageLoc, newLocation));
      //---------------------------------------------------

      Button clearCacheBtn = findViewById(R.id.btn_settings_clearcache);
      clearCacheBtn.setOnClickListener(new CacheClearClickListener(this));

      final SettingsActivity activity2 = mActivity;
      final AppSettingsRoutines settingsRoutines2 = AppSettingsRoutines.getInstance();




      Button btnSendDebugReport = findViewById(R.id.settings_basic_btn_send_debug_report);
      CheckBox checkDebugMode = findViewById(R.id.settings_basic_checkbox_debugmode);
      // The checkbox and the report button start from stored flag 111, and the change listener is
      // attached only afterwards so that setChecked does not fire it.
      boolean debugLogEnabled = settingsRoutines2.getBoolean(111);
      checkDebugMode.setChecked(debugLogEnabled);
      btnSendDebugReport.setEnabled(debugLogEnabled);
      checkDebugMode.setOnCheckedChangeListener(new DebugModeCheckedListener(this, btnSendDebugReport));
      btnSendDebugReport.setOnClickListener(new DebugReportClickListener(this));
      Button btnReindex = findViewById(R.id.settings_basic_btn_reindex);
      btnReindex.setOnClickListener(new ReindexClickListener(this, activity2));
   }


   /**
    * Makes file the base path through newLocation and shows the resulting absolute path in the
    * tab's message view; with doRestart set, the app restarts after 2000 ms. If a StorageException
    * occurs, the action button's label changes to a path-problem text and null is returned, so the
    * move listener then gets null as its destination.
    */
   public static File commitBasePath(TabBasic tabBasic, StorageLocation newLocation, File file, boolean doRestart, Resources resources) {
      File newBasePath = null;
      try {
         newBasePath = newLocation.commitAsBasePath(file);
         tabBasic.mStorageWarnMsg.setText(resources.getString(R.string.setup_storage_msg_ok,
                 newBasePath.getAbsolutePath()));
         if (doRestart) {
            AppSettingsRoutines.getInstance().restartApp(2000, tabBasic.mStorageActionBtn);
         }
      } catch (StorageLocation.StorageException e) {
         e.printStackTrace();
         tabBasic.mStorageActionBtn.setText(R.string.setup_storage_path_problem);
      }
      return newBasePath;
   }



   /**
    * Shows the primary and secondary publication languages and wires the two language buttons and
    * the simplified-preference checkbox. Each language callback calls this method again, which
    * refreshes the labels and sets the listeners anew.
    */
   public final void loadTabBasicSubLocale() {
      final SettingsActivity activity = mActivity;
      ViewGroup baseLayout = mBaseLayout;

      TextView descriptionLocale = baseLayout.findViewById(R.id.settings_basic_text_language);
      AppSettingsRoutines settingsRoutines = AppSettingsRoutines.getInstance();
      final Resources startupLocaleResources = MainActivity.getPublicationLocaleRessources(AppSettingsRoutines.getStartupLocale(), activity);
      // Each label is read from resources for its own locale rather than the screen's locale.
      descriptionLocale.setText(startupLocaleResources.getString(R.string.wol_language));

      descriptionLocale = baseLayout.findViewById(R.id.settings_basic_text__second_language);
      final Resources secondLocaleResources = MainActivity.getPublicationLocaleRessources(AppSettingsRoutines.getSecondaryLocale(), activity);
      descriptionLocale.setText(secondLocaleResources.getString(R.string.wol_language));

      final Button buttonLanguageLocale = baseLayout.findViewById(R.id.settings_basic_btn_changelanguage);
      buttonLanguageLocale.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            LanguageChooser languageChooser = new LanguageChooser(activity, R.string.setup_locale_explanation);
            languageChooser.show(new LanguageChooser.OnLanguageSelectedListener() {
               @Override
               public void onLanguageSelected(ArrayList<Locale> selectedItems, int chosenValue) {
                  AppSettingsRoutines settingsRoutines1 = AppSettingsRoutines.getInstance();
                  // Only the language code of the chosen locale is stored, under setting 116.
                  settingsRoutines1.set(116, selectedItems.get(chosenValue).getLanguage());
                  loadTabBasicSubLocale();
               }
            });
         }
      });

      final Button buttonSecondLanguage = baseLayout.findViewById(R.id.settings_basic_btn_change_second_languagelanguage);
      buttonSecondLanguage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            LanguageChooser languageChooser = new LanguageChooser(activity, R.string.setup_locale_explanation);
            languageChooser.show(new LanguageChooser.OnLanguageSelectedListener() {
               @Override
               public void onLanguageSelected(ArrayList<Locale> selectedItems, int chosenValue) {
                  AppSettingsRoutines settingsRoutines = AppSettingsRoutines.getInstance();
                  Locale locale = selectedItems.get(chosenValue);
                  // A secondary language equal to the primary one is rejected with a logged error;
                  // otherwise its code goes into the shared preference "secondlocale". The labels
                  // are refreshed in both cases.
                  if (AppSettingsRoutines.getStartupLocale().getLanguage().equals(locale.getLanguage())) {
                     Debug.printError("Second locale must not be same as primary");
                  } else {
                     settingsRoutines.setSharedPref("secondlocale", locale.getLanguage());
                  }
                  loadTabBasicSubLocale();
               }
            });
         }
      });

      final CheckBox simplifiedChecker = baseLayout.findViewById(R.id.settings_chk_prefer_simplyfied);
      // Flag 106 is loaded before the listener is attached, so setChecked does not write it back.
      simplifiedChecker.setChecked(settingsRoutines.getBoolean(106));
      simplifiedChecker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton simplifiedChecker, boolean isChecked) {
            AppSettingsRoutines settingsRoutines = AppSettingsRoutines.getInstance();
            settingsRoutines.set(106, isChecked);
         }
      });
   }



}
