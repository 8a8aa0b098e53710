/*
 * Routes a checkbox change to one of four targets chosen by classId, and mTarget must be of the
 * type that case casts to. The filter case updates the filter's visibility and then either runs
 * its search or reports its finished results again. The view-holder case mirrors the check into
 * the row's selected state and forwards the change to the row's current listener. The two settings
 * cases each write one boolean app setting.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.widget.CompoundButton;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.BaseChildFilter$SelectableFilter;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.LocaleSettingsViewModel;

/**
 * Checked change listener, classId selects the target:
 * 0 == selectable filter, 1 == PreFilterAdapter$FilterSelectVh,
 * 2 == DebugSettingsViewModel, other == LocaleSettingsViewModel
 */
public final class PreFilterAdapter$2 implements CompoundButton.OnCheckedChangeListener {
    public final byte classId;
    public final Object mTarget;

    public PreFilterAdapter$2(Object target, byte classId) {
        this.classId = classId;
        mTarget = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (classId) {
            case 0: {
                BaseChildFilter$SelectableFilter selectableFilter = (BaseChildFilter$SelectableFilter) mTarget;
                BaseChildFilter filter = (BaseChildFilter) selectableFilter;
                filter.mIsVisible = isChecked;
                filter.onSettingChanged();
                // A filter not yet searched runs with its stored constraint. Otherwise the finish
                // listener, such as a CombinedFilterList, is told again so it can recompare counts
                // and notify.
                if (!filter.mSearchDone) {
                    filter.runSearch(filter.mConstraint);
                } else if (filter.mFinishedListener != null) {
                    filter.mFinishedListener.onFinished(filter);
                }
                break;
            }
            case 1: {
                PreFilterAdapter$FilterSelectVh vh = (PreFilterAdapter$FilterSelectVh) mTarget;
                // Forwarding through vh.mListener lets binding swap or clear the filter target.
                // While it is null, only the selected state follows the checkbox.
                vh.itemView.setSelected(vh.mLabel.isChecked());
                if (vh.mListener != null) {
                    vh.mListener.onCheckedChanged(buttonView, isChecked);
                }
                break;
            }
            case 2:
                ((DebugSettingsViewModel) mTarget).tools.getSettings().set(AppSettings.SET_DEBUG_MODE, isChecked);
                break;
            default:
                ((LocaleSettingsViewModel) mTarget).tools.getSettings().set(AppSettings.SET_SIMPLIFIED_PREFERED, isChecked);
                break;
        }
    }
}
