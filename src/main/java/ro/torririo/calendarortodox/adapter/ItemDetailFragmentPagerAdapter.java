/*
 * Supplies a pager with one detail page per entry of the shared day list from
 * Utils.getListViewData(). The page count is taken once, in the constructor, while titles are read
 * from the list each time they are asked for. Each page is a new ItemDetailFragment told its list
 * index through its arguments.
 */
package ro.torririo.calendarortodox.adapter;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ro.torririo.calendarortodox.fragment.ItemDetailFragment;
import ro.torririo.calendarortodox.util.Utils;

public class ItemDetailFragmentPagerAdapter extends FragmentPagerAdapter {

	private static final String DEBUG_TAG = "ItemDetailFPA";
	private int pageCount = 0;

	// Constructor
	public ItemDetailFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		try {
			// If getting the list or its size throws, the error is logged and pageCount stays 0,
			// so the pager shows no pages.
			pageCount = Utils.getListViewData().size();
		} catch (Exception e) {
			Log.e(DEBUG_TAG, "pageCount= " + pageCount);
		}
	}

	// Get Pages Count
	@Override
	public final int getCount() {
		return pageCount;
	}

	// Return the Fragment associated with a specified position.
	@Override
	public final Fragment getItem(int position) {
		Fragment fragment = new ItemDetailFragment();
		Bundle args = new Bundle();
		// The position doubles as the index into Utils.getListViewData(), which ItemDetailFragment
		// reads back under ARG_ITEM_ID.
		args.putInt(ItemDetailFragment.ARG_ITEM_ID, position);
		fragment.setArguments(args);
		return fragment;
	}

	// Get Pages Title from List
	@Override
	public final CharSequence getPageTitle(int position) {

		// Joins the entry's short weekday, day number, full month name and year into "<dow>, <day>
		// <month> <year>". A position past the list's current end throws.
		return Utils.getListViewData().get(position).getDayOfWeekShort() + ", "
				+ Utils.getListViewData().get(position).getDay() + " "
				+ Utils.getListViewData().get(position).getMonthFullToString() + " "
				+ Utils.getListViewData().get(position).getYear();
	}

}
