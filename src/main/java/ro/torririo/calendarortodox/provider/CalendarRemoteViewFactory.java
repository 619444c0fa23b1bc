/*
 * Supplies the rows of a widget's collection view. onDataSetChanged reads the bundled calendar XML
 * resource with XPath and fills mWidgetItems with consecutive days starting today, and getCount
 * and getViewAt then turn those items into RemoteViews rows. The number of days comes from a
 * per-widget preference keyed by the widget id taken from the launching intent. onCreate must run
 * before onDataSetChanged because it sets res and xpath. When the current month runs out before
 * enough days are collected, the remaining rows come from the start of the following month.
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
import ro.torririo.calendarortodox.model.MonthNames;

public class CalendarRemoteViewFactory implements
        RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    /**
     * Widget id from the launching intent, used only to build the per-widget preference key; it is
     * INVALID_APPWIDGET_ID when the extra is absent.
     */
    private int mAppWidgetId;
    /**
     * Rows in display order. Each onDataSetChanged replaces this list, and getCount and getViewAt
     * read it.
     */
    private List<CalendarDay> mWidgetItems;
    Resources res;
    XPath xpath;

    public CalendarRemoteViewFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Converts one day element into a CalendarDay and appends it to mWidgetItems. The month number
     * is the id attribute of the parent month element, and monthDay, weekDay and text come from
     * the first child element with each name. A missing child makes item(0) null and the call
     * throws, and a non-numeric id or monthDay throws NumberFormatException.
     */
    private void getCalendarItem(Node day) {

        String monthId = day.getParentNode().getAttributes()
                .getNamedItem("id").getNodeValue();
        Element el = (Element) day;
        String monthDay = el.getElementsByTagName("monthDay").item(0).getTextContent();
        String weekDay = el.getElementsByTagName("weekDay").item(0)
                .getTextContent();
        String text = el.getElementsByTagName("text").item(0).getTextContent();
        // Rewrites the inline HTML font colors in the day text: blue becomes the hex color and
        // black becomes white.
        text = text.replace("<font color=blue>", "<font color='#00ABE4'>");
        text = text.replace("font color=black", "font color=white");
        Node hollyDayNode = null;
        if (el.getElementsByTagName("hollyDay").getLength() > 0) {
            hollyDayNode = el.getElementsByTagName("hollyDay").item(0);
        }
        // An explicit hollyDay element decides the flag, and only when it is absent does weekDay
        // "D" mark the day. Example: weekDay "D" with hollyDay "false" gives false, while weekDay
        // "D" with no hollyDay element gives true.
        Boolean hollyDay = false;
        if (hollyDayNode != null)
            hollyDay = Boolean.parseBoolean(hollyDayNode.getTextContent());
        else if (weekDay.equals("D"))
            hollyDay = true;
        CalendarDay item = new CalendarDay(Integer.parseInt(monthId),Integer.parseInt(monthDay), weekDay,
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

        // The first row shows the multi-line text label and later rows show the one-line label;
        // the other label is set to GONE so it takes no space.
        if (position == 0) {
            rv.setViewVisibility(R.id.lblText, View.VISIBLE);
            rv.setViewVisibility(R.id.lblTextOneLine, View.GONE);
        } else {
            rv.setViewVisibility(R.id.lblText, View.GONE);
            rv.setViewVisibility(R.id.lblTextOneLine, View.VISIBLE);
        }
        // A month day of zero or less leaves the day label blank.
        if (mWidgetItems.get(position).getMonthDay() > 0)
            rv.setTextViewText(R.id.lblMonthDay,
                    Integer.toString(mWidgetItems.get(position).getMonthDay()));
        else
            rv.setTextViewText(R.id.lblMonthDay, "");

        rv.setTextViewText(R.id.lblMonthName, mWidgetItems.get(position).getMonthName());
        rv.setTextViewText(R.id.lblWeekDay, mWidgetItems.get(position).getWeekDay());
        if (position == 0) {
            rv.setTextViewText(R.id.lblText,
                    Html.fromHtml(mWidgetItems.get(position).getText()));
        } else {
            rv.setTextViewText(R.id.lblTextOneLine,
                    Html.fromHtml(mWidgetItems.get(position).getText()));
        }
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
        // res and xpath are set here once and reused by every onDataSetChanged.
        mWidgetItems = new ArrayList<>();
        res = mContext.getResources();
        XPathFactory factory = XPathFactory.newInstance();
        xpath = factory.newXPath();
    }

    @Override
    public void onDataSetChanged() {
        // A new list replaces the old one, so the rows are rebuilt from scratch on each refresh.
        mWidgetItems = new ArrayList<>();
        InputSource iSource = new InputSource(res.openRawResource(R.raw.calendarortodox));
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the month ids in the XML are matched in that same
        // numbering.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        int currentDay = Calendar.getInstance().get(Calendar.DATE);
        String preferenceKey =  "pref_widget_days_" + mAppWidgetId;
        // Without a saved preference for this widget, 6 rows are requested.
        int nrDays = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(preferenceKey, 6);
        // position() counts day elements within the month, so day N is the Nth day child. Example:
        // day 27 with 6 days selects positions 27 to 32, which in a 30-day month yields 4 days.
        String xpathExpr = "/calendar/year[@name='" + currentYear + "']/month[@id='" + currentMonth + "']/day[position() >= " + currentDay + " and position() < " + (currentDay + nrDays) + "]";
        try {
            // Evaluating against an InputSource parses the resource by reading its stream, which
            // is why a fresh InputSource is opened for the second query.
            NodeList days = (NodeList) xpath.evaluate(xpathExpr, iSource, XPathConstants.NODESET);
            if (days != null) {
                if (days.getLength() > 0) {
                    int count = days.getLength();
                    for (int i = 0; i < count; i++) {
                        getCalendarItem(days.item(i));
                    }
                    // the month ends before enough days were collected: continue with the next month
                    if (count < nrDays) {
                        int nextMonth = currentMonth + 1;
                        if (nextMonth > Calendar.DECEMBER) {
                            nextMonth = Calendar.JANUARY;
                            // After December comes January of the next year.
                            currentYear += 1;
                        }
                        new MonthNames();
                        iSource = new InputSource(res.openRawResource(R.raw.calendarortodox));
                        // The inclusive upper bound is the shortfall. Example: 4 days found with
                        // nrDays 6 gives positions 1 to 2 of the next month, 6 rows in all.
                        xpathExpr = "/calendar/year[@name='" + currentYear + "']/month[@id='" + nextMonth + "']/day[position() >= 1 and position() <= " + (nrDays - count) + "]";
                        days = (NodeList) xpath.evaluate(xpathExpr, iSource, XPathConstants.NODESET);
                        if (days != null && days.getLength() > 0) {
                            for (int j = 0; j < days.getLength(); j++) {
                                getCalendarItem(days.item(j));
                            }

                        }
                    }
                }
            }
        } catch (final XPathExpressionException e) {
            // On an expression error the stack trace is printed, and any rows already added are
            // kept.
            e.printStackTrace();
        }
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
