/*
 * Robolectric checks that drive MainListActivity and ItemDetailActivity as a user would: launching
 * on a fixed today, reading rows of the current year page, using the menu, swiping, tapping a row
 * and searching. ShadowToday replaces Utils.getTodayCalendar, which is why the util package is
 * instrumented, and each launch sets its static today before the activity is built. The helpers
 * find the ListFragment of the pager's current page and inflate rows through the list adapter.
 * They idle the main looper first so pending fragment work has run.
 */
package ro.torririo.calendarortodox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import ro.torririo.calendarortodox.fragment.ItemDetailFragment;
import ro.torririo.calendarortodox.util.Utils;

/**
 * J1-J4: the month list, month and year change, day details and search, from the launcher.
 * Today is fixed through a shadow of Utils.getTodayCalendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainListActivityTest.ShadowToday.class, instrumentedPackages = "ro.torririo.calendarortodox.util")
public class MainListActivityTest {

    @Implements(Utils.class)
    public static class ShadowToday {
        /**
         * Static and shared by all launches; it must be set before onCreate asks for today.
         */
        static Calendar today;

        @Implementation
        protected static Calendar getTodayCalendar() {
            // A clone is returned so a caller that changes the calendar cannot move the fixed date
            // for later calls.
            return (Calendar) today.clone();
        }
    }

    /**
     * month is a 0-based Calendar constant.
     */
    static MainListActivity launch(int year, int month, int day) {
        ShadowToday.today = new GregorianCalendar(year, month, day);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainListActivity.class);
        // setup runs the create, start and resume steps, so onCreate has already selected the
        // month.
        return Robolectric.buildActivity(MainListActivity.class, launcher).setup().visible().get();
    }

    static ListView list(MainListActivity activity) {
        // Idling lets pending fragment transactions commit, so the year pages exist.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.pager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The pager may keep neighbouring pages alive, so the page whose "current_page"
            // argument equals the current item is picked.
            if (fragment instanceof ListFragment && fragment.getArguments().getInt("current_page") == pager.getCurrentItem()) {
                return ((ListFragment) fragment).getListView();
            }
        }
        throw new AssertionError("no list on the current page");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        // A fresh row view, with no recycled view, built for inspection only.
        return list.getAdapter().getView(position, null, list);
    }

    static String title(MainListActivity activity) {
        // The title set through setTitle is read from the action bar.
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void monthListShowsTodaysMonth() {
        MainListActivity activity = launch(2027, Calendar.MARCH, 15);
        ListView list = list(activity);

        // March 2027 lands on page 1 because 2027 is the second valid year.
        assertEquals("Martie 2027", title(activity));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(31, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.item_day));
        // The first row is day 1 with its short week day letter.
        assertEquals("L", text(first, R.id.item_dow));
        View feast = row(list, 24);
        // Row 24 is day 25, by 0-based positions.
        assertTrue(text(feast, R.id.item_holiday).startsWith("\u2020 Buna Vestire"));
        // Today, the 15th, is selected at position 14.
        assertEquals(14, list.getSelectedItemPosition());
    }

    @Test
    public void invalidYearFallsBackToJanuaryOfTheFirstValidYear() {
        // 2031 is not a valid year, so the fallback to the first valid year applies.
        MainListActivity activity = launch(2031, Calendar.MAY, 5);

        assertEquals("Ianuarie 2026", title(activity));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(31, list(activity).getAdapter().getCount());
    }

    @Test
    public void menuMovesMonthAcrossTheYearAndSwipeChangesYear() {
        MainListActivity activity = launch(2026, Calendar.DECEMBER, 12);
        ViewPager pager = activity.findViewById(R.id.pager);

        // December + 1 crosses into 2027, moving the pager to page 1.
        shadowOf(activity).clickMenuItem(R.id.menu_next);
        assertEquals("Ianuarie 2027", title(activity));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("V", text(row(list(activity), 0), R.id.item_dow));

        shadowOf(activity).clickMenuItem(R.id.menu_previous);
        assertEquals("Decembrie 2026", title(activity));
        assertEquals(0, pager.getCurrentItem());

        // A swipe to page 1 keeps December and changes only the year.
        pager.setCurrentItem(1);
        assertEquals("Decembrie 2027", title(activity));
        assertEquals(31, list(activity).getAdapter().getCount());
        assertEquals("V", text(row(list(activity), 30), R.id.item_dow));
    }

    @Test
    public void monthStopsAtTheEndsOfTheValidYears() {
        MainListActivity activity = launch(2026, Calendar.JANUARY, 10);
        // January of the first valid year has no previous month, so nothing changes.
        shadowOf(activity).clickMenuItem(R.id.menu_previous);
        assertEquals("Ianuarie 2026", title(activity));

        activity = launch(2027, Calendar.DECEMBER, 10);
        // December of the last valid year has no next month, so nothing changes.
        shadowOf(activity).clickMenuItem(R.id.menu_next);
        assertEquals("Decembrie 2027", title(activity));
    }

    @Test
    public void tappedRowOpensItsDayDetails() {
        MainListActivity activity = launch(2026, Calendar.DECEMBER, 12);
        ListView list = list(activity);
        // Position 24 is day 25 of the shown month.
        list.performItemClick(row(list, 24), 24, 24);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(24, started.getIntExtra(ItemDetailFragment.ARG_ITEM_ID, -1));

        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, started).setup().visible().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        // The detail pager opens on the position sent in the extra.
        assertEquals(24, pager.getCurrentItem());
        assertEquals("V, 25 Decembrie 2026", pager.getAdapter().getPageTitle(24));
        // ViewPager children are not ordered by position, so the page is found by its fragment.
        View page = pager.getChildAt(findPage(pager, 24));
        assertTrue(text(page, R.id.item_holiday).contains("Nașterea Domnului"));
        assertTrue(text(page, R.id.item_holiday_details).contains("Betleemul"));

        pager.setCurrentItem(25);
        // Idling lets the newly selected page's fragment be created.
        ShadowLooper.idleMainLooper();
        assertEquals("S, 26 Decembrie 2026", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertTrue(text(pager.getChildAt(findPage(pager, 25)), R.id.item_holiday).contains("Soborul Maicii Domnului"));
    }

    private static int findPage(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Only children that are day detail pages are considered.
            if (child.findViewById(R.id.item_holiday) != null
                    && ((androidx.fragment.app.FragmentActivity) pager.getContext()).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView() == child) {
                return i;
            }
        }
        throw new AssertionError("page " + position + " not shown");
    }

    static void search(MainListActivity activity, String text) {
        // Opens the search dialog, enters the text, presses search and idles so the results reach
        // the list.
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        ((EditText) dialog.getDialog().findViewById(R.id.txt_search)).setText(text);
        ((Button) dialog.getDialog().findViewById(R.id.btn_search)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchListsMatchingDaysOfTheSelectedYearWithTheirMonth() {
        MainListActivity activity = launch(2026, Calendar.DECEMBER, 12);
        // Mixed case on purpose: every row must match once lower-cased.
        search(activity, "IOAN botezătorul");
        ListView list = list(activity);

        assertTrue(list.getAdapter().getCount() > 5);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(text(row(list, i), R.id.item_holiday).toLowerCase().contains("ioan botezătorul"));
        }
        View first = row(list, 0);
        // Search rows span months, so the month column is shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_month).getVisibility());
        assertEquals("Ian", text(first, R.id.item_month));
        assertEquals("7", text(first, R.id.item_day));
    }

    @Test
    public void emptySearchListsTheWholeYearAndNoMatchListsNothing() {
        MainListActivity activity = launch(2027, Calendar.JUNE, 1);
        search(activity, "");
        // An empty search lists every day of 2027, which has 365 days.
        assertEquals(365, list(activity).getAdapter().getCount());

        search(activity, "qqq");
        // A string with no match gives an empty list.
        assertEquals(0, list(activity).getAdapter().getCount());

        // Moving the month leaves the search view. July's rows come back in month view, where the
        // month column is gone.
        shadowOf(activity).clickMenuItem(R.id.menu_next);
        assertEquals("Iulie 2027", title(activity));
        assertEquals(View.GONE, row(list(activity), 0).findViewById(R.id.item_month).getVisibility());
    }
}
