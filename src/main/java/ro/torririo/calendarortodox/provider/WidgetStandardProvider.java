/*
 * Rebuilds each standard calendar widget on update, the same way as the small one. It differs in
 * its layout, view ids, CalendarWidgetService, WidgetStandardConfigurationActivity and the
 * "widget.background" color key. Each widget gets a list bound to the service with its id, today's
 * date in the header, row clicks routed to MainListActivity through a template, and a config
 * button for that id. The list is then refreshed and the views pushed.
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
import ro.torririo.calendarortodox.WidgetStandardConfigurationActivity;
import ro.torririo.calendarortodox.service.CalendarWidgetService;
import ro.torririo.calendarortodox.util.Values;

/**
 * Provide views to RemoteViews.
 */
public class WidgetStandardProvider extends AppWidgetProvider {

  public static final String EXTRA_ITEM = "com.widgetdev.android.calendarwidget.EXTRA_ITEM";

  /**
   * Delegating keeps the base class's dispatch of update broadcasts to onUpdate.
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
      Intent svcIntent = new Intent(context, CalendarWidgetService.class);
      svcIntent.putExtra(
              AppWidgetManager.EXTRA_APPWIDGET_ID,
              appWidgetIds[i]);
      // Encoding the intent as its own data URI makes intents for different widget ids unequal,
      // since Intent equality ignores extras, so each widget gets its own list adapter.
      svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

      RemoteViews widget = new RemoteViews(context.getPackageName(),
              R.layout.widget_standard_layout);

      SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
      // Reads a different key than the small widget, so the two sizes keep separate background
      // colors.
      widget.setInt(R.id.layout_main_widget, "setBackgroundColor",
              shared.getInt("widget.background", Values.STANDARD_BACKGROUND));

      widget.setRemoteAdapter(R.id.list_view, svcIntent);

      /**
       * for date on widget
       */
      Calendar c = Calendar.getInstance();
      System.out.println("Current time => " + c.getTime());

      // Formatted with the default locale, so the header's weekday and month names follow the
      // device language.
      SimpleDateFormat sdv = new SimpleDateFormat("EEEE, d MMMM");

      String sDate = sdv.format(c.getTime());

      widget.setTextViewText(R.id.widget_header_text, sDate);

      /**
       * for launching the application when clicked
       */
      Intent clickIntent = new Intent(context,
              MainListActivity.class);
      Intent configIntent = new Intent(context,
              WidgetStandardConfigurationActivity.class);

      configIntent.putExtra(
              AppWidgetManager.EXTRA_APPWIDGET_ID,
              appWidgetIds[i]);
      // Because both PendingIntents share request code 0, this data is what keeps each widget's
      // config PendingIntent separate and its widget id extra current.
      configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));

      PendingIntent clickPI = PendingIntent
              .getActivity(context, 0,
                      clickIntent,
                      PendingIntent.FLAG_MUTABLE);

      // Row clicks merge their fill-in extras into this template, which opens MainListActivity;
      // an immutable template would drop them.
      widget.setPendingIntentTemplate(R.id.list_view,
              clickPI);

      /**
       * for opening the widget configuration when clicked
       */
      PendingIntent configPendingIntent = PendingIntent
              .getActivity(context, 0,
                      configIntent,
                      PendingIntent.FLAG_IMMUTABLE);

      widget.setOnClickPendingIntent(R.id.widget_item_config, configPendingIntent);
      // Forces the service's factory to reload its rows before the new views are sent.
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i],
              R.id.list_view);
      appWidgetManager.updateAppWidget(appWidgetIds[i], widget);

    }

    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}
