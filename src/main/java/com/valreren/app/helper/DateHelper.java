package com.valreren.app.helper;

import android.content.Context;
import android.text.format.DateUtils;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting in the device zone or in the time zone of the current event.
 */
public class DateHelper {

    /**
     * Formats with the pattern in the app's current locale; with useEventTimezone the time is
     * shown in the current event's zone, when it has one.
     */
    public static String formatDate(Context context, Date date, String pattern, boolean useEventTimezone) {
        return format(date, pattern, context.getResources().getConfiguration().locale,
                useEventTimezone ? getEventTimeZone() : null);
    }

    /**
     * Formats in the given zone id; a null id uses the device zone.
     */
    public static String formatDate2(Context context, Date date, String pattern, String timezoneId) {
        return format(date, pattern, context.getResources().getConfiguration().locale,
                timezoneId != null ? TimeZone.getTimeZone(timezoneId) : null);
    }

    /**
     * Formats with DateUtils flags (e.g. DateUtils.FORMAT_SHOW_DATE). DateUtils only works in the
     * device zone, so the instant is shifted to show the event's wall clock.
     */
    public static String formatDate2(Context context, Date date, int flags, boolean useEventTimezone) {
        long time = date.getTime() + (useEventTimezone ? getOffsetBetweenAppAndMobile(date) : 0);
        return DateUtils.formatDateTime(context, time, flags);
    }

    public static String formatDate2(Date date, String pattern, boolean useEventTimezone) {
        return format(date, pattern, Locale.getDefault(), useEventTimezone ? getEventTimeZone() : null);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Milliseconds to add to an instant so that, read in the device zone, it shows the wall clock
     * of the current event's zone; 0 when the event has no zone.
     */
    public static long getOffsetBetweenAppAndMobile(Date date) {
        TimeZone eventTimeZone = getEventTimeZone();
        if (eventTimeZone == null) {
            return 0;
        }
        return eventTimeZone.getOffset(date.getTime()) - TimeZone.getDefault().getOffset(date.getTime());
    }

    private static String format(Date date, String pattern, Locale locale, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(date);
    }

    private static TimeZone getEventTimeZone() {
        AppEvent appEvent = ValrerenContext.getInstance().getCurrentAppEvent();
        if (appEvent == null || appEvent.timezone == null) {
            return null;
        }
        return TimeZone.getTimeZone(appEvent.timezone);
    }
}
