/*
 * Holds the list of CalendarYear objects and looks one up by its year number. The lookup runs
 * CollectionUtils.filter with an anonymous Predicate that matches on getYear().
 */
package ro.torririo.calendarortodox.model;

import java.util.List;

import ro.torririo.calendarortodox.util.CollectionUtils;
import ro.torririo.calendarortodox.util.Predicate;

public class Calendar {

    private List<CalendarYear> calendarYears;

    public Calendar(List<CalendarYear> calendarYears){
        this.calendarYears = calendarYears;
    }

    public CalendarYear getCalendarYear(final int year){

        // The year parameter is final so the anonymous Predicate can capture it.
        Predicate<CalendarYear> predicate = new Predicate<CalendarYear>() {
            @Override
            public boolean apply(CalendarYear calendarYear) {
                return calendarYear.getYear() == year;
            }
        };

        List<CalendarYear> calendarYears = (List<CalendarYear>) CollectionUtils.filter(this.calendarYears, predicate);
        // Only the first match is returned. Null comes back when no year matches or when the
        // filter result is null.
        if(calendarYears != null && calendarYears.size() > 0)
            return calendarYears.get(0);
        else
            return null;
    }

    /**
     * Returns the held list itself, so changes made by the caller affect this Calendar.
     */
    public List<CalendarYear> getCalendarYears(){
        return this.calendarYears;
    }
}
