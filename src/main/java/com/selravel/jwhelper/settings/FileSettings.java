/*
 * Holds settings parsed from the XML settings file as key and value items. Midweek and weekend
 * meeting days are not stored under their own keys: both live in one MeetingInfoXmlSetting under
 * meetingDays, and addItem and getItem translate between the two. createReader builds the reader
 * used to load this content.
 */
package com.selravel.jwhelper.settings;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;

import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.XmlDataParser;

import java.util.ArrayList;

import com.selravel.jwhelper.merged.ReportExecutor;

public final class FileSettings extends DataContentXmlPrimItem {
    private static final String KEY_MIDWEEK_DAY = "meetingMidweek";
    private static final String KEY_WEEKEND_DAY = "meetingWeekend";
    private static final String KEY_LOC_MEETING_TIMES = "meetingDays";

    public final void addItem(Object what, String key) {
        // Day values must be Integers; anything else throws IllegalStateException.
        if (KEY_MIDWEEK_DAY.equals(key) || KEY_WEEKEND_DAY.equals(key)) {
            Object value = what;
            if (!(value instanceof Integer)) {
                throw new IllegalStateException("Value must be integer, was "+value);
            }
            // Fetches the shared meetingDays entry with the create flag set, then updates only the
            // matching day.
            MeetingInfoXmlSetting set = (MeetingInfoXmlSetting) super.getItem(KEY_LOC_MEETING_TIMES, true);
            if (KEY_MIDWEEK_DAY.equals(key)) {
                set.midweekDay = (int) value;
            } else {
                set.weekendDay = (int) value;
            }
            return;
        }
        // Every other key is stored as given.
        mList.putItem(key, what);
    }

    @Override
    public final Object getItem(Object key, boolean create) {
        String strKey = ((String)key);
        // The create flag is ignored; lookups never create items.
        return getItem(strKey);
    }

    public final Object getItem(String key) {
        String storeKey = key;
        // Both day keys are looked up under meetingDays.
        if (KEY_MIDWEEK_DAY.equals(key) || KEY_WEEKEND_DAY.equals(key)) {
            storeKey = KEY_LOC_MEETING_TIMES;
        }
        // A missing entry gives null, for day keys as well.
        Object item = super.getItem(storeKey, false);
        if (item == null) {
            return null; //not existent
        }
        if (item instanceof MeetingInfoXmlSetting) {
            // The midweek key reads midweekDay; the weekend key reads weekendDay.
            if (KEY_MIDWEEK_DAY.equals(key)) {
                return ((MeetingInfoXmlSetting)item).midweekDay;
            } else {
                return ((MeetingInfoXmlSetting)item).weekendDay;
            }
        }
        return item;
    }

    @Override
    public final ReportExecutor createReader() {
        ReportExecutor e = new ReportExecutor();
        e.crashReportDataFactory = new DifferentialMotionFlingController$$ExternalSyntheticLambda0(this, 8);
        FileSettingsHolder holder = new FileSettingsHolder(this);
        // The administrators list is created only if it does not yet exist, and then this settings
        // object is added to it through a holder.
        if (e.reportingAdministrators == null) {
            e.reportingAdministrators = new ArrayList<>();
        }
        e.reportingAdministrators.add(holder);
        e.processFinisher = new XmlDataParser(24);
        return e;
    }
}
