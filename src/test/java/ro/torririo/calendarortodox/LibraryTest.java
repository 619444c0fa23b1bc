/*
 * Robolectric checks of the XML calendar parser on the bundled raw calendar, of the per-widget
 * model and data kept in shared preferences, and of InstallationDetails. The parser check walks
 * every day of every valid year and compares week days, day counts and month names with Values and
 * GregorianCalendar. A wrong day in the data file therefore fails it.
 */
package ro.torririo.calendarortodox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.torririo.calendarortodox.model.CalendarDay;
import ro.torririo.calendarortodox.model.CalendarMonth;
import ro.torririo.calendarortodox.model.CalendarYear;
import ro.torririo.calendarortodox.model.InstallationDetails;
import ro.torririo.calendarortodox.provider.WidgetData;
import ro.torririo.calendarortodox.provider.WidgetModel;
import ro.torririo.calendarortodox.util.CalendarXmlParser;
import ro.torririo.calendarortodox.util.Values;

/**
 * J14: the parser on the shipped calendar, the widget models and the installation details.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseGivesEveryYearWithEveryDayOnItsRealWeekDay() throws Exception {
        // Fully qualified because java.util.Calendar is imported as well.
        ro.torririo.calendarortodox.model.Calendar calendar =
                new CalendarXmlParser().parse(context.getResources().openRawResource(R.raw.calendarortodox));

        // The data file holds the two years listed in valid_years.
        assertEquals(2, calendar.getCalendarYears().size());
        for (String name : context.getResources().getStringArray(R.array.valid_years)) {
            CalendarYear year = calendar.getCalendarYear(Integer.parseInt(name));
            assertEquals(12, year.getMonths().size());
            for (CalendarMonth month : year.getMonths()) {
                assertEquals(Values.getMonthFullToString(month.getId()), month.getMonthName());
                assertEquals(month.getNoDays(), month.getDays().size());
                // getCalendarDay takes a 0-based index while getMonthDay is 1-based, so index i
                // holds day i + 1.
                for (int i = 0; i < month.getDays().size(); i++) {
                    CalendarDay day = month.getCalendarDay(i);
                    assertEquals(i + 1, day.getMonthDay());
                    assertEquals(Values.getDayOfWeekShort(year.getYear(), month.getId(), i + 1), day.getWeekDay());
                }
            }
            // DAY_OF_YEAR of December 31 is 365 or 366, so a year's day list must cover the whole
            // year.
            int days = new GregorianCalendar(year.getYear(), Calendar.DECEMBER, 31).get(Calendar.DAY_OF_YEAR);
            assertEquals(days, year.getDays().size());
        }
        // Index 11 in April is the 12th, by the 0-based index rule above.
        assertTrue(calendar.getCalendarYear(2026).getCalendarMonth(Calendar.APRIL).getCalendarDay(11).isHollyDay());
        assertTrue(calendar.getCalendarYear(2027).getCalendarMonth(Calendar.MAY).getCalendarDay(1).getText().contains("Învierea Domnului"));
    }

    @Test
    public void parseWithAYearKeepsOnlyThatYear() throws Exception {
        ro.torririo.calendarortodox.model.Calendar calendar = new CalendarXmlParser()
                .parse(context.getResources().openRawResource(R.raw.calendarortodox), "2027");

        assertEquals(1, calendar.getCalendarYears().size());
        assertEquals(2027, calendar.getCalendarYears().get(0).getYear());
        // A year that was skipped is looked up as null rather than throwing.
        assertNull(calendar.getCalendarYear(2026));
    }

    @Test
    public void widgetModelAndDataRoundTripThroughPreferences() {
        WidgetModel.saveWidgetModel(context, 7, new WidgetModel(1, 2, 2027, 6, 0xCC336699, 1));
        // storageString joins the six fields with "|" in constructor order. 0xCC336699 has its top
        // bit set, so it appears as a negative decimal int.
        assertEquals("1|2|2027|6|" + 0xCC336699 + "|1", WidgetModel.getWidgetModel(context, 7).storageString());
        WidgetModel.deleteWidgetModel(context, 7);
        assertNull(WidgetModel.getWidgetModel(context, 7));

        // Month 11 reads back as Decembrie, showing the month is 0-based here too.
        WidgetData.saveWidgetData(context, 7, new WidgetData(25, 11, 2026, 1, "Crăciunul", " "));
        WidgetData data = WidgetData.getWidgetData(context, 7);
        assertEquals("Crăciunul", data.getHoliday());
        assertEquals("V", data.getDayOfWeekShort());
        assertEquals("Decembrie", data.getMonthFullToString());
        WidgetData.deleteWidgetData(context, 7);
        // After deletion the lookup returns null.
        assertNull(WidgetData.getWidgetData(context, 7));
        // the model and the data of one widget id stay apart in the shared file
        WidgetModel.saveWidgetModel(context, 8, new WidgetModel(1, 2, 2027, 6, 0, 0));
        // Saving a model for id 8 must not create data for id 8.
        assertNull(WidgetData.getWidgetData(context, 8));
    }

    @Test
    public void installationDetailsReadTheDevice() {
        InstallationDetails details = new InstallationDetails(context);

        assertEquals(Build.MODEL, details.model);
        assertEquals(Build.VERSION.RELEASE, details.androidVersion);
        // Must equal the version name the app is built with.
        assertEquals("3.0.6", details.appVersion);
        assertTrue(details.screenUsableWidthPX > 0);
        assertTrue(details.screenSizeInches > 0);
        // Robolectric's default screen reports the Normal size class.
        assertEquals("Normal", details.screenSizeType);
    }
}
