/*
 * Supplies the rows of a smaller widget's collection view. onDataSetChanged reads the bundled
 * calendar XML with XPath and builds at most two CalendarDay rows: today, then one more day. A
 * per-widget preference chooses the second row. With its default of 0, the search looks for the
 * next day flagged as a holiday: first later in the current month, then in later months of the
 * year, then in the following year. Otherwise the day after today is used, rolling into the next
 * month and year when needed. getViewAt renders every row with the one-line text label, and
 * onCreate must run first because it sets res and xpath.
 */
package ro.torririo.calendarortodox.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ro.torririo.calendarortodox.R;
import ro.torririo.calendarortodox.model.CalendarDay;

public class CalendarRemoteViewFactorySmall implements
		RemoteViewsService.RemoteViewsFactory {
	private Context mContext;
	/**
	 * Widget id from the launching intent, used only to build the preference key; it is
	 * INVALID_APPWIDGET_ID when the extra is absent.
	 */
	private int mAppWidgetId;
	/**
	 * Today's row followed by the extra row. The list is replaced on each refresh and read by
	 * getCount and getViewAt.
	 */
	private List<CalendarDay> mWidgetItems;
	Resources res;
	XPath xpath;

	public CalendarRemoteViewFactorySmall(Context context, Intent intent) {
		mContext = context;
		mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	/**
	 * Appends the day after currentDay. When position currentDay + 1 does not exist in the month,
	 * it reads position 1 of the next month instead. Example: day 31 of month 11 has no next
	 * position, so day 1 of month 0 in the following year is read.
	 */
	private void GetNextDayItem(int currentYear, int currentMonth,
                                int currentDay) {
		String xpathExpr = "/calendar/year[@name='" + currentYear + "']/month[@id='"
				+ currentMonth + "']/day[position() = " + (currentDay + 1) + "]";
		// Each query opens a new InputSource because evaluation reads the stream while parsing.
		InputSource iSource = new InputSource(res.openRawResource(R.raw.calendarortodox));
		try {
			NodeList days = (NodeList) xpath.evaluate(xpathExpr, iSource,
					XPathConstants.NODESET);
			if (days != null && days.getLength() > 0) {
				getCalendarItem(days.item(0));
			} else {
				currentMonth += 1;
				if (currentMonth > Calendar.DECEMBER) {
					currentYear += 1;
					currentMonth = Calendar.JANUARY;
				}
				xpathExpr = "/calendar/year[@name='" + currentYear
						+ "']/month[@id='" + currentMonth + "']/day[position() = 1]";
				iSource = new InputSource(res.openRawResource(R.raw.calendarortodox));
				days = (NodeList) xpath.evaluate(xpathExpr, iSource,
						XPathConstants.NODESET);
				if (days != null && days.getLength() > 0) {
					getCalendarItem(days.item(0));
				}
			}
		} catch (final XPathExpressionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches the current year's months whose id is numerically greater than currentMonth; if
	 * nothing is found, it searches every month of the next year, and it appends the first match.
	 * Only days with a hollyDay child whose text is 'true' match, so days that getCalendarItem
	 * flags only through weekDay "D" are not found here. Returns whether a day was appended.
	 */
	private boolean GetNextHoliday(int currentYear, int currentMonth) {
		String xpathHoliday = "/calendar/year[@name='" + currentYear
				+ "']/month[number(@id) > " + (currentMonth) + "]/day[hollyDay = 'true']";
		InputSource iSource = new InputSource(res.openRawResource(R.raw.calendarortodox));
		boolean isFound = false;
		try {
			NodeList days = (NodeList) xpath.evaluate(xpathHoliday, iSource,
					XPathConstants.NODESET);
			if (days != null && days.getLength() > 0) {
				getCalendarItem(days.item(0));
				isFound = true;
			} else {
				currentYear += 1;
				xpathHoliday = "/calendar/year[@name='" + currentYear
						+ "']/month[number(@id)>=0]/day[hollyDay = 'true']";
				iSource = new InputSource(res.openRawResource(R.raw.calendarortodox));
				days = (NodeList) xpath.evaluate(xpathHoliday, iSource,
						XPathConstants.NODESET);
				if (days != null && days.getLength() > 0) {
					getCalendarItem(days.item(0));
					isFound = true;
				}
			}

		} catch (final XPathExpressionException e) {
			e.printStackTrace();
		}
		return isFound;
	}

    /**
     * Looks for a holiday later than currentDay in the current month only. It appends the first
     * match and returns true, or returns false when none remains.
     */
    private boolean GetNextHolidayCurrentMonth(int currentYear,
                                               int currentMonth, int currentDay) {
        // position() > currentDay skips today and earlier days, since onDataSetChanged has already
        // added today's row.
        String xpathHoliday = "/calendar/year[@name='" + currentYear
                + "']/month[@id='" + currentMonth
                + "']/day[position() > "
                + (currentDay) + " and hollyDay = 'true']";
        InputSource iSource = new InputSource(res.openRawResource(R.raw.calendarortodox));
        boolean isFound = false;
        try {
            NodeList days = (NodeList) xpath.evaluate(xpathHoliday, iSource,
                    XPathConstants.NODESET);
            if (days != null && days.getLength() > 0) {
                getCalendarItem(days.item(0));
                isFound = true;
            }
        } catch (final XPathExpressionException e) {
            e.printStackTrace();
        }
        return isFound;
    }
    /**
     * Tries the rest of the current month first, then later months. The boolean from
     * GetNextHoliday is not used, so when no holiday is found only today's row remains.
     */
    private void GetNextHollyDayItem(int currentYear, int currentMonth,
			int currentDay) {
        if (!GetNextHolidayCurrentMonth(currentYear, currentMonth, currentDay))
		    GetNextHoliday(currentYear, currentMonth);
	}

	/**
	 * Converts one day element into a CalendarDay and appends it. The month comes from the parent
	 * month's id attribute. A missing monthDay, weekDay or text child makes the call throw, and a
	 * non-numeric id or monthDay throws NumberFormatException.
	 */
	private void getCalendarItem(Node day) {

		String monthId = day.getParentNode().getAttributes()
				.getNamedItem("id").getNodeValue();
		Element el = (Element) day;
		String monthDay = el.getElementsByTagName("monthDay").item(0).getTextContent();
		String weekDay = el.getElementsByTagName("weekDay").item(0)
				.getTextContent();
		String text = el.getElementsByTagName("text").item(0).getTextContent();
		// Rewrites the inline HTML font colors: blue becomes the hex color and black becomes
		// white.
		text = text.replace("<font color=blue>", "<font color='#00ABE4'>");
		text = text.replace("font color=black", "font color=white");
		Node hollyDayNode = null;
		if (el.getElementsByTagName("hollyDay").getLength() > 0) {
			hollyDayNode = el.getElementsByTagName("hollyDay").item(0);
		}
		// An explicit hollyDay element decides the flag. Only without one does weekDay "D" mark a
		// holiday; for example, "D" with hollyDay "false" stays false.
		Boolean hollyDay = false;
		if (hollyDayNode != null)
			hollyDay = Boolean.parseBoolean(hollyDayNode.getTextContent());
		else if (weekDay.equals("D"))
			hollyDay = true;
		CalendarDay item = new CalendarDay(Integer.parseInt(monthId),
                Integer.parseInt(monthDay), weekDay,
				text, hollyDay);
		mWidgetItems.add(item);
	}

	@Override
	public int getCount() {
		return mWidgetItems.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews rv = new RemoteViews(mContext.getPackageName(),
				R.layout.widget_item);

		// Every row uses the one-line label, and the multi-line label is always hidden.
		rv.setViewVisibility(R.id.lblText, View.GONE);
		rv.setViewVisibility(R.id.lblTextOneLine, View.VISIBLE);

		// A month day of zero or less leaves the day label blank.
		if (mWidgetItems.get(position).getMonthDay() > 0)
			rv.setTextViewText(R.id.lblMonthDay,
					Integer.toString(mWidgetItems.get(position).getMonthDay()));
		else
			rv.setTextViewText(R.id.lblMonthDay, "");

        rv.setTextViewText(R.id.lblWeekDay, mWidgetItems.get(position).getWeekDay());
		rv.setTextViewText(R.id.lblMonthName, mWidgetItems.get(position).getMonthName());
		rv.setTextViewText(R.id.lblTextOneLine,
                Html.fromHtml(mWidgetItems.get(position).getText()));
		// In both branches all five labels get an explicit color: red for holidays and white
		// otherwise.
		if (mWidgetItems.get(position).isHollyDay()) {
			rv.setTextColor(R.id.lblMonthDay, mContext.getResources()
					.getColor(R.color.red));
			rv.setTextColor(R.id.lblWeekDay, mContext.getResources()
					.getColor(R.color.red));
			rv.setTextColor(R.id.lblText, mContext.getResources()
					.getColor(R.color.red));
			rv.setTextColor(R.id.lblTextOneLine, mContext.getResources()
					.getColor(R.color.red));
			rv.setTextColor(R.id.lblMonthName, mContext.getResources()
					.getColor(R.color.red));

		} else {
			rv.setTextColor(R.id.lblMonthDay, mContext.getResources()
					.getColor(R.color.white));
			rv.setTextColor(R.id.lblWeekDay, mContext.getResources()
					.getColor(R.color.white));
			rv.setTextColor(R.id.lblText, mContext.getResources()
					.getColor(R.color.white));
			rv.setTextColor(R.id.lblTextOneLine, mContext.getResources()
					.getColor(R.color.white));
			rv.setTextColor(R.id.lblMonthName, mContext.getResources()
					.getColor(R.color.white));

		}

		// The fill-in intent carries the row position. The framework merges it into the
		// collection's pending-intent template when the row is tapped.
		Bundle extras = new Bundle();
		extras.putInt("com.example.android.calendarwidget.EXTRA_ITEM", position);
		Intent fillInIntent = new Intent();
		fillInIntent.putExtras(extras);
		rv.setOnClickFillInIntent(R.id.widget_item, fillInIntent);

		return rv;
	}

	@Override
	public void onCreate() {
		mWidgetItems = new ArrayList<>();
		res = mContext.getResources();
		XPathFactory factory = XPathFactory.newInstance();
		xpath = factory.newXPath();
	}

	@Override
	public void onDataSetChanged() {
		// A new list replaces the old one, so each refresh starts with no rows.
		mWidgetItems = new ArrayList<>();
		InputSource iSource = new InputSource(res.openRawResource(R.raw.calendarortodox));
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		int currentDay = Calendar.getInstance().get(Calendar.DATE);
		String preferenceKey =  "pref_widget_small_days_"+ mAppWidgetId;
		// A default of 0 selects the next-holiday mode.
		int nrDays = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(preferenceKey, 0);
		// Selects exactly today's day element. If today's year or month is missing from the XML,
		// no today row is added, and the follow-up search still runs.
		String xpathExpr = "/calendar/year[@name='" + currentYear + "']/month[@id='" + currentMonth + "']/day[position() = " + currentDay + "]";
		NodeList days;
		try {
			days = (NodeList) xpath.evaluate(xpathExpr, iSource, XPathConstants.NODESET);
			if (days != null && days.getLength() > 0) {
				int count = days.getLength();
				for (int i = 0; i < count; i++) {
                    getCalendarItem(days.item(i));
                }
			}
		} catch (final XPathExpressionException e) {
			// The stack trace is printed, and the second row is still looked up afterwards.
			e.printStackTrace();
		}
		// 0 shows the next holiday, otherwise the next day
		if (nrDays == 0)
			GetNextHollyDayItem(currentYear, currentMonth,
                    currentDay);
		else
			GetNextDayItem(currentYear, currentMonth, currentDay);
	}

	@Override
	public void onDestroy() {
		// Clearing the list leaves getCount at 0.
		mWidgetItems.clear();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, and hasStableIds reports them as stable.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null makes the framework use its default loading view.
		return null;
	}
}
