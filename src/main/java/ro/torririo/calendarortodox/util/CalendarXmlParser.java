/*
 * Reads a calendar XML stream with a pull parser and builds a Calendar of years, months and days.
 * One parse overload keeps every year; the other keeps only the year whose name attribute equals
 * the given string. Control descends readFeed → readYear → readMonth → readDay → leaf readers.
 * Each reader requires its own start tag and loops until its matching end tag, and any unknown
 * element is passed over whole by skip. The input stream is closed in a finally block whether
 * parsing succeeds or throws.
 */
package ro.torririo.calendarortodox.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ro.torririo.calendarortodox.model.Calendar;
import ro.torririo.calendarortodox.model.CalendarDay;
import ro.torririo.calendarortodox.model.CalendarMonth;
import ro.torririo.calendarortodox.model.CalendarYear;

public class CalendarXmlParser {
	// We don't use namespaces
	private static final String ns = null;


	public Calendar parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves onto the root element so that readFeed's require for "calendar" finds a start
			// tag.
			parser.nextTag();
			return new Calendar(readFeed(parser));
		} finally {
			in.close();
		}
	}

	public Calendar parse(InputStream in, String year) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			parser.nextTag();
			return new Calendar(readFeed(parser, year));
		} finally {
			in.close();
		}
	}

	private List<CalendarYear> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
	    List<CalendarYear> list = new ArrayList<>();

	    parser.require(XmlPullParser.START_TAG, ns, "calendar");
	    // The loop stops at the root's end tag, because readYear and skip each consume their
	    // element through its own end tag.
	    while (parser.next() != XmlPullParser.END_TAG) {
	        if (parser.getEventType() != XmlPullParser.START_TAG) {
	            continue;
	        }
	        String tag = parser.getName();
	        parser.getAttributeValue(null, "name");
	        // Starts by looking for the year tag
	        if (tag.equals("year")) {
	            list.add(readYear(parser));
	        } else {
	            skip(parser);
	        }
	    }  
	    return list;
	}

	private List<CalendarYear> readFeed(XmlPullParser parser, String year) throws XmlPullParserException, IOException {
		List<CalendarYear> list = new ArrayList<>();

		parser.require(XmlPullParser.START_TAG, ns, "calendar");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			String year_value = parser.getAttributeValue(null, "name");
			// Starts by looking for the year tag
			if (tag.equals("year") && year_value.equals(year)) {
				list.add(readYear(parser));
			} else {
				skip(parser);
			}
		}
		return list;
	}
	
	private CalendarYear readYear(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "year");
		// A missing or non-numeric name attribute makes parseInt throw NumberFormatException,
		// which aborts the whole parse.
		int year = Integer.parseInt(parser.getAttributeValue(null, "name"));
		List<CalendarMonth> months = new ArrayList<>();
		
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if (tag.equals("month")) {
				months.add(readMonth(parser, year));
			} else {
				skip(parser);
			}
		}
		return new CalendarYear(year, months);
	}

	// Parse the month tag
	private CalendarMonth readMonth(XmlPullParser parser, int year) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "month");
		int id       = Integer.parseInt(parser.getAttributeValue(null, "id"));
		String name  = parser.getAttributeValue(null, "name");
		String alt   = parser.getAttributeValue(null, "alt");
		int days     = Integer.parseInt(parser.getAttributeValue(null, "days")); 
		String desc  = parser.getAttributeValue(null, "desc");
		
		ArrayList<CalendarDay> list = new ArrayList<>();
		
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if (tag.equals("day")) {
				// The month id is passed down so each CalendarDay records the month it belongs to.
				list.add(readDay(parser, id));
			} else {
				skip(parser);
			}
		}
		return new CalendarMonth(id, name, alt, days, desc, list, Integer.toString(year));
	}

	private CalendarDay readDay(XmlPullParser parser, int id) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "day");
		// Defaults for absent children: monthDay 0, weekDay and text null, hollyDay false.
		int monthDay = 0;
		String weekDay = null;
		String text = null;
		boolean hollyDay = false;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			// readText returns "" for an empty element, and parseInt then throws.
			if (tag.equals("monthDay")) {
				monthDay = Integer.parseInt(readMonthDay(parser));				
			} else if (tag.equals("weekDay")) {
				weekDay = readWeekDay(parser);
			} else if (tag.equals("text")) {
				text = readDayText(parser);
			} else if (tag.equals("hollyDay")) {
				// Only "true", in any case, gives true; every other value gives false.
				hollyDay = Boolean.parseBoolean(readHollyDay(parser));
			} else {
				skip(parser);
			}
		}
		return new CalendarDay(id, monthDay, weekDay, text, hollyDay);
	}

	private String readMonthDay(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "monthDay");
		String monthDay = readText(parser);
		// readText has already advanced to the end tag, so this check confirms the element held
		// nothing but text.
		parser.require(XmlPullParser.END_TAG, ns, "monthDay");
		return monthDay;
	}
	
	private String readWeekDay(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "weekDay");
		String weekDay = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "weekDay");
		return weekDay;
	}	
	
	private String readDayText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "text");
		String text = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "text");
		return text;
	}
	
	private String readHollyDay(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "hollyDay");
		String hollyDay = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, "hollyDay");
		return hollyDay;
	}
	
	// For the tags search, extract their text values.
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
	    // For an empty element next() lands directly on the end tag and "" is returned. For a text
	    // element, nextTag moves past the text to the end tag. Either way the caller's END_TAG
	    // require holds.
	    String result = "";
	    if (parser.next() == XmlPullParser.TEXT) {
	        result = parser.getText();
	        parser.nextTag();
	    }
	    return result;
	}

	// Skips tags the parser isn't interested in. Uses depth to handle nested tags.
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
	    // Must be called while positioned on a start tag.
	    if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	    }
	    // Trace for <a><b/></a> starting at a: depth is 1, b's start makes it 2, b's end makes it
	    // 1, a's end makes it 0. The parser stops on a's end tag, so the caller's next() continues
	    // with the following sibling.
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	            depth--;
	            break;
	        case XmlPullParser.START_TAG:
	            depth++;
	            break;
	        }
	    }
	 }
}
