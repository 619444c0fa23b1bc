/*
 * Holds one calendar day as plain fields and derives display strings from them. Weekday names come
 * from running year, month and day through java.util.Calendar. Month names and the cross type are
 * looked up in Values arrays by the stored numbers, so month must be a zero-based index and
 * z1Cross a valid index into CROSS_TYPE.
 */
package ro.torririo.calendarortodox.provider;

import java.util.Calendar;

import ro.torririo.calendarortodox.util.Values;

public class DataStruct {
	
	private int id;
	private int year;
	private int month;
	private int day;
	private String z1Week;
	private String z1Special;
	private int z1Cross;
	private String z1Holiday;
	private String holidayDetails;
	
	public final int getDay() {
		return day;
	}

	/**
	 * Calendar.set takes a zero-based month, and DAY_OF_WEEK returns 1 for Sunday through 7 for
	 * Saturday. Under the default lenient Calendar, a day past the month's end rolls into the next
	 * month.
	 */
	public final int getDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.set(this.year, this.month, this.day);
		return cal.get(java.util.Calendar.DAY_OF_WEEK);
	}
	/**
	 * Subtracting 1 turns the weekday into an array index from 0 to 6; for example, Sunday (1)
	 * reads element 0.
	 */
	public final String getDayOfWeekShort(){
		return Values.DAY_OF_WEEK_SHORT[this.getDayOfWeek() - 1];
	}
	public final String getDayofWeekFull() {
		return Values.DAY_OF_WEEK_FULL[this.getDayOfWeek() - 1];
	}
	
	public final String getHolidayDetails() {
		return holidayDetails;
	}

	public final int getId() {
		return id;
	}

	public final int getMonth() {
		return month;
	}

	/**
	 * month indexes the name arrays directly, so month 0 reads the first entry.
	 */
	public final String getMonthFullToString() {
		return Values.MONTH_OF_YEAR_FULL[this.month];
	}
	public final String getMonthShortToString() {
		return Values.MONTH_OF_YEAR_SHORT[this.month];
	}

	public final int getYear() {
		return year;
	}
	
	public final String getYearToString() {
		return String.valueOf(this.year);
	}

	public final int getZ1Cross() {
		return this.z1Cross;
	}
	/**
	 * z1Cross indexes CROSS_TYPE directly; HolidaysDataSource stores only 0 or 1 here.
	 */
	public final String getZ1CrossToString() {
		return Values.CROSS_TYPE[this.z1Cross];
	}
	public final String getZ1Holiday() {
		return z1Holiday;
	}

	public final String getZ1Special() {
		return z1Special;
	}

	public final String getZ1Week() {
		return z1Week;
	}

	public final void setDay(int dayValue) {
		this.day = dayValue;
	}

	public final void setHoliday(String holiday) {
		this.z1Holiday = holiday;
	}

	public final void setHolidayDetails(String value) {
		this.holidayDetails = value;
	}

	public final void setId(int idValue) {
		this.id = idValue;
	}

	public final void setMonth(int monthValue) {
		this.month = monthValue;
	}

	public final void setYear(int yearValue) {
		this.year = yearValue;
	}

	public final void setZ1Cross(int z1CrossValue) {
		this.z1Cross = z1CrossValue;
	}

	public final void setZ1Special(String z1SpecialValue) {
		this.z1Special = z1SpecialValue;
	}

	public final void setZ1Week(String z1WeekValue) {
		this.z1Week = z1WeekValue;
	}
	
	/**
	 * Needs year, month and day to be set, since the weekday is computed from them; a null holiday
	 * text appears as "null".
	 */
	@Override
	public final String toString() {
		return this.getDayofWeekFull() + ", " + this.getDay() + " "
							 + this.getMonthShortToString() + " " + this.getYearToString() + ", "
				             + this.getZ1Holiday();        
	}

}
