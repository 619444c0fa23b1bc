package ro.torririo.calendarortodox.util;

import android.provider.BaseColumns;

/**
 * Defines the local SQLite database used by CalendarOrtodox
 */
public final class CalendarOrtodoxContract {
	// To prevent someone from accidentally instantiating the contract class,
	// make the constructor private.
	private CalendarOrtodoxContract() {}
	
	// Strings commonly used through contract's classes
	private static final String TEXT_TYPE     = " TEXT";
	/**
	 * Each type string starts with a space so it can follow a column name directly.
	 */
	private static final String INTEGER_TYPE  = " INTEGER";
	/**
	 * Not used by CREATE_TABLE.
	 */
	private static final String DATETIME_TYPE = " DATETIME";
	private static final String COMMA_SEP     = ",";
	
	// Define the contract for notifications table
	public static abstract class NotificationEntry implements BaseColumns {
		/**
		 * Month holds the id from the xml resource, year holds the year attribute and isHolly
		 * holds 1 or 0.
		 */
		public static final String TABLE_NAME = "notifications";
		
		// Notification text
		public static final String COLUMN_NAME_TEXT    = "text";
		// Notification month
		public static final String COLUMN_NAME_MONTH   = "month";
		// Notification day of month
		public static final String COLUMN_NAME_DAY     = "day";
		// Notification year
		public static final String COLUMN_NAME_YEAR    = "year";
		// Is notification part of a holly day
		public static final String COLUMN_NAME_ISHOLLY = "isHolly";
		
		// Drop table
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
		
	    // Database creation query
		public static final String CREATE_TABLE = 
				"CREATE TABLE " + TABLE_NAME     + " (" +
						_ID                          + " INTEGER PRIMARY KEY AUTOINCREMENT,"           + 
						COLUMN_NAME_MONTH            + INTEGER_TYPE                                    + COMMA_SEP +
						COLUMN_NAME_DAY              + INTEGER_TYPE                                    + COMMA_SEP +
						COLUMN_NAME_TEXT             + TEXT_TYPE                                       + COMMA_SEP +
						COLUMN_NAME_ISHOLLY          + INTEGER_TYPE  	                               + COMMA_SEP + 
						COLUMN_NAME_YEAR             + INTEGER_TYPE                                    + 
				" )";
	}
}
