/*
 * Robolectric checks of AlarmReceiver and its data. They cover scheduling seen through the shadow
 * AlarmManager, the notifications table built from the data file, and onReceive posting one
 * notification per row of a target date. rowsFor rewrites the rows of one date, so each case
 * controls exactly what the receiver finds. The notification time setting picks the target date:
 * with "0" the rows seven days ahead are posted, with "1" tomorrow's, and unset nothing is posted
 * when today has no rows.
 */
package ro.torririo.calendarortodox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import ro.torririo.calendarortodox.receiver.AlarmReceiver;
import ro.torririo.calendarortodox.util.NotificationsSQLiteHelper;

/**
 * J9: the daily alarm and the notifications it posts from res/raw/notifications.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadows of the system services let the checks read what was scheduled or posted.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void alarmIsSetOnceAtTheChosenHourAndCancelled() {
        // The hour is stored as a string. The value 18 is checked later against the alarm's
        // trigger time.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_notification_hour", "18").commit();
        AlarmReceiver receiver = new AlarmReceiver();
        // With false nothing is scheduled, so the schedule stays empty.
        receiver.SetAlarm(context, false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        receiver.SetAlarm(context, true);
        // A second SetAlarm must replace the first alarm rather than add another, hence exactly
        // one scheduled.
        receiver.SetAlarm(context, true);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        // The alarm's operation targets AlarmReceiver itself, so each daily firing arrives in
        // onReceive.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // After a cancel the schedule is empty, and a new SetAlarm schedules again.
        receiver.CancelAlarm(context);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        receiver.SetAlarm(context, true);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void notificationsOfTheDataFileArriveInTheTable() {
        // Opening the helper gives a table already filled from the data file. Months are 0-based,
        // so month 11 is December and month 10 is November.
        SQLiteDatabase db = new NotificationsSQLiteHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT text, isHolly FROM notifications WHERE year = ? AND month = ? AND day = ?",
                new String[] {"2026", "11", "25"});
        assertTrue(cursor.moveToFirst());
        assertEquals("Nașterea Domnului (Crăciunul)", cursor.getString(0));
        // isHolly is stored as an integer, 1 for a holly day and 0 otherwise.
        assertEquals(1, cursor.getInt(1));
        cursor.close();
        cursor = db.rawQuery("SELECT isHolly FROM notifications WHERE year = ? AND month = ? AND day = ?",
                new String[] {"2027", "10", "15"});
        assertTrue(cursor.moveToFirst());
        assertEquals(0, cursor.getInt(0));
        cursor.close();
    }

    /** Leaves exactly the given rows in the table for the date that is days from today. */
    private Calendar rowsFor(int days, Object[]... rows) {
        Calendar date = Calendar.getInstance();
        // The target date is today plus days, in the default time zone, like the receiver's own
        // date.
        date.add(Calendar.DATE, days);
        SQLiteDatabase db = new NotificationsSQLiteHelper(context).getWritableDatabase();
        // The month is stored as Calendar gives it, 0-based, matching the table.
        Object[] when = {date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)};
        // Deleting first removes the data file's rows for that date, so only the given rows can
        // produce notifications.
        db.execSQL("DELETE FROM notifications WHERE year = ? AND month = ? AND day = ?", when);
        for (Object[] row : rows) {
            // Each row is {text, holly flag}.
            db.execSQL("INSERT INTO notifications (year, month, day, text, isHolly) VALUES (?, ?, ?, ?, ?)",
                    new Object[] {when[0], when[1], when[2], row[0], row[1]});
        }
        db.close();
        // Returned so the caller can build the expected title from the same date.
        return date;
    }

    @Test
    public void alarmPostsOneNotificationPerRowOfTheTargetDate() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_notification_time", "0").commit();
        // Two rows, one holly and one not, seven days ahead, the target for time setting "0".
        Calendar date = rowsFor(7, new Object[] {"Sf. Ap. Andrei", 1}, new Object[] {"Începutul postului", 0});

        // Calls onReceive directly with the intent the alarm would deliver.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));

        assertEquals(2, notifications.getAllNotifications().size());
        // The expected title is the day number and full month name in the default locale.
        String title = new SimpleDateFormat("d MMMM", Locale.getDefault()).format(date.getTime());
        // Stays 0 unless the holly row is found, which makes the final check fail.
        int red = 0;
        for (Notification notification : notifications.getAllNotifications()) {
            assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            Spanned text = (Spanned) notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            // Holly rows carry a ForegroundColorSpan in their text.
            ForegroundColorSpan[] colour = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            if (text.toString().equals("Sf. Ap. Andrei")) {
                red = colour[0].getForegroundColor();
            }
            // Tapping any notification opens the launcher list screen.
            assertEquals(MainListActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // 0xFFFF0000 is opaque red as an ARGB int.
        assertEquals(0xFFFF0000, red);
    }

    @Test
    public void targetDateFollowsTheTimeSettingAndADayWithoutRowsPostsNothing() {
        // Today has no rows and tomorrow has one, so only a tomorrow target can post.
        rowsFor(0);
        rowsFor(1, new Object[] {"Mâine", 1});
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        // Unset, the time setting targets a date with no rows, so nothing is posted.
        assertEquals(0, notifications.size());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_notification_time", "1").commit();
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        // With "1" the target is tomorrow and its single row becomes one notification.
        assertEquals(1, notifications.size());
    }
}
