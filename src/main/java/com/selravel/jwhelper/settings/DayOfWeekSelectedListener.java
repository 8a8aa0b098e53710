/*
 * Stores the weekday picked in either meeting-day spinner into app settings, but only for
 * selections the user made.
 */
package com.selravel.jwhelper.settings;

import android.view.View;
import android.widget.AdapterView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.ExtendedSpinner;
import com.selravel.jwhelper.R;

public class DayOfWeekSelectedListener implements ExtendedSpinner.ExtendedOnItemSelectedListener {

   public DayOfWeekSelectedListener(TabBasic tabBasic) {
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id, int triggerAction) {
      // only handle if it was an user action
      if (triggerAction != 1) {
         return;
      }
      // The weekend spinner writes setting 101; any other spinner using this listener, here the
      // midweek one, writes setting 100.
      int settingsItem = (parent.getId() == R.id.settings_basic_spinner_weekend ? 101 : 100);
      AppSettingsRoutines routines = AppSettingsRoutines.getInstance();
      routines.set(settingsItem, pos + 1); // +1 because calendar.SUNDAY == 1; MONDAY=2 etc
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent, int pos) {
   }
}
