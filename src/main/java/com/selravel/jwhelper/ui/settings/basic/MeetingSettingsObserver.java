/*
 * Observes the meeting-day LiveData. classId picks the midweek or the weekend spinner held by the
 * MenuHostHelper, and the observed day number is turned into a spinner position.
 */
package com.selravel.jwhelper.ui.settings.basic;

import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.lifecycle.Observer;

import com.selravel.jwhelper.ui.tools.ExtendedSpinner;

public final class MeetingSettingsObserver implements Observer {

    public final MenuHostHelper observer;
    // 0: midweek day, other: weekend day
    public final byte classId;

    public MeetingSettingsObserver(MenuHostHelper observer, byte classId) {
        this.classId = classId;
        this.observer = observer;
    }

    @Override
    public final void onChanged(Object value) {
        switch (classId) {
        case 0:
            int midweekDay = (int)value;
            ExtendedSpinner spinnerMidweek = (ExtendedSpinner) observer.mMenuProviders;
            // Stored days are 1-based and spinner positions are 0-based, so a stored day of 3
            // selects position 2.
            setSpinnerSelectionNewPos(spinnerMidweek, midweekDay - 1);
            break;
        default:
            int weekendDay = (int)value;
            ExtendedSpinner spinnerWeekend = (ExtendedSpinner) observer.mProviderToLifecycleContainers;
            setSpinnerSelectionNewPos(spinnerWeekend, weekendDay - 1);
            break;
        }
    }
    private void setSpinnerSelectionNewPos(ExtendedSpinner spinner, int position) {
        // The selection and newPosition are set to the same index, so both agree after an update
        // that came from the model.
        spinner.setSelection(position, false);
        spinner.newPosition = position;
    }
}
