/*
 * Shows the settings from R.xml.preferences, under the theme picked by the dark-theme setting.
 * While the screen exists it listens to setting changes and rebuilds the daily alarm when the
 * notification switch or the notification hour changes. The listener is registered in onCreate and
 * removed in onDestroy.
 */
package ro.torririo.calendarortodox;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import ro.torririo.calendarortodox.fragment.ItemDetailFragment;
import ro.torririo.calendarortodox.receiver.AlarmReceiver;
import ro.torririo.calendarortodox.util.Values;

/**
 * The application settings, stored under the keys of Values; the daily alarm follows the
 * notification switch and hour.
 */
public class ApplicationPreferencesActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate, so the screen's views are built with
        // it.
        if (ItemDetailFragment.isDarkTheme(this)) {
            this.setTheme(R.style.Theme_Dark);
        } else {
            this.setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // The calling screen compares theme and font size on RESULT_OK.
        setResult(RESULT_OK);
        // Only changes made while this screen is open reach onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (Values.SETTINGS_NOTIFICATIONS.equals(key) || Values.SETTINGS_NOTIFICATION_HOUR.equals(key)) {
            AlarmReceiver alarmReceiver = new AlarmReceiver();
            // Cancelling first leaves at most one alarm, at the new hour. When the switch is off,
            // the cancel is the only effect.
            alarmReceiver.CancelAlarm(this);
            // An unstored switch counts as on, the same default MainListActivity uses when it
            // schedules at launch.
            if (sharedPreferences.getBoolean(Values.SETTINGS_NOTIFICATIONS, true)) {
                alarmReceiver.SetAlarm(this, true);
            }
        }
    }
}
