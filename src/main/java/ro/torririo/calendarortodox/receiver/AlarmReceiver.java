/*
 * Schedules a daily repeating broadcast to this receiver at a preferred hour. On each broadcast it
 * looks up the stored notification rows for a target date (today, tomorrow or a week ahead, by
 * preference) and posts one system notification per row. SetAlarm and CancelAlarm share the
 * "alarmIsSet" preference flag, so the alarm is scheduled once until it is cancelled. Both build
 * the same intent with request code 0, which is what lets CancelAlarm find the PendingIntent that
 * SetAlarm registered. onReceive must create mDbHelper before getNotifications reads it, and it
 * closes the helper once the list is built.
 */
package ro.torririo.calendarortodox.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ro.torririo.calendarortodox.MainListActivity;
import ro.torririo.calendarortodox.R;
import ro.torririo.calendarortodox.model.Notification;
import ro.torririo.calendarortodox.util.CalendarOrtodoxContract.NotificationEntry;
import ro.torririo.calendarortodox.util.NotificationsSQLiteHelper;
import ro.torririo.calendarortodox.util.Values;

public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * The builder and the channel created in notifyUser use this same id, so every notification
	 * lands in that channel.
	 */
	private static final String CHANNEL_ID = "calendar_ortodox_cu_widget";
	
	/**
	 * Month uses the java.util.Calendar numbering passed by onReceive, so it starts at 0 and must
	 * match how month ids were stored. The year is the target date's, so a date pushed into next
	 * year finds that year's rows.
	 */
	private List<Notification> getNotifications(int month, int day, int year) 
	{
		List<Notification> list = new ArrayList<>();
		
		// select query
		String selectQuery = "SELECT  * FROM " + NotificationEntry.TABLE_NAME + 
				" WHERE " +
				NotificationEntry.COLUMN_NAME_MONTH + "=" + Integer.toString(month) + " AND "+ 
				NotificationEntry.COLUMN_NAME_DAY  + "=" + Integer.toString(day) +  " AND " +
				NotificationEntry.COLUMN_NAME_YEAR + "=" + Integer.toString(year);
		
		// Goes through mDbHelper, so onReceive must have assigned it first.
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = null;
		if (db != null) {
			cursor = db.rawQuery(selectQuery, null);		
			if (cursor.moveToFirst()) {
				Notification newNotification;
				do {
					newNotification = new Notification();
					// The flag test "== 1" matches the "1"/"0" strings that
					// NotificationsSQLiteHelper stores. Month and day are copied from the
					// arguments rather than read from the row, and the year is not set on the
					// Notification.
					newNotification.setId(cursor.getInt(cursor.getColumnIndex(NotificationEntry._ID)));
					newNotification.setText(cursor.getString(cursor.getColumnIndex(NotificationEntry.COLUMN_NAME_TEXT)));
					newNotification.setHolly(cursor.getInt(cursor.getColumnIndex(NotificationEntry.COLUMN_NAME_ISHOLLY)) == 1);
					newNotification.setMonth(month);
					newNotification.setDay(day);
					list.add(newNotification);
					
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// When no row matches, the list is empty and onReceive posts nothing.
		return list;
	}
	
	private void notifyUser(Context context, List<Notification> notifications, int option, String date) {
		
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		// Ids restart at 0 on every call, so a new run reuses ids 0..n-1 and replaces
		// notifications left over from an earlier run with the same ids.
		int notificationId = 0;
		for (Notification oneNotification : notifications)
		{
			// Holy rows get red font and the rest black, rendered through Html.fromHtml in the
			// content text.
			String color = "black";
			if (oneNotification.isHolly()) {
				color = "red";
			}				

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
					.setSmallIcon(R.drawable.cross)
					.setContentTitle(date)
					.setContentText(Html.fromHtml("<font color='" + color + "'>" + oneNotification.getText()+ "</font>"))
					.setSound(notification)
					.setAutoCancel(true)
					.setPriority(NotificationCompat.PRIORITY_HIGH);

			Intent notificationIntent = new Intent(context, MainListActivity.class);
			// Every notification opens MainListActivity through the same request code 0.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			mBuilder.setContentIntent(contentIntent);
			
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Create a Channel (Android 8)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					"Channel human readable title",
					NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
		}

		notificationManager.notify(notificationId++, mBuilder.build());
		}
	}
	
	/**
	 * Assigned anew by onReceive on each broadcast and read by getNotifications.
	 */
	NotificationsSQLiteHelper mDbHelper;
	private static final String DEBUG_TAG = "AlarmReceiver";	

		public void CancelAlarm(Context context) {

			Log.i(DEBUG_TAG, "cancelling notifications alarm");
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			// FLAG_NO_CREATE returns null instead of making a new PendingIntent, so only an alarm
			// that was really set gets cancelled. FLAG_IMMUTABLE as in SetAlarm: Android 12 refuses
			// a PendingIntent without a mutability flag.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					alarmIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// No pending intent exists when the alarm was never set
			if (sender != null) {
				am.cancel(sender);
				sender.cancel();
			}
			// update alarm set flag
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			// Clearing the flag lets the check in SetAlarm schedule the alarm again.
			editor.putBoolean("alarmIsSet", false);
			editor.apply();
		}

		public void SetAlarm(Context context, boolean forced) {
			AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent notificationIntent = new Intent(context, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			// The hour preference is stored as a string, with a default of "7".
			int hour = Integer.parseInt(prefs.getString("pref_notification_hour","7"));

			// Set the alarm to start at approximately hour of day.
	        java.util.Calendar calendar = java.util.Calendar.getInstance();
	        calendar.setTimeInMillis(System.currentTimeMillis());
	        // Only the hour is replaced; minutes and seconds keep their current values. For
	        // example, at 14:25 with hour 7 the trigger becomes 07:25 today, which is already
	        // past.
	        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);

			boolean is_alarm_set = prefs.getBoolean("alarmIsSet", false);
			
			// Nothing is scheduled unless the call is forced and the flag is still false, so
			// repeated forced calls do not stack alarms.
			if (forced && !is_alarm_set) {
				Log.i(DEBUG_TAG, "setting notifications alarm");

				// RTC does not wake the device. The broadcast repeats once per INTERVAL_DAY from
				// the first trigger.
				am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
						AlarmManager.INTERVAL_DAY, pendingIntent);

				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("alarmIsSet", true);
				ed.apply();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(DEBUG_TAG, "AlarmReceiver: onReceive");

			// Construct helper object
			mDbHelper = new NotificationsSQLiteHelper(context);
			
	        java.util.Calendar calendar = java.util.Calendar.getInstance();

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			// A week ahead, one day ahead, and any other value means today.
			int option = Integer.parseInt(prefs.getString("pref_notification_time", "2"));
			
			switch (option) 
			{
			case Values.NOTIFY_A_WEEK_BEFORE:
				// The date is shifted before month, day and year are read, so month and year roll
				// over with it. For example, 28 December plus 7 days queries month 0, day 4 of the
				// next year.
				calendar.add(java.util.Calendar.DATE, 7);
				break;
			case Values.NOTIFY_A_DAY_BEFORE:
				calendar.add(java.util.Calendar.DATE, 1);
				break;
			default:
				break;
			}
			
			int month = calendar.get(java.util.Calendar.MONTH);
			int day   = calendar.get(java.util.Calendar.DAY_OF_MONTH);	
			
			List<Notification> notifications = this.getNotifications(month, day,
					calendar.get(java.util.Calendar.YEAR));
			// The list is fully built before this point, so nothing after it reads the database.
			mDbHelper.close();
			SimpleDateFormat sdf = new SimpleDateFormat("d MMMM", Locale.getDefault());
			// With an English locale this gives a title such as "4 January".
			String date = sdf.format(calendar.getTime());
			if (notifications.size() > 0) {
				Log.i(DEBUG_TAG, "show notification");
				this.notifyUser(context, notifications, option, date);
			}				
		}

}
