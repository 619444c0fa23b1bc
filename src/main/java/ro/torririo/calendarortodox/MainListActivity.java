/*
 * Launcher screen that keeps the selected year, month and day in Utils and shows them in a
 * ViewPager with one page per valid year. onCreate loads the valid years, opens the data source
 * and selects today, or January 1 of the first valid year, before it builds the pager. The menu
 * and page swipes change the selection through showMonth, and search replaces the list with
 * matches. Both rebuild the shared list data and ask every existing year page to redraw. A changed
 * theme or font size restarts the activity so the new style applies.
 */
package ro.torririo.calendarortodox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.Calendar;

import ro.torririo.calendarortodox.adapter.MainListFragmentPagerAdapter;
import ro.torririo.calendarortodox.fragment.ItemDetailFragment;
import ro.torririo.calendarortodox.fragment.MainListFragment;
import ro.torririo.calendarortodox.receiver.AlarmReceiver;
import ro.torririo.calendarortodox.util.Utils;
import ro.torririo.calendarortodox.util.Values;

/**
 * Launcher screen: the days of the selected month, in a pager with one page per valid year.
 */
public class MainListActivity extends AppCompatActivity implements MainListFragment.Callbacks,
        SearchDialog.SearchDialogListener {
    /**
     * The last value read by isDarkTheme, shared by all instances. onResume compares it with a
     * fresh read to notice a theme change made on another screen.
     */
    private static Boolean darkTheme;

    /**
     * Reads the dark-theme setting (default false) and, as a side effect, stores it in darkTheme.
     */
    public static boolean isDarkTheme(Context context) {
        darkTheme = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Values.SETTINGS_DARKTHEME, false);
        return darkTheme;
    }

    /**
     * Font size and theme captured just before preferences open. onActivityResult compares them
     * with the new values.
     */
    private int fontSizeBefore;
    private boolean themeBefore;
    private ViewPager vpMainList;

    private int getFontSize() {
        // The font size is stored as a string, default "16". A stored value that is not an integer
        // would make parseInt throw.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(Values.SETTINGS_FONTSIZE, "16"));
    }

    private int getYearPage() {
        // The pager page of the selected year is its index among the valid year strings, or -1
        // when the year is not listed. With valid years 2026 and 2027 and 2027 selected, the
        // result is 1.
        return Arrays.asList(Utils.getValidYears()).indexOf(Integer.toString(Utils.getSelectedYear()));
    }

    /**
     * Moves the selected month by step; past December or before January it moves to the
     * neighbouring year's page, and stays where it is when that year is not valid.
     */
    private void moveMonth(int step) {
        int month = Utils.getSelectedMonth() + step;
        int year = Utils.getSelectedYear();
        if (month < Calendar.JANUARY || month > Calendar.DECEMBER) {
            // step is +1 or -1 from the menu, so leaving the year range moves one year in the same
            // direction.
            year += step;
            // Returning before any setter leaves month and year untouched, so at the first or last
            // valid year the menu has no effect.
            if (!Utils.checkYearValidity(year)) {
                return;
            }
            // Calendar months run 0 to 11. December (11) + 1 = 12 gives (12 + 12) % 12 = 0,
            // January. January (0) - 1 = -1 gives (-1 + 12) % 12 = 11, December.
            month = (month + 12) % 12;
        }
        Utils.setSelectedMonth(month);
        Utils.setSelectedYear(year);
        showMonth();
        // The pager moves after showMonth. Its page listener then finds the page's year already
        // selected and does not rebuild the list a second time.
        vpMainList.setCurrentItem(getYearPage());
    }

    private void restartActivity() {
        // The original intent is reused, so the restarted screen is launched the same way.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Shows the days of the selected month, with its name and year as the title.
     */
    private void showMonth() {
        // updateMonthData runs first so that getMonthHolidays reads the newly selected month. The
        // flag 0 marks month view; search sets 1.
        Utils.updateMonthData();
        Utils.setListViewData(Utils.getMonthHolidays());
        Utils.setShowFullYear(0);
        setTitle(Values.getMonthFullToString(Utils.getSelectedMonth()) + " " + Utils.getSelectedYear());
        updateLists();
    }

    /**
     * The year pages already created show the shared list data again.
     */
    private void updateLists() {
        // Only fragments the manager currently holds get updateView.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainListFragment) {
                ((MainListFragment) fragment).updateView();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the preferences screen; a new theme or font size needs a new screen.
        if (requestCode == 1 && resultCode == RESULT_OK
                && (getFontSize() != fontSizeBefore || isDarkTheme(this) != themeBefore)) {
            restartActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate; this call also fills darkTheme for
        // onResume.
        if (isDarkTheme(this)) {
            this.setTheme(R.style.Theme_Dark);
        } else {
            this.setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        // The same pager with a title strip as the year holidays screen.
        setContentView(R.layout.activity_yearholidays);

        // The valid years must be set before the year check and before getYearPage, which index
        // into them.
        Utils.setValidYears(getResources().getStringArray(R.array.valid_years));
        Utils.openDataSource(getApplicationContext());
        Calendar today = Utils.getTodayCalendar();
        // The current month is stored even when today's year is outside the valid years.
        Utils.setCurrentMonth(today.get(Calendar.MONTH));
        if (Utils.checkCurrentYearValidity()) {
            Utils.setSelectedYear(today.get(Calendar.YEAR));
            Utils.setSelectedMonth(today.get(Calendar.MONTH));
            Utils.setSelectedDay(today.get(Calendar.DAY_OF_MONTH));
        } else {
            // Fallback when today's year is not valid, for example a launch in 2031 opens January
            // of the first listed year.
            Utils.setSelectedYear(Integer.parseInt(Utils.getValidYears()[0]));
            Utils.setSelectedMonth(Calendar.JANUARY);
            Utils.setSelectedDay(1);
        }
        showMonth();

        vpMainList = (ViewPager) findViewById(R.id.pager);
        vpMainList.setAdapter(new MainListFragmentPagerAdapter(getSupportFragmentManager()));
        // The page is set before the listener is added, so the initial selection does not trigger
        // onPageSelected and a second showMonth.
        vpMainList.setCurrentItem(getYearPage());
        vpMainList.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position indexes the valid year strings, e.g. page 1 is the second
                // listed year.
                int year = Integer.parseInt(Utils.getValidYears()[position]);
                // moveMonth has already selected the year of the page it turns to.
                if (year != Utils.getSelectedYear()) {
                    Utils.setSelectedYear(year);
                    showMonth();
                }
            }
        });

        // Schedules on every creation. The second argument is the notification switch, default on,
        // and with false SetAlarm schedules nothing.
        new AlarmReceiver().SetAlarm(this, PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(Values.SETTINGS_NOTIFICATIONS, true));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mainlist_menu, menu);
        return true;
    }

    @Override
    public void onFinishEditDialog(String search_str) {
        // The search results replace the month list. Flag 1 marks the whole-year view, and the
        // title keeps only the year because the rows span months.
        Utils.setListViewData(Utils.getSearchedData(search_str));
        Utils.setShowFullYear(1);
        setTitle(Integer.toString(Utils.getSelectedYear()));
        updateLists();
    }

    @Override
    public void onItemSelected(int position) {
        Intent detailIntent = new Intent(this, ItemDetailActivity.class);
        // The row's position in the shown list becomes the detail pager's start page.
        detailIntent.putExtra(ItemDetailFragment.ARG_ITEM_ID, position);
        startActivity(detailIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                new SearchDialog().show(getSupportFragmentManager(), "search");
                return true;
            case R.id.menu_previous:
                moveMonth(-1);
                return true;
            case R.id.menu_next:
                moveMonth(1);
                return true;
            case R.id.menu_yearholidays:
                startActivity(new Intent(this, YearHolidaysActivity.class));
                return true;
            case R.id.menu_pascalia:
                startActivity(new Intent(this, PascaliaActivity.class));
                return true;
            case R.id.menu_preferences:
                // Captured before preferences open, so onActivityResult can tell whether a restart
                // is needed. Request code 1 identifies that screen there.
                fontSizeBefore = getFontSize();
                themeBefore = isDarkTheme(this);
                startActivityForResult(new Intent(this, ApplicationPreferencesActivity.class), 1);
                return true;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // As in YearHolidaysActivity: a theme changed on another screen restarts this one.
        if (darkTheme != isDarkTheme(this)) {
            // Java evaluates the left operand first, so the old darkTheme is compared before
            // isDarkTheme overwrites it. It is never null here because onCreate has already read
            // it.
            restartActivity();
        }
        // Restarting before super.onResume avoids finishing working on a screen that is about to
        // be replaced.
        super.onResume();
    }
}
