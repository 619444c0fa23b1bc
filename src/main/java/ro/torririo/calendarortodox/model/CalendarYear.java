/*
 * A year number with its months. getDays flattens the days of all months, in month-list order,
 * into a new list.
 */
package ro.torririo.calendarortodox.model;

import java.util.ArrayList;
import java.util.List;

public class CalendarYear {
    private int year;
    private List<CalendarMonth> months;

    /**
     * With this constructor months stays null, so getMonths returns null and both getCalendarMonth
     * and getDays throw.
     */
    public CalendarYear(int year){
        this.year = year;
    }

    public CalendarYear(int year, List<CalendarMonth> months){
        this.year = year;
        this.months = months;
    }

    public int getYear(){
        return this.year;
    }

    public List<CalendarMonth> getMonths(){
        return this.months;
    }

    public CalendarMonth getCalendarMonth(int index){
        return this.months.get(index);
    }

    public List<CalendarDay> getDays(){
        // A fresh list is built on each call. For example, twelve months of a common year yield
        // 365 entries.
        List<CalendarDay> days = new ArrayList<CalendarDay>();
        for(CalendarMonth month : months){
            days.addAll(month.getDays());
        }
        return days;
    }
}
