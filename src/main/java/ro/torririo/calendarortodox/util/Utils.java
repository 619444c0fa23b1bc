/*
 * Holds app-wide state in static fields and offers helpers that read text assets. The shared state
 * covers the selected day, month and year, cached holiday lists and one shared HolidaysDataSource.
 * openDataSource must run before any method that queries the database: getTodayDataFromDB,
 * getSearchedData, updateMonthData and updateYearData. setValidYears must run before the year
 * checks. The selected month and year set by the UI drive updateMonthData, updateYearData and
 * getSearchedData. Each asset reader opens a file under a fixed folder and decodes it with
 * inputStreamToString, returning an empty string if the file cannot be opened or read.
 */
package ro.torririo.calendarortodox.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import ro.torririo.calendarortodox.provider.DataStruct;
import ro.torririo.calendarortodox.provider.HolidaysDataSource;

public class Utils {

    private static int currentMonth;
    /**
     * Created and opened lazily by openDataSource, so every caller shares one instance.
     */
    private static HolidaysDataSource datasource;
    /**
     * Years kept as numeric strings; checkYearValidity parses each one with Integer.parseInt, so a
     * non-numeric entry throws NumberFormatException.
     */
    private static String[] validYears;
    private static int selectedMonth;
    private static int selectedYear;
    private static int selectedDay;
    private static int currentYear;
    private static Calendar todayCalendar;
    private static List<DataStruct> listViewData;
    private static List<DataStruct> monthHolidays;
    /**
     * Cached holidays for a single year; updateYearData refetches it only when the selected year
     * changes.
     */
    private static List<DataStruct> yearHolidays;
    private static DataStruct nextImportantHoliday;
    private static List<DataStruct> widgetHolidaysData;
    private static int mainListAdapterDay;
    private static int showFullYear;


    protected Utils() {

    }

    /**
     * Checks the year read from the device clock at call time against validYears.
     */
    public static Boolean checkCurrentYearValidity() {
        todayCalendar = getTodayCalendar();
        return checkYearValidity(todayCalendar.get(Calendar.YEAR));
    }

    /**
     * Scans the whole array even after a match and returns true if any entry parses to the given
     * year. With validYears {"5","6"}, an argument of 6 returns true and 7 returns false.
     */
    public static Boolean checkYearValidity(int currentYear) {
        Boolean isFound = false;
        for (int i = 0; i < validYears.length; i++) {
            if (currentYear == Integer.parseInt(validYears[i])) {
                isFound = true;
            }
        }

        return isFound;
    }

    public static void closeDataSource(Context context) {
        if (datasource != null) {
            datasource.close();
        }
    }

    /**
     * java.text.Normalizer first appeared at this Android API level.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String deAccent(String str) {
        // Strips diacritical marks, leaving the base characters
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    public static int getCurrentMonth() {
        return currentMonth;
    }

    public static int getCurrentYear() {
        return getTodayCalendar().get(Calendar.YEAR);
    }

    public static HolidaysDataSource getDatasource() {
        return datasource;
    }

    /**
     * Never returns null: if no entry matches, it returns a new empty DataStruct, and if several
     * match, the last one wins. The month is compared as stored, and getTodayDataFromList passes
     * Calendar.MONTH, which counts from 0.
     */
    public static DataStruct getDayData(List<DataStruct> source, int selectedYear, int selectedMonth, int selectedDay) {
        DataStruct returnData = new DataStruct();
        for (DataStruct dsItem : source) {
            if (dsItem.getYear() == selectedYear && dsItem.getMonth() == selectedMonth && dsItem.getDay() == selectedDay) {
                returnData = dsItem;
            }
        }
        return returnData;
    }

