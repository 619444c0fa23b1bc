/*
 * Holds one calendar day for a widget and persists it in shared preferences as a single
 * pipe-delimited string. The day consists of a date, an integer cross index, holiday text and
 * special text, and the key is a prefix plus the widget id. storageString writes that string and
 * the String constructor parses it back, so the two must keep the same field order.
 * saveWidgetData, getWidgetData and deleteWidgetData wrap the preference reads and writes. The
 * ToString getters turn the stored indexes into labels through the Values arrays.
 */
package ro.torririo.calendarortodox.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

import ro.torririo.calendarortodox.util.Values;

public class WidgetData {

    /**
     * The same preferences file also holds WidgetModel entries; only the key prefix keeps the two
     * apart.
     */
    private static final String PREFS_NAME = "ro.sampledev.calendarortodox";
    private static final String PREFS_PREFIX = "widgetdata_day_";
    private static final String DEBUG_TAG = "WidgetData";
    private int day;
    private int month;
    private int year;
    private int cross;
    private String holiday;
    private String special;

    //empty constructor
    public WidgetData() {
    }

    public WidgetData(int day, int month, int year, int cross, String holiday, String special) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.cross = cross;
        this.holiday = holiday;
        this.special = special;
    }

    /**
     * Splitting on "[|]" treats the bar literally instead of as regex alternation. split drops
     * trailing empty parts, so "d|m|y|c|holiday|" yields five parts and special becomes a single
     * space. Any part count other than five or six leaves the ints at 0 and the strings null, and
     * a non-numeric date or cross part throws NumberFormatException.
     */
    public WidgetData(String str) {

        Log.i(DEBUG_TAG, "WidgetData(" + str + ")");

        String[] tmp = str.split("[|]");

        if (tmp.length == 6) {
            this.day = Integer.parseInt(tmp[0]);
            this.month = Integer.parseInt(tmp[1]);
            this.year = Integer.parseInt(tmp[2]);
            this.cross = Integer.parseInt(tmp[3]);
            this.holiday = tmp[4];
            this.special = tmp[5];
        } else if (tmp.length == 5) {
            this.day = Integer.parseInt(tmp[0]);
            this.month = Integer.parseInt(tmp[1]);
            this.year = Integer.parseInt(tmp[2]);
            this.cross = Integer.parseInt(tmp[3]);
            this.holiday = tmp[4];
            this.special = " ";
        }
    }

    /**
     * commit writes synchronously and replaces any earlier entry for this widget id.
     */
    public static void saveWidgetData(Context context, int appWidgetId, WidgetData data) {
        Log.i(DEBUG_TAG, "saveWidgetData(" + appWidgetId + "," + data.storageString() + ")");
        //save to prefs
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();

        if (prefs != null) {
            prefs.putString(PREFS_PREFIX + appWidgetId, data.storageString());
            prefs.commit();
        }
    }

    public static WidgetData getWidgetData(Context context, int appWidgetId) {
        Log.i(DEBUG_TAG, "getWidgetData(" + appWidgetId + ")");
        SharedPreferences prefs = context.getSharedPreferences(WidgetData.PREFS_NAME, 0);
        // A missing key yields the "BAD" default, which is how callers get null instead of an
        // object.
        String str = prefs.getString(PREFS_PREFIX + appWidgetId, "BAD");

        if (!str.equals("BAD")) {
            return new WidgetData(str);
        } else {
            //no data saved return null
            return null;
        }
    }

    public static void deleteWidgetData(Context context, int appWidgetId) {
        Log.i(DEBUG_TAG, "deleteWidgetData(" + appWidgetId + ")");
        SharedPreferences.Editor prefs = context.getSharedPreferences(WidgetData.PREFS_NAME, 0).edit();
        prefs.remove(PREFS_PREFIX + appWidgetId);
        prefs.commit();
    }

    /**
     * String concatenation writes a null holiday or special as the text "null", which the parser
     * then reads back as that word.
     */
    public final String storageString() {
        return day + "|" + month + "|" + year + "|" + cross + "|" + holiday + "|" + special;
    }

    //getters & setters

    public final int getDay() {
        return day;
    }

    public final void setDay(int day) {
        this.day = day;
    }

    public final int getMonth() {
        return month;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final int getYear() {
        return year;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    public final int getCross() {
        return cross;
    }

    public final void setCross(int cross) {
        this.cross = cross;
    }

    public final String getHoliday() {
        return holiday;
    }

    public final void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public final String getSpecial() {
        return special;
    }

    public final void setSpecial(String special) {
        this.special = special;
    }


    public String getMonthFullToString() {
        // month indexes the Values arrays directly and is also passed to Calendar.set, which
        // counts months from zero, so it must be zero-based.
        return Values.MONTH_OF_YEAR_FULL[month];
    }

    public String getCrossToString() {
        return Values.CROSS_TYPE[cross];
    }

    public String getMonthShortToString() {
        return Values.MONTH_OF_YEAR_SHORT[month];
    }

    /**
     * Only year, month and day are replaced on the current instant, and the default lenient
     * Calendar rolls an out-of-range day into the next month. DAY_OF_WEEK is then 1 for Sunday
     * through 7 for Saturday.
     */
    public int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.getYear(), this.getMonth(), this.getDay());
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public String getDayOfWeekShort() {
        // Subtracting one maps 1..7 onto array indexes 0..6, so the Values arrays are read Sunday
        // first.
        return Values.DAY_OF_WEEK_SHORT[getDayOfWeek() - 1];
    }

    public String getDayOfWeekFull() {
        return Values.DAY_OF_WEEK_FULL[getDayOfWeek() - 1];
    }

    /**
     * Logging an instance therefore prints the same text that is stored.
     */
    @Override
    public final String toString() {
        return storageString();
    }

}
