/*
 * Rebuilds each small calendar widget whenever the system asks for an update. For every widget id
 * it points the list at CalendarSmallWidgetService with that id and sets the background from the
 * default shared preferences. It then writes today's date in the header and installs a click
 * template that opens MainListActivity for list rows. It also adds a config button that opens
 * WidgetSmallConfigurationActivity for that id, then tells the manager the list data changed and
 * pushes the new views.
 */
package ro.torririo.calendarortodox.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ro.torririo.calendarortodox.MainListActivity;
import ro.torririo.calendarortodox.R;
import ro.torririo.calendarortodox.WidgetSmallConfigurationActivity;
import ro.torririo.calendarortodox.service.CalendarSmallWidgetService;
import ro.torririo.calendarortodox.util.Values;

/**
 * Provide views to RemoteViews.
 */
public class WidgetSmallProvider extends AppWidgetProvider {

    public static final String EXTRA_ITEM = "com.widgetdev.android.calendarwidget.EXTRA_ITEM";

    /**
     * Only delegates, so AppWidgetProvider still dispatches update broadcasts to onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {

            /**
             * for setting the number of WidgetItems and its layout
             */
            Intent svcIntent = new Intent(context, CalendarSmallWidgetService.class);
            svcIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetIds[i]);
            // Intent equality ignores extras, so putting the intent's own URI in its data makes
            // each widget id a distinct intent. Without it every widget would be bound to the same
            // remote adapter.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews widget = new RemoteViews(context.getPackageName(),
                    R.layout.widget_small_layout);

            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
            // The default is black with alpha 0xCC; the key differs from the standard widget's so
            // each size keeps its own color.
            widget.setInt(R.id.layout_main_widget, "setBackgroundColor",
                    shared.getInt("widget.background.small", Values.STANDARD_BACKGROUND));

            widget.setRemoteAdapter(R.id.small_widget_list_view, svcIntent);

            /**
             * for date on widget
             */
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

            // The formatter uses the device's default locale, so weekday and month names follow
            // its language. "EEEE, d MMMM" gives the full weekday, the day without a leading zero
            // and the full month name.
            SimpleDateFormat sdv = new SimpleDateFormat("EEEE, d MMMM");

            String sDate = sdv.format(c.getTime());

            widget.setTextViewText(R.id.small_widget_header_text, sDate);

            /**
             * for launching the application when clicked
             */
            Intent clickIntent = new Intent(context,
                    MainListActivity.class);
            Intent configIntent = new Intent(context,
                    WidgetSmallConfigurationActivity.class);

            configIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetIds[i]);
            // Both PendingIntents use request code 0, and a matching existing PendingIntent is
            // returned with its old extras. The per-widget data keeps each config intent distinct,
            // so it carries its own widget id.
            configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));

            PendingIntent clickPI = PendingIntent
                    .getActivity(context, 0,
                            clickIntent,
                            PendingIntent.FLAG_MUTABLE);

            // The template is filled in per list row by the service's fill-in intents, which
            // only a mutable PendingIntent takes.
            widget.setPendingIntentTemplate(R.id.small_widget_list_view,
                    clickPI);


            /**
             * for opening the widget configuration when clicked
             */
            PendingIntent configPendingIntent = PendingIntent
                    .getActivity(context, 0,
                            configIntent,
                            PendingIntent.FLAG_IMMUTABLE);

            widget.setOnClickPendingIntent(R.id.small_widget_item_config,
                    configPendingIntent);


            // This makes the service's factory reload its rows so the list moves with the header's
            // date; updateAppWidget then sends the rebuilt views.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i],
                    R.id.small_widget_list_view);
            appWidgetManager.updateAppWidget(appWidgetIds[i], widget);

        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
