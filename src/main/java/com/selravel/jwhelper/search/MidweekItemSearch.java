/*
 * Computes the publication date window to scan for a midweek meeting item. The window starts on
 * the first day of the month two months before the expected week start. It ends at 23:59:59 on the
 * last day of the month that the week starts in.
 */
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
        // Setting Monday as the first day makes week-based fields used further on count weeks from
        // Monday.
        gregorianCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        GregorianCalendar start = BaseMenuWrapper.cloneCal(getExpectedStartOfWeek(gregorianCalendar));
        Calendar end = BaseMenuWrapper.cloneCal(start);
        start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // A week starting in some month N gives a window that opens on the first day of month N
        // minus 2.
        start.add(Calendar.MONTH, -2);
        start.set(Calendar.DAY_OF_MONTH, 1);
        // getActualMaximum accounts for month length and leap years, so the end always falls on
        // that month's real last day.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        return new CardView$1(start, end, (byte) 19, false);
    }
}
