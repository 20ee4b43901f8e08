/*
 * Checks the calendar bridge calls of AppActivity against the in-memory calendar provider. With
 * permission, an added event and its reminder can be read back, found through the scripts callback
 * and deleted. Without permission, the app asks for calendar write access and stores no event.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.database.Cursor;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.cocos2dx.javascript.AppHost.launch;
import static org.cocos2dx.javascript.AppHost.lastScript;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private static Cursor rows(AppActivity activity, android.net.Uri table, String... columns) {
        return activity.getContentResolver().query(table, columns, null, null, null);
    }

    @Test
    public void remindersAreAddedFoundAndDeleted() {
        AppActivity activity = launch(true).get();
        // Arguments arrive as strings, as they do from the scripts: the start time in epoch
        // milliseconds, then the reminder minutes, here 10.
        AppActivity.addCalendar("签到", "领取奖励", "1767225600000", "10");
        try (Cursor event = rows(activity, Events.CONTENT_URI, Events._ID, Events.TITLE, Events.DTSTART);
             Cursor reminder = rows(activity, Reminders.CONTENT_URI, Reminders.EVENT_ID, Reminders.MINUTES)) {
            // Only one event and one reminder should exist, so the first row of each is the one
            // just added.
            assertTrue(event.moveToFirst() && reminder.moveToFirst());
            assertEquals("签到", event.getString(1));
            assertEquals(1767225600000L, event.getLong(2));
            assertEquals(event.getLong(0), reminder.getLong(0));
            assertEquals(10, reminder.getInt(1));

            AppActivity.getCalendar("签到", "领取奖励");
            // The id comes back as a quoted string, for example getCalendarCallback('1').
            assertEquals("JsbManager.getInstance().getCalendarCallback('" + event.getLong(0) + "')", lastScript());
        }
        AppActivity.deleteCalendar("签到", "领取奖励");
        AppActivity.getCalendar("签到", "领取奖励");
        // After deletion the lookup reports -1, the value that means no match.
        assertEquals("JsbManager.getInstance().getCalendarCallback('-1')", lastScript());
    }

    @Test
    public void withoutPermissionAddCalendarAsksForItAndWritesNothing() {
        AppActivity activity = launch(false).get();
        AppActivity.addCalendar("签到", "领取奖励", "1767225600000", "10");
        // addCalendar requests only WRITE_CALENDAR, not the whole list from launch.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALENDAR},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        try (Cursor event = rows(activity, Events.CONTENT_URI, Events._ID)) {
            assertEquals(0, event.getCount());
        }
    }
}
