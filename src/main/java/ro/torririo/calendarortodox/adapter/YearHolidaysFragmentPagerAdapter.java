package ro.torririo.calendarortodox.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ro.torririo.calendarortodox.fragment.YearHolidaysFragment;
import ro.torririo.calendarortodox.util.Utils;

/**
 * One holiday page per valid year, read once at construction.
 */
public class YearHolidaysFragmentPagerAdapter extends FragmentPagerAdapter {

	/* Pages Count */
	private final int pageCount = Utils.getValidYears().length;

	// Constructor
	public YearHolidaysFragmentPagerAdapter(FragmentManager fm) {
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
        Fragment fragment = new YearHolidaysFragment();
        Bundle args = new Bundle();

        // Only the page index is passed under "current_page"; the fragment maps it to a year.
        args.putInt("current_page", position);
        fragment.setArguments(args);

        return fragment;
	}

	// Get Pages Title from Year List
	@Override
	public final CharSequence getPageTitle(int position) {
		// Position must be below the length of the valid years array.
		return Utils.getValidYears()[position];
	}

}
