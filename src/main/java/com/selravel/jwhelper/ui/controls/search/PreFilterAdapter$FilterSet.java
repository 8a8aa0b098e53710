/*
 * One checked-change listener class serves several kinds of switch, chosen by classId, with filter
 * holding the object each one acts on. Case 0 toggles a selectable filter's visibility and then
 * reruns or re-reports its search. Case 1 syncs a row's selected state and forwards the event.
 * Cases 2 and other ids write the debug-mode or simplified-preference setting. The type of filter
 * must match classId, or the cast throws a ClassCastException.
 */
package com.selravel.jwhelper.ui.controls.search;

import android.widget.CompoundButton;

import com.selravel.jwhelper.core.settings.AppSettings;
import com.selravel.jwhelper.search.BaseChildFilter;
import com.selravel.jwhelper.search.BaseChildFilter$SelectableFilter;
import com.selravel.jwhelper.ui.settings.basic.DebugSettingsViewModel;
import com.selravel.jwhelper.ui.settings.basic.LocaleSettingsViewModel;

public final class PreFilterAdapter$FilterSet implements CompoundButton.OnCheckedChangeListener {
	public final int classId;
	public final Object filter;

	public PreFilterAdapter$FilterSet(Object initData, int classSwitch_Id) {
		classId = classSwitch_Id;
		filter = initData;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (classId) {
			case 0: {
				BaseChildFilter baseChildFilter = (BaseChildFilter)((BaseChildFilter$SelectableFilter)filter);
				baseChildFilter.mIsVisible = isChecked;
				baseChildFilter.onSettingChanged();
				// A search not yet done is started with the stored constraint; a done one is only
				// reported to the finished listener, if one is set, without rerunning it.
				boolean searchDone = baseChildFilter.mSearchDone;
				if (!searchDone) {
					baseChildFilter.runSearch(baseChildFilter.mConstraint);
				} else {
					CombinedFilterList finishedListener = baseChildFilter.mFinishedListener;
					if (finishedListener != null) {
						finishedListener.onFinished(baseChildFilter);
					}
				}
				break;
			}
			case 1: {
				PreFilterAdapter$FilterSelectVh holder = (PreFilterAdapter$FilterSelectVh)filter;
				// The row's selected state follows the label's checked state, and the event then
				// goes on to the optional listener.
				holder.itemView.setSelected(holder.mLabel.isChecked());
				PreFilterAdapter$2 listener = holder.mListener;
				if (listener != null) {
					listener.onCheckedChanged(buttonView, isChecked);
				}
				break;
			}
			case 2: {
				((DebugSettingsViewModel)filter).tools.getSettings().set(AppSettings.SET_DEBUG_MODE, isChecked);
				break;
			}
			// Every id other than 0, 1 and 2 lands here and expects a LocaleSettingsViewModel.
			default: {
				((LocaleSettingsViewModel)filter).tools.getSettings().set(AppSettings.SET_SIMPLIFIED_PREFERED, isChecked);
				break;
			}
		}
	}
}
