/*
 * A settings container kept as a list of XML data items. createReader gives a DeviceProfileWriter
 * a FileSettings$ReaderHandle bound to this instance. getItem, getValue and put route the keys
 * "meetingMidweek" and "meetingWeekend" to a single shared "meetingDays" MeetingInfoXmlSetting
 * object and read or write its midweekDay or weekendDay field. Every other key goes straight to
 * the superclass.
 */
package com.selravel.jwhelper.core.settings;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.DeviceProfileWriter;
import com.selravel.jwhelper.merged.Transition$1;

import com.selravel.jwhelper.core.data.container.XmlDataItemList;

import java.util.ArrayList;

public final class FileSettings extends XmlDataItemList {

	@Override
	public DeviceProfileWriter createReader() {
		// The writer gets a reader handle bound to this container, added to the writer's handle
		// list.
		DeviceProfileWriter writer = new DeviceProfileWriter();
		writer.mDesiredVersion = new DifferentialMotionFlingController$$ExternalSyntheticLambda0(this, (byte) 20);
		FileSettings$ReaderHandle handle = new FileSettings$ReaderHandle(this);
		ArrayList handles = (ArrayList) writer.mCurProfile;
		// A new writer may not have a handle list yet, so one is created here before the add.
		if (handles == null) {
			handles = new ArrayList<>();
			writer.mCurProfile = handles;
		}
		handles.add(handle);
		writer.mApkName = new Transition$1((byte) 29);
		return writer;
	}

	public Object getItem(String key) {
		String itemKey = key;
		if ("meetingMidweek".equals(key) || "meetingWeekend".equals(key)) {
			// both values are combined in single object
			itemKey = "meetingDays";
		}
		// A null result means nothing is stored under the key, and that is returned as null. Both
		// meeting keys look up "meetingDays".
		Object reValue = super.getItem(itemKey, false);
		if (reValue == null) {
			return null;
		}
		// Example: getItem("meetingWeekend") looks up "meetingDays" and returns that object's
		// weekendDay, not the object itself.
		if (reValue instanceof MeetingInfoXmlSetting) {
			MeetingInfoXmlSetting meetingInfo = (MeetingInfoXmlSetting) reValue;
			if ("meetingMidweek".equals(key)) {
				reValue = meetingInfo.midweekDay;
			} else {
				reValue = meetingInfo.weekendDay;
			}
		}
		return reValue;
	}

	@Override
	public Object getValue(Object key) {
		// A key that is not a String fails this cast with ClassCastException.
		return getItem((String) key);
	}

	@Override
	public Object put(Object key, Object value) {
		if ("meetingMidweek".equals(key) || "meetingWeekend".equals(key)) {
			// both values are combined in single object
			if (value instanceof Integer) {
				// The existing combined object is changed in place, and it is returned instead of
				// a previous value.
				MeetingInfoXmlSetting meetingInfo = (MeetingInfoXmlSetting) super.getItem("meetingDays", true);
				if ("meetingMidweek".equals(key)) {
					meetingInfo.midweekDay = (int) value;
					return meetingInfo;
				}
				meetingInfo.weekendDay = (int) value;
				return meetingInfo;
			}
			// A value that is not an Integer is passed to illegalState with this message, and
			// nothing is stored.
			DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(value, "Value must be integer, was ");
			return null;
		}

		// All other keys use the superclass's put unchanged.
		return super.put(key, value);
	}
}
