/*
 * Exercises both home-screen widgets under Robolectric: ShadowAppWidgetManager creates a widget
 * and renders its layout, each widget's list service is started to get its RemoteViewsFactory, and
 * factory rows are applied into real views so their text and colours can be read. Widget settings
 * live in the default SharedPreferences under keys ending in the widget id, so a test commits a
 * value, builds a fresh factory and checks the effect. The configuration activities are driven
 * through their preferences and save button, then their result intent, update broadcast and stored
 * values are checked.
 */
package ro.torririo.calendarortodox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ro.torririo.calendarortodox.provider.CalendarRemoteViewFactorySmall;
import ro.torririo.calendarortodox.provider.WidgetSmallProvider;
import ro.torririo.calendarortodox.provider.WidgetStandardProvider;
import ro.torririo.calendarortodox.service.CalendarSmallWidgetService;
import ro.torririo.calendarortodox.service.CalendarWidgetService;
import ro.torririo.calendarortodox.util.Values;

/**
 * J10-J13: both home-screen widgets, their list factories and their configuration screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The shadow creates widgets for a provider and gives back the view rendered for a widget id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    /**
     * Day numbers in red mark Sundays and holy days, white marks the rest; both are compared as
     * resolved colour ints against getCurrentTextColor.
     */
    private final int red = context.getResources().getColor(R.color.red);
    private final int white = context.getResources().getColor(R.color.white);

    /**
     * Calls onCreate and then onDataSetChanged, the order a widget host uses, so the factory has
     * loaded rows and reads the preferences for the widget id passed in the extra.
     */
    private static RemoteViewsService.RemoteViewsFactory factory(Class<? extends RemoteViewsService> service, int widgetId) {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(intent);
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    private View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        // Applying the RemoteViews inflates a real view; the FrameLayout serves only as its
        // parent.
        return factory.getViewAt(position).apply(context, new FrameLayout(context));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int colour(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    /** The extra that the list factories put in each row's fill-in intent. */
    private static final String ROW_EXTRA = "com.example.android.calendarwidget.EXTRA_ITEM";

    /**
     * Stands in for a row tap: a fill-in intent like the factories' is sent through the list's
     * click template, as the launcher does.
     */
    private static Intent tapRow(View widget, int listId, int position) throws PendingIntent.CanceledException {
        // Sending the template with a fill-in intent merges the ROW_EXTRA position into it, and
        // the activity it starts is then read from the application's shadow.
        PendingIntent template = (PendingIntent) widget.findViewById(listId).getTag();
        template.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(ROW_EXTRA, position));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int background(View widget) {
        // The cast assumes the widget background is a ColorDrawable, so the stored colour can be
        // read back as an int.
        return ((ColorDrawable) widget.findViewById(R.id.layout_main_widget).getBackground()).getColor();
    }

    @Test
    public void dayListWidgetShowsTodayAndOpensTheAppAndItsSettings() throws Exception {
        // Creating the widget runs the provider's update, which sets the header, background and
        // click intents checked below.
        int id = widgets.createWidget(WidgetStandardProvider.class, R.layout.widget_standard_layout);
        View widget = widgets.getViewFor(id);

        // The header shows today as weekday, day and month name in the default locale.
        String today = new SimpleDateFormat("EEEE, d MMMM").format(Calendar.getInstance().getTime());
        assertEquals(today, text(widget, R.id.widget_header_text));
        // With no stored colour, the widget uses the standard background constant.
        assertEquals(Values.STANDARD_BACKGROUND, background(widget));

        // The settings button opens the configuration screen for this widget's own id.
        widget.findViewById(R.id.widget_item_config).performClick();
        Intent config = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetStandardConfigurationActivity.class.getName(), config.getComponent().getClassName());
        assertEquals(id, config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Tapping row 3 opens the main list and passes the position 3 along.
        Intent row = tapRow(widget, R.id.list_view, 3);
        assertEquals(MainListActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(3, row.getIntExtra(ROW_EXTRA, -1));

        RemoteViewsService.RemoteViewsFactory factory = factory(CalendarWidgetService.class, id);
        // With no count stored for this id, the factory lists six days starting today.
        assertEquals(6, factory.getCount());
        assertEquals(Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(row(factory, 0), R.id.lblMonthDay));
    }

    @Test
    public void dayListContinuesIntoTheNextMonthWithExactlyTheSetCountInHolyOrOrdinaryColour() {
        // Stores a count of 40 for id 5; no widget is created, since the factory only needs the
        // id.
        preferences.edit().putInt("pref_widget_days_5", 40).commit();
        RemoteViewsService.RemoteViewsFactory factory = factory(CalendarWidgetService.class, 5);

        assertEquals(40, factory.getCount());
        Calendar day = Calendar.getInstance();
        boolean holy = false, ordinary = false;
        // Walks forward one calendar day per row; 40 days cross at least one month end from any
        // start, since no month is longer than 31 days.
        for (int i = 0; i < 40; i++) {
            View row = row(factory, i);
            assertEquals(Integer.toString(day.get(Calendar.DAY_OF_MONTH)), text(row, R.id.lblMonthDay));
            assertEquals(Values.getMonthShortToString(day.get(Calendar.MONTH)), text(row, R.id.lblMonthName));
            // A row is expected in red when it is a Sunday or its text starts with a dagger; the
            // first row shows its text in lblText, the later rows in lblTextOneLine.
            int expected = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || text(row, i == 0 ? R.id.lblText : R.id.lblTextOneLine).startsWith("\u2020") ? red : white;
            assertEquals(expected, colour(row, R.id.lblMonthDay));
            holy |= expected == red;
            ordinary |= expected == white;
            day.add(Calendar.DATE, 1);
        }
        // Forty consecutive days hold at least five Sundays, so a red row is always met; the check
        // also needs at least one white row.
        assertTrue(holy && ordinary);
    }

    private static ListView preferenceList(Activity activity) {
        // android.R.id.list is the ListView that holds a preference screen's items.
        return activity.findViewById(android.R.id.list);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void dayListSettingsSaveTheCountForTheWidgetAndReturnIt() {
        int id = widgets.createWidget(WidgetStandardProvider.class, R.layout.widget_standard_layout);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetStandardConfigurationActivity activity =
                Robolectric.buildActivity(WidgetStandardConfigurationActivity.class, intent).setup().get();
        ((ListPreference) activity.findPreference("widget.entrycount")).setValue("10");
        // Saving stores the chosen entry as an int even though the ListPreference holds the string
        // "10".
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals(10, preferences.getInt("pref_widget_days_" + id, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
        // The first broadcast sent is the widget update, naming this widget's id first.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        // A factory built afterwards for the same id picks up the saved count.
        assertEquals(10, factory(CalendarWidgetService.class, id).getCount());

        // With an invalid widget id, the screen finishes during setup without showing its
        // settings.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        assertTrue(Robolectric.buildActivity(WidgetStandardConfigurationActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void nextHolidayWidgetShowsTodayThenTheNextHolyDayOrTheNextDay() throws Exception {
        // The background is stored before the widget exists, so its first render already uses it.
        preferences.edit().putInt("widget.background.small", 0xFF336699).commit();
        int id = widgets.createWidget(WidgetSmallProvider.class, R.layout.widget_small_layout);
        View widget = widgets.getViewFor(id);
        assertEquals(0xFF336699, background(widget));
        assertEquals(new SimpleDateFormat("EEEE, d MMMM").format(Calendar.getInstance().getTime()),
                text(widget, R.id.small_widget_header_text));
        // The small widget's row template passes the tapped position in the same extra.
        assertEquals(1, tapRow(widget, R.id.small_widget_list_view, 1).getIntExtra(ROW_EXTRA, -1));

        RemoteViewsService.RemoteViewsFactory factory = factory(CalendarSmallWidgetService.class, id);
        // Two rows: today, then the next holy day by default.
        assertEquals(2, factory.getCount());
        Calendar day = Calendar.getInstance();
        assertEquals(Integer.toString(day.get(Calendar.DAY_OF_MONTH)), text(row(factory, 0), R.id.lblMonthDay));
        View holy = row(factory, 1);
        assertTrue(text(holy, R.id.lblTextOneLine).startsWith("\u2020"));
        // The holy day's text is drawn in red.
        assertEquals(red, colour(holy, R.id.lblTextOneLine));

        // A stored count of 1 makes the second row the next calendar day instead of the next holy
        // day.
        preferences.edit().putInt("pref_widget_small_days_" + id, 1).commit();
        factory = factory(CalendarSmallWidgetService.class, id);
        day.add(Calendar.DATE, 1);
        assertEquals(Integer.toString(day.get(Calendar.DAY_OF_MONTH)), text(row(factory, 1), R.id.lblMonthDay));
    }

    /** Runs one of the factory's private steps for a given date and gives the row it added. */
    private View step(String name, Object... date) throws Exception {
        // Uses id 9, for which no settings are stored, so the factory starts from its default rows
        // and the step appends one more.
        CalendarRemoteViewFactorySmall factory = (CalendarRemoteViewFactorySmall) factory(CalendarSmallWidgetService.class, 9);
        Class<?>[] types = new Class<?>[date.length];
        // Every step takes year, month and day as ints, so the lookup needs exactly three int
        // parameter types.
        java.util.Arrays.fill(types, int.class);
        Method method = CalendarRemoteViewFactorySmall.class.getDeclaredMethod(name, types);
        // The steps are private, so reflection must lift the access check before invoking them.
        method.setAccessible(true);
        method.invoke(factory, date);
        // The row the step appended is taken to be the last one.
        return row(factory, factory.getCount() - 1);
    }

    @Test
    public void nextHolyDayAndNextDayCrossMonthAndYearEnds() throws Exception {
        // From 31 December 2026 the next day rolls over the year to 1 January, shown in red.
        View next = step("GetNextDayItem", 2026, Calendar.DECEMBER, 31);
        assertEquals("1", text(next, R.id.lblMonthDay));
        assertEquals("Ian", text(next, R.id.lblMonthName));
        assertEquals(red, colour(next, R.id.lblMonthDay));
        next = step("GetNextDayItem", 2027, Calendar.JANUARY, 31);
        // From 31 January the next day is 1 February, shown in white.
        assertEquals("1 Febr", text(next, R.id.lblMonthDay) + " " + text(next, R.id.lblMonthName));
        assertEquals(white, colour(next, R.id.lblMonthDay));

        // From 7 January the next holy day is 30 January, and from 30 January it is 2 February, so
        // the start day itself is never chosen.
        next = step("GetNextHollyDayItem", 2026, Calendar.JANUARY, 7);
        assertEquals("30 Ian", text(next, R.id.lblMonthDay) + " " + text(next, R.id.lblMonthName));
        next = step("GetNextHollyDayItem", 2026, Calendar.JANUARY, 30);
        assertEquals("2 Febr", text(next, R.id.lblMonthDay) + " " + text(next, R.id.lblMonthName));
        // From 27 December the search crosses the year end and lands on 1 January.
        next = step("GetNextHollyDayItem", 2026, Calendar.DECEMBER, 27);
        assertEquals("1 Ian", text(next, R.id.lblMonthDay) + " " + text(next, R.id.lblMonthName));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void nextHolidaySettingsSaveTheChoiceAndTheColourDialogStoresTheBackground() {
        int id = widgets.createWidget(WidgetSmallProvider.class, R.layout.widget_small_layout);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetSmallConfigurationActivity activity =
                Robolectric.buildActivity(WidgetSmallConfigurationActivity.class, intent).setup().visible().get();

        ListView list = preferenceList(activity);
        ShadowLooper.idleMainLooper();
        // Idling first lays out the list so child 1 exists; clicking item 1 opens the colour
        // dialog.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar_red)).setProgress(100);
        ((SeekBar) dialog.findViewById(R.id.seekbar_green)).setProgress(50);
        ((SeekBar) dialog.findViewById(R.id.seekbar_blue)).setProgress(0);
        ((SeekBar) dialog.findViewById(R.id.seekbar_transparency)).setProgress(80);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The expected colour matches each slider percentage of 255, rounded down: red 100 gives
        // 255, green 50 gives 127, blue 0 gives 0 and transparency 80 gives alpha 204.
        int argb = 204 << 24 | 255 << 16 | 127 << 8;
        assertEquals(argb, preferences.getInt("widget.background.small", 0));
        // opened again, the dialog starts from the stored colour and keeps it
        ListView again = preferenceList(Robolectric.buildActivity(WidgetSmallConfigurationActivity.class, intent).setup().visible().get());
        ShadowLooper.idleMainLooper();
        again.performItemClick(again.getChildAt(1), 1, 1);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, ((SeekBar) dialog.findViewById(R.id.seekbar_red)).getProgress());
        assertEquals(80, ((SeekBar) dialog.findViewById(R.id.seekbar_transparency)).getProgress());
        // Confirming unchanged sliders keeps the same int, so converting the stored colour back to
        // percentages and again to channels does not drift, for example on the 127 green channel.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(argb, preferences.getInt("widget.background.small", 0));

        ((ListPreference) activity.findPreference("widget.entrycount")).setValue("1");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(1, preferences.getInt("pref_widget_small_days_" + id, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Running the provider's update again renders the widget with the stored background.
        new WidgetSmallProvider().onUpdate(context, AppWidgetManager.getInstance(context), new int[] {id});
        assertEquals(argb, background(widgets.getViewFor(id)));
    }
}
