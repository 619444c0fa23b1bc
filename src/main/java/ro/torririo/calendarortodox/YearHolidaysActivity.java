/*
 * Shows holidays year by year in a ViewPager and opens on the page whose year equals
 * Utils.getSelectedYear(). The menu opens other screens. The preferences screen is started for a
 * result after the current font size and theme are recorded. When it returns, both are read again
 * and the activity restarts if either changed. onResume also restarts the activity when the stored
 * theme differs from the current preference.
 */
package ro.torririo.calendarortodox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import ro.torririo.calendarortodox.adapter.YearHolidaysFragmentPagerAdapter;
import ro.torririo.calendarortodox.util.Utils;

public class YearHolidaysActivity extends AppCompatActivity {
    /**
     * Static cache of the last theme value read. Every call to isDarkTheme overwrites it, which
     * onResume relies on for its comparison.
     */
    private static Boolean darkTheme;
    public static boolean isDarkTheme(Context context) {
        darkTheme = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("darktheme", false);
        return darkTheme;
    }
    private int fontSizeBefore;
    private int fontSizeAfter;
    private Boolean themeAfter;
    private Boolean themeBefore;

    private Context mContext;

    public static final String DEBUG_TAG = "Calendar Log";

    /**
     * Restarts by finishing and relaunching the same intent, so onCreate applies the new theme and
     * font size.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the startActivityForResult call for the preferences screen. Other
        // results are ignored.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                // The font size is stored as a string with a default of "16", so it is parsed
                // before it is compared.
                fontSizeAfter = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("pref_fontsize", "16"));

                themeAfter = isDarkTheme(mContext);
                // Compares Boolean objects by reference; both come from autoboxing true or false,
                // which reuses the cached Boolean.TRUE and Boolean.FALSE instances. One restart
                // serves both changes.
                if (fontSizeAfter != fontSizeBefore || themeBefore != themeAfter) {
                    restartActivity();
                }

            }
        }
    }
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        mContext = this;
        if (isDarkTheme(this)) {
            this.setTheme(R.style.Theme_Dark);
        } else {
            this.setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearholidays);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager vpYearHolidays = (ViewPager) findViewById(R.id.pager);

        FragmentManager fragmentManager = getSupportFragmentManager();
        YearHolidaysFragmentPagerAdapter adaptorViewPager =
                new YearHolidaysFragmentPagerAdapter(fragmentManager);
        vpYearHolidays.setAdapter(adaptorViewPager);

        // Scans every valid year string. If several entries match, the last one wins; if none
        // matches, the pager stays on page 0. For example, if the selected year is the third
        // entry, the page is 2.
        int i = 0;
        int positionPage = 0;
        while (i < Utils.getValidYears().length) {
            if (Utils.getSelectedYear() == Integer.parseInt(Utils.getValidYears()[i])) {
                positionPage = i;
            }
            i++;
        }
        vpYearHolidays.setCurrentItem(positionPage);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.yearholidays_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Home closes the screen and returns true. Every other case breaks out of the switch and
        // lets the superclass also handle the item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_pascalia:
                startActivity(new Intent(this, PascaliaActivity.class));
                break;
            case R.id.menu_preferences:
                // Records the font size and theme before the preferences screen opens, so
                // onActivityResult can detect a change.
                fontSizeBefore = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("pref_fontsize", "16"));
                themeBefore = isDarkTheme(mContext);

                startActivityForResult(new Intent(this,
                        ApplicationPreferencesActivity.class), 1);
                break;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected final void onResume() {
        // Java evaluates the left operand first, so the cached value from the last read is
        // compared with the fresh preference, which that same call then caches. A changed theme
        // triggers a restart before super.onResume.
        if (darkTheme != isDarkTheme(mContext)) {
            restartActivity();
        }
        super.onResume();
    }
}
