package com.google.android.material.datepicker;

import java.util.Calendar;
import java.util.Locale;

/** material UtcDates under its R8 name: d today, e a UTC calendar (copy of the given one), b a UTC format for a skeleton. */
public final class h0_2 {

    private h0_2() {
    }

    public static Calendar d() {
        return UtcDates.getTodayCalendar();
    }

    public static Calendar e(Calendar from) {
        return UtcDates.getUtcCalendarOf(from);
    }

    public static android.icu.text.DateFormat b(String skeleton, Locale locale) {
        android.icu.text.DateFormat format = android.icu.text.DateFormat.getInstanceForSkeleton(skeleton, locale);
        format.setTimeZone(android.icu.util.TimeZone.getTimeZone("UTC"));
        return format;
    }
}
