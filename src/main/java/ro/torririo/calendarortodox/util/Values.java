/*
 * Holds constants: Romanian day and month names, donation product IDs with their shown text and
 * numeric amounts, preference keys, and notification timing codes. It also has small helpers that
 * convert Calendar values or index keys into those names. The day-name helpers turn
 * Calendar.DAY_OF_WEEK (1 for Sunday up to 7) into an array index by subtracting 1. The month
 * helpers take the 0-based Calendar.MONTH value directly.
 */
package ro.torririo.calendarortodox.util;

import android.content.Context;

import java.util.Calendar;

public class Values {

    // Default background color (semi-transparent black)
    public static final int STANDARD_BACKGROUND = 0xcc000000;

    /**
     * Each text gives the same amount as the DONATION_VALUE constant with the same suffix, for
     * example "6 RON" and 6. The suffix number is not the amount.
     */
    public static final String SPINNER_DONATION_TEXT_5 = "6 RON";
    public static final String SPINNER_DONATION_TEXT_8 = "10 RON";
    public static final String SPINNER_DONATION_TEXT_10 = "12 RON";
    public static final String SPINNER_DONATION_TEXT_20 = "24 RON";
    public static final String SPINNER_DONATION_TEXT_50 = "60 RON";

    // SKU for donations
    public static final String SKU_DONATE_5 = "com.example.cow.donate_5";
    public static final String SKU_DONATE_8 = "com.example.cow.donate_8";
    public static final String SKU_DONATE_10 = "com.example.cow.donate_10";
    public static final String SKU_DONATE_20 = "com.example.cow.donate_20";
    public static final String SKU_DONATE_50 = "com.example.cow.donate_50";

    public static final int DONATION_VALUE_5 = 6;
    public static final int DONATION_VALUE_8 = 10;
    public static final int DONATION_VALUE_10 = 12;
    public static final int DONATION_VALUE_20 = 24;
    public static final int DONATION_VALUE_50 = 60;

    public static final int RESULT_DONATED = 11;

    /**
     * Index 0 is Sunday, to match Calendar.DAY_OF_WEEK minus 1. Both "M" entries are needed to
     * keep seven slots.
     */
    public static final String[] DAY_OF_WEEK_SHORT = { "D", "L", "M", "M", "J", "V", "S" };
    public static final String[] DAY_OF_WEEK_FULL = { "Duminic\u0103", "Luni", "Mar\u021bi", "Miercuri", "Joi", "Vineri", "S\u00e2mb\u0103t\u0103" };
    public static final String[] MONTH_OF_YEAR_FULL = { "Ianuarie", "Februarie", "Martie", "Aprilie", "Mai", "Iunie", "Iulie", "August", "Septembrie", "Octombrie", "Noiembrie", "Decembrie" };
    public static final String[] MONTH_OF_YEAR_SHORT = { "Ian", "Febr", "Mart", "Apr", "Mai", "Iun", "Iul", "Aug", "Sept", "Oct", "Nov", "Dec" };
    /**
     * Valid keys for getCrossType are 0 to 3; any other key throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] CROSS_TYPE = { " ", "\u2020", "\u2020)", "\u0028\u2020\u0029" };

    public static final String SETTINGS_NOTIFICATIONS = "pref_notifications";
    public static final String SETTINGS_NOTIFICATION_TIME = "pref_notification_time";
    public static final String SETTINGS_NOTIFICATION_HOUR = "pref_notification_hour";
    public static final String SETTINGS_DARKTHEME = "darktheme";
    public static final String SETTINGS_FONTSIZE = "pref_fontsize";

    /**
     * These keys end with an underscore, so they act as prefixes that are completed by appending a
     * suffix where they are used.
     */
    public static final String SETTINGS_WIDGET_DAYS = "pref_widget_days_";
    public static final String SETTINGS_WIDGET_SMALL_DAYS = "pref_widget_small_days_";

    public static final int NOTIFY_A_WEEK_BEFORE = 0;
    public static final int NOTIFY_A_DAY_BEFORE = 1;
    public static final int NOTIFY_SAME_DAY = 2;

    protected Values() {
    }

    /**
     * Divides by the font-scaled density. For example, 30 px with a scaledDensity of 1.5 gives 20
     * sp.
     */
    public static float pixelsToSp(Context context, Float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public static String getCrossType(int key) {
        return CROSS_TYPE[key];
    }

    public static int getDayOfWeek(int year, int month, int day) {
        // Calendar.set changes only the date, and the month is 0-based. Because the default
        // Calendar is lenient, out-of-range values roll over, so day 32 of month 0 lands in month
        // 1.
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static String getDayOfWeekFull(int year, int month, int day) {
        int dayOfWeek = getDayOfWeek(year, month, day);
        // For a Sunday, DAY_OF_WEEK is 1, so this returns the first entry of DAY_OF_WEEK_FULL.
        return DAY_OF_WEEK_FULL[dayOfWeek - 1];
    }

    public static String getDayOfWeekShort(int year, int month, int day) {
        int dayOfWeek = getDayOfWeek(year, month, day);
        return DAY_OF_WEEK_SHORT[dayOfWeek - 1];
    }

    /**
     * key is 0-based, as in Calendar.MONTH, so 0 gives "Ianuarie" and 11 gives "Decembrie".
     */
    public static String getMonthFullToString(int key) {
        return MONTH_OF_YEAR_FULL[key];
    }

    public static String getMonthShortToString(int key) {
        return MONTH_OF_YEAR_SHORT[key];
    }

}