    /**
     * Returns an XML document from the "other" assets folder as a String
     *
     * @param context  The associated context
     * @param fileName the name of the file without extension
     * @return the XML as String
     */
    public static String getFileToString(Context context, String fileName) {
        InputStream fis;
        String response = "";
        try {
            // The caller passes the bare name, and the method adds the "other/" folder and the
            // ".xml" extension.
            fis = context.getAssets().open("other/" + fileName + ".xml");
            response = inputStreamToString(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static String getHolidayDetailsToString(Context context, String fileName) {
        InputStream fis;
        String response = "";

        try {
            // Unlike the other readers, this one adds no extension, so fileName is the full asset
            // name. setHolidayDetailsInStruct passes names such as "01-07".
            fis = context.getAssets().open("details/" + fileName);
            response = inputStreamToString(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static List<DataStruct> getListViewData() {
        return listViewData;
    }

    public static int getMainListAdapterDay() {
        return mainListAdapterDay;
    }

    public static List<DataStruct> getMonthHolidays() {
        return monthHolidays;
    }

    public static DataStruct getNextImportantHoliday() {
        return nextImportantHoliday;
    }

    /**
     * The search is limited to the currently selected year.
     */
    public static List<DataStruct> getSearchedData(String searchPhrase) {
        return datasource.getSearchedHolidays(searchPhrase, selectedYear);
    }

    public static int getSelectedDay() {
        return selectedDay;
    }

    public static int getSelectedMonth() {
        return selectedMonth;
    }

    public static int getSelectedYear() {
        return selectedYear;
    }

    public static int getShowFullYear() {
        return showFullYear;
    }

    /**
     * Builds a new Calendar on each call, with the current time in the default time zone and
     * locale, so the date is read at the moment of the call.
     */
    public static Calendar getTodayCalendar() {
        return Calendar.getInstance();
    }

    public static DataStruct getTodayDataFromDB() {
        todayCalendar = getTodayCalendar();
        int selectedYear = todayCalendar.get(Calendar.YEAR);
        int selectedMonth = todayCalendar.get(Calendar.MONTH);
        int selectedDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        // The day comes first and the year last here, the reverse of getDayData's argument order.
        return datasource.getDayHoliday(selectedDay, selectedMonth, selectedYear);
    }

    public static DataStruct getTodayDataFromList(List<DataStruct> source) {
        todayCalendar = getTodayCalendar();
        int selectedYear = todayCalendar.get(Calendar.YEAR);
        int selectedMonth = todayCalendar.get(Calendar.MONTH);
        int selectedDay = todayCalendar.get(Calendar.DAY_OF_MONTH);

        return getDayData(source, selectedYear, selectedMonth, selectedDay);
    }

    public static String[] getValidYears() {
        return validYears;
    }

    public static List<DataStruct> getWidgetHolidaysData() {
        return widgetHolidaysData;
    }

    public static List<DataStruct> getYearHolidays() {
        return yearHolidays;
    }

    /**
     * Returns the associated Year as an XML document as a String
     *
     * @param context  The associated context
     * @param fileName the name of the file without extension
     * @return the XML as String
     */
    public static String getYearHolidaysToString(Context context, String fileName) {
        InputStream fis;
        String response = "";

        try {
            // With fileName "X", this opens "yearholidays/year-X.xml".
            fis = context.getAssets().open("yearholidays/year-" + fileName + ".xml");
            response = inputStreamToString(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Decodes the stream as UTF-8 and appends "\n" after every line. Windows line endings
     * therefore become "\n", and the result ends with "\n" even when the last line lacked one. The
     * reader is closed after the loop, which also closes fis.
     */
    public static String inputStreamToString(InputStream fis) throws IOException {
        String line;
        BufferedReader in = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
        StringBuffer sb = new StringBuffer();
        while ((line = in.readLine()) != null) {
            sb.append(line + "\n");
        }
        in.close();
        return sb.toString();
    }

    public static void openDataSource(Context context) {
        // Does nothing if a data source is already set, either by an earlier call or by
        // setDatasource.
        if (datasource == null) {
            datasource = new HolidaysDataSource(context);
            datasource.open();
        }
    }

    public static void setCurrentMonth(int monthOfYear) {
        currentMonth = monthOfYear;
    }

    public static void setCurrentYear(int currentYear) {
    }

    public static void setDatasource(HolidaysDataSource datasource) {
        Utils.datasource = datasource;
    }

    public static void setHolidayDetailsInStruct(Context context, DataStruct dataStruct) {
        // DataStruct months count from 0, like Calendar.MONTH, so 1 is added before padding. For
        // month 0 and day 7, the padding gives "01" and "07", and the result is the asset
        // "details/01-07".
        int m = dataStruct.getMonth() + 1;
        String month = (m < 10 ? "0" + m : "" + m);
        String day = (dataStruct.getDay() < 10 ? "0" + dataStruct.getDay() : "" + dataStruct.getDay());
        String dirName = month + "-" + day;
        String details = Utils.getHolidayDetailsToString(context, dirName);
        dataStruct.setHolidayDetails(details);
    }

    public static void setListViewData(List<DataStruct> listViewData) {
        Utils.listViewData = listViewData;
    }

    public static void setMainListAdapterDay(int dayNum) {
        mainListAdapterDay = dayNum;
    }

    public static void setMonthHolidays(List<DataStruct> monthHolidays) {
        Utils.monthHolidays = monthHolidays;
    }

    public static void setNextImportantHoliday(DataStruct nextImportantHoliday) {
        Utils.nextImportantHoliday = nextImportantHoliday;
    }

    public static void setSelectedDay(int selectedDay) {
        Utils.selectedDay = selectedDay;
    }

    public static void setSelectedMonth(int selectedMounth) {
        Utils.selectedMonth = selectedMounth;
    }

    public static void setSelectedYear(int selectedYear) {
        Utils.selectedYear = selectedYear;
    }

    public static void setShowFullYear(int n) {
        showFullYear = n;
    }

    public static void setTodayCalendar(Calendar todayCalendar) {
        Utils.todayCalendar = todayCalendar;
    }

    public static void setValidYears(String[] validYears) {
        Utils.validYears = validYears;
    }

    public static void setWidgetHolidaysData(List<DataStruct> widgetHolidaysData) {
        Utils.widgetHolidaysData = widgetHolidaysData;
    }

    public static void setYearHolidays(List<DataStruct> yearHolidays) {
        Utils.yearHolidays = yearHolidays;
    }

    /**
     * Always reloads from the database, with no check against the cached list.
     */
    public static void updateMonthData() {
        monthHolidays = datasource.getMonthHolidays(selectedMonth, selectedYear);
    }

    public static void updateYearData() {
        if (yearHolidays == null) {
            yearHolidays = datasource.getYearHolidays(selectedYear);
        } else {
            // Treats the year of the first entry as the year of the whole cached list, so a reload
            // happens only when the selected year differs from it.
            if (selectedYear != yearHolidays.get(0).getYear()) {
                yearHolidays = datasource.getYearHolidays(selectedYear);
            }
        }
    }
}
