/*
 * Month record holding an id, two names, a day count, a description, the list of CalendarDay
 * entries and a year string. The year is the only field that can change after construction,
 * through setYear.
 */
package ro.torririo.calendarortodox.model;

import java.util.List;

public class CalendarMonth {

    private int id;
    private String monthName;
    private String alternateName;
    private int noDays;
    private String desc;
    private List<CalendarDay> days;

    private String year;

    public CalendarMonth(int id, String monthName, String alternateName, int noDays, String desc, List<CalendarDay> days, String year){
        this.id = id;
        this.monthName = monthName;
        this.alternateName = alternateName;
        // noDays is stored as given and is not derived from days.size(), so the two values are
        // independent.
        this.noDays = noDays;
        this.desc = desc;
        // The list is stored by reference and is returned as is by getDays.
        this.days = days;
        this.year = year;
    }

    public List<CalendarDay> getDays(){
        return this.days;
    }

    public int getId() {
        return id;
    }

    public String getAlternateName() {
        return alternateName;
    }

    public String getDesc() {
        return desc;
    }

    public String getMonthName() {
        return monthName;
    }

    public int getNoDays() {
        return noDays;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public CalendarDay getCalendarDay(int index){
        // index is a position in the days list, not a day of the month. An index outside the list
        // throws IndexOutOfBoundsException.
        return this.days.get(index);
    }
}
