package com.selravel.jwhelper.search;

import com.selravel.jwhelper.merged.BaseMenuWrapper;
import com.selravel.jwhelper.merged.CardView$1;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class MidweekItemSearch extends BaseMenuWrapper {
    public MidweekItemSearch(Object obj, Serializable serializable) {
        super(obj, serializable);
    }

    @Override // com.selravel.jwhelper.merged.BaseMenuWrapper
    public final CardView$1 createPubRange(GregorianCalendar gregorianCalendar) {
        // Monday becomes the first day of the week; this changes the caller's calendar.
        gregorianCalendar.setFirstDayOfWeek(2);
        GregorianCalendar gregorianCalendar2 = BaseMenuWrapper.cloneCal(getExpectedStartOfWeek(gregorianCalendar));
        // The end is cloned before the month shift below, so it stays in the week-start month.
        Calendar calendar_ = BaseMenuWrapper.cloneCal(gregorianCalendar2);
        gregorianCalendar2.set(7, 2);
        // A week start in month M yields day 1 of month M-2 through the last day of M at 23:59:59.
        gregorianCalendar2.add(2, -2);
        gregorianCalendar2.set(5, 1);
        calendar_.set(5, calendar_.getActualMaximum(5));
        calendar_.set(11, 23);
        calendar_.set(12, 59);
        calendar_.set(13, 59);
        return new CardView$1(gregorianCalendar2, calendar_, (byte) 19, false);
    }
}
