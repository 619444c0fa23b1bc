/*
 * Configures one standard home-screen widget in the same sequence as the small-widget screen. It
 * reads the widget id from the launch intent and shows the entry count saved under a per-widget
 * key. On save it stores the new count, notifies the widget's list view, broadcasts an update to
 * all instances of the standard provider, and returns RESULT_OK with the id. Here the key prefix
 * is "pref_widget_days_" and an unsaved widget defaults to 6 entries.
 */
package ro.torririo.calendarortodox;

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

import ro.torririo.calendarortodox.provider.WidgetStandardProvider;

public class WidgetStandardConfigurationActivity extends PreferenceActivity {
    private final String tag = "WidgetStdConfAct";
    /**
     * Static and shared across launches. Without extras the id from the previous launch is kept.
     */
    private static int widgetId;

    private int entryCount;
    private int color;

    private static Context mContext;

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context aContext) {
        mContext = aContext;
    }

    private static Boolean darkTheme;

    public static boolean isDarkTheme(Context context) {
        // Reads the "darktheme" preference, which defaults to false, and caches it in the static
        // field on each call.
        darkTheme = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("darktheme", false);
        return darkTheme;
    }

    private ListPreference entryCountPreference;

    public static int getWidgetId() {
        return widgetId;
    }

    public static void setWidgetId(int widgetId) {
        WidgetStandardConfigurationActivity.widgetId = widgetId;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that inflation uses it.
        if (isDarkTheme(this)) {
            this.setTheme(R.style.Theme_Dark);
        } else {
            this.setTheme(R.style.Theme_Light);
        }

        setmContext(getApplicationContext());
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // An invalid id finishes the activity without a result, so the host sees the configuration
        // as cancelled.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        } else {
            Log.i(tag, "WidgetConfig getting model for widget "
                    + widgetId);
        }

        addPreferencesFromResource(R.layout.widget_standard_preferences);

        this.setContentView(R.layout.widget_configuration);

        // Set values from model
        final String preference_widget_key = "pref_widget_days_" + widgetId;

        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(mContext);
        int entryCountValue = shp.getInt(preference_widget_key, 6);

        entryCountPreference = (ListPreference) this.findPreference("widget.entrycount");
        // The int is converted to a string because ListPreference values are strings.
        entryCountPreference.setValue(Integer.toString(entryCountValue));

        // Initialize save button
        Button mSaveBtn = (Button) this.findViewById(R.id.btn_save);
        final Intent updateWidgetIntent = new Intent(this, WidgetStandardProvider.class);
        updateWidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.i(tag, "About to save");
                Log.i(tag, "wdm is null, create a new one here");
                // Parses the selected list value back into the int that the widget key stores.
                entryCount = Integer
                        .parseInt(entryCountPreference.getValue());

                final String preference_widget_key = "pref_widget_days_" + widgetId;
                SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt(preference_widget_key, entryCount);
                editor.apply();

                // Update widget with new configuration
                AppWidgetManager.getInstance(mContext)
                        .notifyAppWidgetViewDataChanged(widgetId,
                                R.id.list_view);

                // Update the widget by invoking the common widget provider update method
                int ids[] = AppWidgetManager
                        .getInstance(getApplication())
                        .getAppWidgetIds(
                                new ComponentName(getApplication(),
                                        WidgetStandardProvider.class));
                // The broadcast includes every standard-widget id, so all of them refresh.
                updateWidgetIntent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(updateWidgetIntent);

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        widgetId);
                // RESULT_OK with the id confirms the configuration to the widget host.
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
    }

}
