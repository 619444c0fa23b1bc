/*
 * Configures one small home-screen widget. It takes the widget id from the launch intent and loads
 * that widget's saved entry count into a list preference. On save it writes the chosen count back
 * under the same per-widget key and notifies the widget's list view that its data changed. It then
 * broadcasts an update to every instance of the small-widget provider and returns RESULT_OK with
 * the id. The id and the application context are kept in static fields, so the static getters
 * expose the values from the latest launch.
 */
package ro.torririo.calendarortodox;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

import ro.torririo.calendarortodox.provider.WidgetModel;
import ro.torririo.calendarortodox.provider.WidgetSmallProvider;

@SuppressLint("InlinedApi")
public class WidgetSmallConfigurationActivity extends PreferenceActivity {
    private final String tag = "WdgtSmallConfAct";
    /**
     * Static, so the value outlives the activity. If the launch intent has no extras, onCreate
     * leaves the id from the previous launch in place.
     */
    private static int widgetSmallId;

    private int entryCount;
    private Calendar todayCalendar;
    private int color;

    private int layoutSmall = -1;

    private static Context mContext;
    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context aContext) {
        mContext = aContext;
    }

    private static Boolean darkTheme;
    public static boolean isDarkTheme(Context context) {
        // Reads the "darktheme" preference, which defaults to false, and stores the result in the
        // static field on every call before returning it.
        darkTheme = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("darktheme", false);
        return darkTheme;
    }

    private WidgetModel wdm = null;

    private ListPreference entryCountPreference;

    public static int getWidgetSmallId() {
        return widgetSmallId;
    }

    public static void setWidgetSmallId(int widgetId) {
        WidgetSmallConfigurationActivity.widgetSmallId = widgetId;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and before any layout is inflated, so the
        // views are built with the selected style.
        if (isDarkTheme(this)) {
            this.setTheme(R.style.Theme_Dark);
        } else {
            this.setTheme(R.style.Theme_Light);
        }

        setmContext(getApplicationContext());
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetSmallId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // An invalid id finishes the activity without setting a result, so the host receives the
        // default cancelled result.
        if (widgetSmallId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        } else {
            // Get the configuration model instance for the configured widget
            wdm = WidgetModel.getWidgetModel(this, widgetSmallId);
            Log.i(tag, "WidgetConfig getting model for widget "
                    + widgetSmallId);
        }

        addPreferencesFromResource(R.layout.widget_small_preferences);

        this.setContentView(R.layout.widget_configuration);

        entryCountPreference = (ListPreference) this.findPreference("widget.entrycount");
        // Set values from model
        final String preference_widget_small_key = "pref_widget_small_days_" + widgetSmallId;
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(mContext);
        int entryCountValue = shp.getInt(preference_widget_small_key, 0);

        // ListPreference holds string values, so the stored int is converted to match the entry
        // strings.
        entryCountPreference.setValue(Integer.toString(entryCountValue));

        // Initialize save button
        Button mSaveBtn = (Button) this.findViewById(R.id.btn_save);
        final Intent updateWidgetIntent = new Intent(this, WidgetSmallProvider.class);
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.i(tag, "About to save");
                Log.i(tag, "wdm is null, create a new one here");
                // The list preference's string value is turned back into an int before it is
                // stored.
                entryCount = Integer
                        .parseInt(entryCountPreference.getValue());

                final String preference_widget_small_key = "pref_widget_small_days_" + widgetSmallId;
                SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt(preference_widget_small_key, entryCount);
                editor.apply();

                // Update widget with new configuration
                AppWidgetManager.getInstance(mContext)
                        .notifyAppWidgetViewDataChanged(widgetSmallId,
                                R.id.small_widget_list_view);

                // Update the widget by invoking the common widget provider update method
                int ids[] = AppWidgetManager
                        .getInstance(getApplication())
                        .getAppWidgetIds(
                                new ComponentName(getApplication(),
                                        WidgetSmallProvider.class));
                // The broadcast carries all ids of this provider, so every small widget redraws,
                // not only the one being configured.
                updateWidgetIntent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(updateWidgetIntent);

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        widgetSmallId);
                // Returning RESULT_OK with the widget id tells the widget host that configuration
                // succeeded. Without it, the host treats the configuration as cancelled.
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
    }

}
