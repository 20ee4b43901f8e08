/*
 * Writes reminder events into the device calendar through the calendar content provider, and later
 * finds or removes them by title and description. Adding first takes a calendar id, then inserts
 * the event. Only when that insert returns a URI does it add one alert reminder tied to the new
 * event's id. Lookup and deletion use the same title-and-description selection, so an event is
 * identified by that pair and never by its id.
 */
package com.mlqf.wdncd.wdncd;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.TimeZone;

public class CalendarReminderUtils {
    private static final String CALENDAR_NAME = "wdncd";
    private static final String CALENDAR_ACCOUNT_NAME = "wdncd@local";
    private static final String EVENT_SELECTION = Events.TITLE + " = ? AND " + Events.DESCRIPTION + " = ?";
    /**
     * Ten minutes in milliseconds: each event ends 600000 ms after it starts.
     */
    private static final long EVENT_DURATION = 10 * 60 * 1000;

    // 找到第一个日历账户，没有则添加一个本地账户
    private static long checkAndAddCalendarAccount(Context context) {
        // The query has no selection, so a calendar of any account is taken; the
        // try-with-resources closes the cursor before the fallback insert runs.
        try (Cursor cursor = context.getContentResolver().query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, CALENDAR_NAME);
        value.put(Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        value.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        // The sync-adapter flag and the local account's name and type ride on the URI as query
        // parameters, marking the new calendar as owned by that account.
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri calendar = context.getContentResolver().insert(uri, value);
        // -1 tells addCalendarEvent that no calendar exists, and it then writes nothing.
        return calendar == null ? -1 : ContentUris.parseId(calendar);
    }

    public static void addCalendarEvent(Context context, String title, String description, long reminderTime, int previousMinutes) {
        long calendarId = checkAndAddCalendarAccount(context);
        // A negative id means no calendar could be found or made, so the event is dropped without
        // any error.
        if (calendarId < 0) {
            return;
        }
        ContentValues event = new ContentValues();
        event.put(Events.TITLE, title);
        event.put(Events.DESCRIPTION, description);
        event.put(Events.CALENDAR_ID, calendarId);
        // reminderTime is in epoch milliseconds; for example 1767225600000 gives DTSTART
        // 1767225600000 and DTEND 1767226200000.
        event.put(Events.DTSTART, reminderTime);
        event.put(Events.DTEND, reminderTime + EVENT_DURATION);
        event.put(Events.HAS_ALARM, 1);
        // The calendar provider needs a time zone for timed events, and the device's default is
        // used.
        event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri newEvent = context.getContentResolver().insert(Events.CONTENT_URI, event);
        if (newEvent == null) {
            return;
        }
        // 事件开始前 previousMinutes 分钟提醒
        ContentValues reminder = new ContentValues();
        // The reminder is linked to the new event by the row id read from the end of the returned
        // URI.
        reminder.put(Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        reminder.put(Reminders.MINUTES, previousMinutes);
        reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        context.getContentResolver().insert(Reminders.CONTENT_URI, reminder);
    }

    public static int getCalendarEvent(Context context, String title, String description) {
        // When several events share the title and description, only the first row's id is
        // returned; -1 comes back when none match or the cursor is null.
        try (Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID}, EVENT_SELECTION, new String[]{title, description}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return -1;
    }

    public static void deleteCalendarEvent(Context context, String title, String description) {
        // Removes every event with exactly this title and description, not just the one
        // getCalendarEvent would report.
        context.getContentResolver().delete(Events.CONTENT_URI, EVENT_SELECTION, new String[]{title, description});
    }
}
