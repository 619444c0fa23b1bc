/*
 * Drives the secondary screens through the real menus of a launched main list, under Robolectric
 * with MainListActivityTest's ShadowToday shadow and the util package instrumented so that shadow
 * can apply. Most tests start from MainListActivityTest.launch with a given date, click a menu
 * item, read the intent Robolectric recorded and build the target activity from that same intent,
 * so both the menu wiring and the screen are checked. Preferences go through the app's default
 * SharedPreferences, so a value committed before launch shapes the screen, and what the settings
 * screen writes can be asserted directly.
 */
package ro.torririo.calendarortodox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import ro.torririo.calendarortodox.model.InstallationDetails;

/**
 * J5-J8: year holidays, Easter dates, about and settings, opened from the app's menus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainListActivityTest.ShadowToday.class, instrumentedPackages = "ro.torririo.calendarortodox.util")
public class OtherScreensTest {

    /**
     * JUnit makes a new instance for each test method, so these fields are looked up again for
     * every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Fails with a NullPointerException if the click started no activity, since
     * getNextStartedActivity then gives null; the target is built from the recorded intent so its
     * extras carry over, and it is set up and made visible.
     */
    private static <T extends Activity> T open(Activity from, int menuItem, Class<T> expected) {
        shadowOf(from).clickMenuItem(menuItem);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().visible().get();
    }

    @Test
    public void yearHolidaysShowEachValidYearAndOpenTheOtherScreens() {
        // Launching on 1 March 2027 makes 2027 the year the holiday pager should open on.
        MainListActivity main = MainListActivityTest.launch(2027, Calendar.MARCH, 1);
        YearHolidaysActivity holidays = open(main, R.id.menu_yearholidays, YearHolidaysActivity.class);
        // Lets the pager attach its page fragments before they are looked up.
        ShadowLooper.idleMainLooper();

        ViewPager pager = holidays.findViewById(R.id.pager);
        // Two pages, with 2026 at index 0, so the current item 1 is the launch year 2027, the last
        // page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2026", pager.getAdapter().getPageTitle(0));
        assertEquals(1, pager.getCurrentItem());
        // Page 1's fragment is found by the tag "android:switcher:<pager id>:<position>", the form
        // androidx's FragmentPagerAdapter gives its fragments; this lookup holds only while the
        // pager uses an adapter of that kind.
        TextView text = holidays.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")
                .getView().findViewById(R.id.TextView_YearHolidaysText);
        assertTrue(text.getText().toString().contains("Sărbători cu cruce roșie în 2027"));
        // Easter 2027 on 2 May; the Easter list test checks the same date.
        assertTrue(text.getText().toString().contains("2 Mai (Duminică) – Învierea Domnului"));

        ShadowActivity shadow = shadowOf(holidays);
        shadow.clickMenuItem(R.id.menu_pascalia);
        assertEquals(PascaliaActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.menu_preferences);
        // Settings open for a result with request code 1, and returning from them is what can
        // restart a screen, as the last test checks.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(ApplicationPreferencesActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(1, forResult.requestCode);
        shadow.clickMenuItem(R.id.menu_about);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Up from the action bar finishes this screen instead of starting another one.
        shadow.clickMenuItem(android.R.id.home);
        assertTrue(holidays.isFinishing());
    }

    @Test
    public void easterDatesShowAtTheFontSizeFromSettings() {
        // The font size is committed synchronously before launch so the Easter screen reads 20
        // when it is created.
        preferences.edit().putString("pref_fontsize", "20").commit();
        MainListActivity main = MainListActivityTest.launch(2026, Calendar.DECEMBER, 12);
        PascaliaActivity pascalia = open(main, R.id.menu_pascalia, PascaliaActivity.class);

        TextView text = pascalia.findViewById(R.id.text);
        assertTrue(text.getText().toString().contains("2026 – 12 Aprilie"));
        assertTrue(text.getText().toString().contains("2027 – 2 Mai"));
        // The expected size is 20 sp turned into pixels with the same display metrics the TextView
        // uses.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
        // The 0.01 tolerance absorbs float rounding in the sp to px conversion.
        assertEquals(px, text.getTextSize(), 0.01);
        shadowOf(pascalia).clickMenuItem(android.R.id.home);
        assertTrue(pascalia.isFinishing());
    }

    @Test
    public void aboutShowsItsTextUnderTheVersionTitle() {
        MainListActivity main = MainListActivityTest.launch(2026, Calendar.DECEMBER, 12);
        AboutActivity about = open(main, R.id.menu_about, AboutActivity.class);

        // The action bar title is the app's version string rather than a fixed label.
        assertEquals(InstallationDetails.getAppVersionString(), about.getSupportActionBar().getTitle());
        assertTrue(((TextView) about.findViewById(R.id.text)).getText().toString().contains("Lista lunii"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsStoreUnderTheValuesKeysAndDriveTheAlarm() {
        MainListActivity main = MainListActivityTest.launch(2026, Calendar.DECEMBER, 12);
        shadowOf(main).clickMenuItem(R.id.menu_preferences);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // Built from the recorded intent and set up, but not made visible, since only its
        // preferences are used.
        ApplicationPreferencesActivity settings = Robolectric.buildActivity(ApplicationPreferencesActivity.class, started)
                .setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // One notification alarm is already scheduled before any setting is touched.
        assertEquals(1, alarms.getScheduledAlarms().size());

        ((CheckBoxPreference) settings.findPreference("darktheme")).setChecked(true);
        ((ListPreference) settings.findPreference("pref_fontsize")).setValue("24");
        ((ListPreference) settings.findPreference("pref_notification_time")).setValue("0");
        ((ListPreference) settings.findPreference("pref_notification_hour")).setValue("9");
        // Each preference writes straight to the default preferences under its own key, so reading
        // them back checks the stored keys.
        assertTrue(preferences.getBoolean("darktheme", false));
        assertEquals("24", preferences.getString("pref_fontsize", null));
        assertEquals("0", preferences.getString("pref_notification_time", null));
        // Changing the hour still leaves exactly one alarm, so rescheduling replaces the alarm
        // rather than adding a second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        // The next trigger time, read in the local calendar, falls at hour 9, the value just
        // chosen.
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));

        ((CheckBoxPreference) settings.findPreference("pref_notifications")).setChecked(false);
        // Turning notifications off cancels every scheduled alarm; turning them back on schedules
        // exactly one again.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        ((CheckBoxPreference) settings.findPreference("pref_notifications")).setChecked(true);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // RESULT_OK is set even though the settings screen was never finished, and callers act on
        // that result.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void screensRestartOnlyWhenThemeOrFontSizeChanged() {
        MainListActivity main = MainListActivityTest.launch(2026, Calendar.DECEMBER, 12);
        shadowOf(main).clickMenuItem(R.id.menu_preferences);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // With nothing changed, a returned OK result leaves the main list running.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());

        preferences.edit().putString("pref_fontsize", "20").commit();
        // After the font size changes to 20, the same result makes the main list finish and start
        // itself again.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertEquals(MainListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Built directly, without a menu click or intent, since only its result handling is tested
        // here.
        YearHolidaysActivity holidays = Robolectric.buildActivity(YearHolidaysActivity.class).setup().get();
        shadowOf(holidays).clickMenuItem(R.id.menu_preferences);
        settings = shadowOf(holidays).getNextStartedActivityForResult().intent;
        // Clears the recorded settings intent so the next started activity seen is the restart
        // alone.
        shadowOf(holidays).clearNextStartedActivities();
        // Theme and font size change together, to check that two changes still cause one restart.
        preferences.edit().putString("pref_fontsize", "16").putBoolean("darktheme", true).commit();
        shadowOf(holidays).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(holidays.isFinishing());
        assertEquals(YearHolidaysActivity.class.getName(), shadowOf(holidays).getNextStartedActivity().getComponent().getClassName());
        // No second started activity, so the two changes restarted the screen exactly once.
        assertNull(shadowOf(holidays).getNextStartedActivity());
    }
}
