/*
 * Builds one list page per year string in Utils.getValidYears(). The page count is fixed when the
 * adapter is created. Each page is a new MainListFragment given its position under "current_page",
 * and its title is the year at that same index.
 */
package ro.torririo.calendarortodox.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ro.torririo.calendarortodox.fragment.MainListFragment;
import ro.torririo.calendarortodox.util.Utils;

public class MainListFragmentPagerAdapter extends FragmentPagerAdapter {

	/* Pages Count */
	private final int pageCount = Utils.getValidYears().length;

	// Constructor
	public MainListFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public final int getCount() {
		// Get Pages Count
		return pageCount;
	}

	@Override
	public final Fragment getItem(int position) {
		// Return the Fragment associated with a specified position
        Fragment fragment = new MainListFragment();
        Bundle args = new Bundle();

        // The key is a string literal, so any code reading the page number must use exactly
        // "current_page".
        args.putInt("current_page", position);
        fragment.setArguments(args);

        return fragment;
	}

	// Get Pages Title from Year List
	@Override
	public final CharSequence getPageTitle(int position) {
		// Uses the same index as getItem, so page n is titled with the n-th valid year.
		return Utils.getValidYears()[position];
	}

}
