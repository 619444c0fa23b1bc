/*
 * Launches MainListActivity with the same MAIN and LAUNCHER intent the home screen sends, then
 * prints the action bar title and each row of the list on screen, asserting nothing.
 */
package ro.torririo.calendarortodox;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what the first screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainListActivity.class);
        MainListActivity activity = Robolectric.buildActivity(MainListActivity.class, launcher).setup().visible().get();
        // Lets the fragments attach and fill their adapters before the list is read.
        ShadowLooper.idleMainLooper();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Of the list fragments present, only those whose menu is visible are printed, which a
            // pager sets for its current page.
            if (fragment instanceof ListFragment && fragment.isMenuVisible()) {
                ListView list = ((ListFragment) fragment).getListView();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // A null convertView makes the adapter build a fresh row for each position.
                    android.view.View row = list.getAdapter().getView(i, null, list);
                    System.out.println(text(row, R.id.item_day) + " " + text(row, R.id.item_dow) + "  "
                            + text(row, R.id.item_holiday));
                }
            }
        }
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
