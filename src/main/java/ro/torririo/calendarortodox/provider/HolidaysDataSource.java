/*
 * Serves the calendar's days as DataStruct lists for a single day, a month, a whole year or a text
 * search. open parses the bundled calendar XML resource into a model Calendar that every query
 * method then reads, so open must be called before any query. Until then, or after a failed first
 * parse, calendar is null and the queries throw. Each day passes through calendarDayToHollyday,
 * and the list methods number their results with a counter starting at 1.
 */
package ro.torririo.calendarortodox.provider;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import ro.torririo.calendarortodox.R;
import ro.torririo.calendarortodox.model.Calendar;
import ro.torririo.calendarortodox.model.CalendarDay;
import ro.torririo.calendarortodox.model.CalendarMonth;
import ro.torririo.calendarortodox.util.CalendarXmlParser;
import ro.torririo.calendarortodox.util.CollectionUtils;
import ro.torririo.calendarortodox.util.Predicate;
import ro.torririo.calendarortodox.util.Utils;

public class HolidaysDataSource {
	private Context mContext;
    private Calendar calendar;

	public HolidaysDataSource(Context context) {
		mContext = context;
	}
    /**
     * Copies a CalendarDay into a new DataStruct. The cross value is 1 for holidays and 0
     * otherwise, the holiday field holds the day's text, and the special and week fields are
     * empty. The year comes from Utils.getSelectedYear(), not from the year the caller looked up.
     */
    private DataStruct calendarDayToHollyday(CalendarDay day, int counter) {
        DataStruct holiday = new DataStruct();
        holiday.setId(counter);
        holiday.setMonth(day.getMonthId());
        holiday.setDay(day.getMonthDay());
        holiday.setZ1Cross(day.isHollyDay() ? 1 : 0);
        holiday.setHoliday(day.getText());
        holiday.setZ1Special("");
        holiday.setZ1Week("");
        holiday.setYear(Utils.getSelectedYear());

        return holiday;
    }
	public final DataStruct getDayHoliday(int day, int month, int year) {
        CalendarDay calendarDay = calendar.getCalendarYear(year).getCalendarMonth(month).getCalendarDay(day);
        // A single day always gets id 1.
        return calendarDayToHollyday(calendarDay, 1);
    }
	public final List<DataStruct> getMonthHolidays(int month, int year){
		List<DataStruct> holidays = new ArrayList<>();
		int counter = 0;
		CalendarMonth calendarMonth = calendar.getCalendarYear(year).getCalendarMonth(month);
		for (CalendarDay calendarDay : calendarMonth.getDays()) {
			counter++;
			holidays.add(calendarDayToHollyday(calendarDay, counter));

		}
		return holidays;
		
	}    
	/**
	 * Keeps the days whose text contains searchedText, ignoring case; an empty string keeps every
	 * day of the year. Ids are numbered 1, 2, 3 over the kept days only.
	 */
	public final List<DataStruct> getSearchedHolidays(final String searchedText, int year) {
		
		List<CalendarDay> days = calendar.getCalendarYear(year).getDays();
		if (searchedText.length() > 0) {
			days = (List<CalendarDay>) CollectionUtils.filter(days, new Predicate<CalendarDay>() {
				public boolean apply(CalendarDay type) {
					// Both strings are lower-cased with the default locale before the substring
					// test.
					return type.getText().toLowerCase().contains(searchedText.toLowerCase());
				}
			});
		}
		List<DataStruct> holidays = new ArrayList<>();
		int counter = 0;
		for (CalendarDay day : days) {
			counter++;
			holidays.add(calendarDayToHollyday(day, counter));
		}
		return holidays;
	}

	
	/**
	 * Walks the months in the model's order and numbers days consecutively across the whole year.
	 * The first day of the second month therefore follows the last id of the first month.
	 */
	public final List<DataStruct> getYearHolidays(int year) {
		List<DataStruct> holidays = new ArrayList<>();
		int counter = 0;
		for (CalendarMonth calendarMonth : calendar.getCalendarYear(year).getMonths()) {
			for (CalendarDay calendarDay : calendarMonth.getDays()) {
				counter++;
				holidays.add(calendarDayToHollyday(calendarDay, counter));
			}
		}
		return holidays;
	}
	public final void open() {
        InputStream calendarStream = mContext.getResources().openRawResource(R.raw.calendarortodox);
        try {
            // Parsing happens only on the first successful open. Later calls open and close the
            // stream without reading it.
            if (calendar == null)
                calendar = new CalendarXmlParser().parse(calendarStream);
            calendarStream.close();
        } catch (XmlPullParserException e) {
            // A parse or read failure is only printed, and calendar stays null if it was not set
            // before.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
		
	/**
	 * Does nothing, so the parsed calendar stays cached for later calls.
	 */
	public final void close() {
    }
}
