/*
 * Holds per-widget values and stores them in shared preferences as one pipe-delimited string of
 * six integers, keyed by prefix plus widget id. The values are a date, an entry count, a color and
 * a layoutSmall int. storageString and the String constructor must agree on field order, and the
 * static save, get and delete methods wrap the preference calls. It shares its preferences file
 * with WidgetData and is kept apart only by the "widgetmodel_" prefix.
 */
package ro.torririo.calendarortodox.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class WidgetModel {

    private static final String PREFS_NAME = "ro.sampledev.calendarortodox";
    private static final String PREFS_PREFIX = "widgetmodel_";
    private static final String DEBUG_TAG = "WidgetModel";
    private int day;
    private int month;
    private int year;
    private int entryCount;
    private int color;
    private int layoutSmall;

    //empty constructor
    public WidgetModel() {
    }

    public WidgetModel(int day, int month, int year, int entryCount, int color,
                       int layoutSmall) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.entryCount = entryCount;
        this.color = color;
        this.layoutSmall = layoutSmall;
    }

    /**
     * A five-part string is accepted with layoutSmall set to 0. Every part must parse as an int or
     * NumberFormatException is thrown, and any other part count leaves all fields at 0.
     */
    public WidgetModel(String str) {

        Log.i(DEBUG_TAG, "WidgetModel(" + str + ")");

        String[] tmp = str.split("[|]");
        if (tmp.length == 6) {
            this.day = Integer.parseInt(tmp[0]);
            this.month = Integer.parseInt(tmp[1]);
            this.year = Integer.parseInt(tmp[2]);
            this.entryCount = Integer.parseInt(tmp[3]);
            this.color = Integer.parseInt(tmp[4]);
            this.layoutSmall = Integer.parseInt(tmp[5]);
        } else if (tmp.length == 5) {
            this.day = Integer.parseInt(tmp[0]);
            this.month = Integer.parseInt(tmp[1]);
            this.year = Integer.parseInt(tmp[2]);
            this.entryCount = Integer.parseInt(tmp[3]);
            this.color = Integer.parseInt(tmp[4]);
            this.layoutSmall = 0;
        }
    }

    /**
     * commit blocks until the write finishes and overwrites any earlier model stored for this id.
     */
    public static void saveWidgetModel(Context context, int appWidgetId,
                                       WidgetModel data) {
        Log.i(DEBUG_TAG, "saveWidgetModel(" + appWidgetId + ","
                + data.storageString() + ")");
        // save to prefs
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                PREFS_NAME, 0).edit();
        prefs.putString(PREFS_PREFIX + appWidgetId, data.storageString());
        prefs.commit();
    }

    public static WidgetModel getWidgetModel(Context context, int appWidgetId) {
        Log.i(DEBUG_TAG, "getWidgetModel(" + appWidgetId + ")");
        SharedPreferences prefs = context.getSharedPreferences(
                WidgetModel.PREFS_NAME, 0);
        // A missing key yields the "BAD" default and so a null return, which callers must check
        // before use.
        String str = prefs.getString(PREFS_PREFIX + appWidgetId, "BAD");
        if (!str.equals("BAD")) {
            return new WidgetModel(str);
        } else {
            // no data saved return null
            return null;
        }
    }

    /**
     * Only the model key is removed; the WidgetData entry for the same id sits under another
     * prefix and needs its own delete.
     */
    public static void deleteWidgetModel(Context context, int appWidgetId) {
        Log.i(DEBUG_TAG, "deleteWidgetModel(" + appWidgetId + ")");
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                WidgetModel.PREFS_NAME, 0).edit();
        prefs.remove(PREFS_PREFIX + appWidgetId);
        prefs.commit();
    }

    /**
     * Colors with alpha are stored as signed decimals, so 0xCC000000 becomes -872415232.
     * Integer.parseInt reads the minus sign back, so the value survives the round trip.
     */
    public final String storageString() {
        return day + "|" + month + "|" + year + "|" + entryCount + "|" + color
                + "|" + layoutSmall;
    }

    // getters & setters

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

    public final int getEntryCount() {
        return entryCount;
    }

    public final void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public int getLayoutSmall() {
        return layoutSmall;
    }

    public void setLayoutSmall(int layoutSmall) {
        this.layoutSmall = layoutSmall;
    }

    @Override
    public final String toString() {
        return storageString();
    }

}
