package ro.torririo.calendarortodox.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ro.torririo.calendarortodox.adapter.MainListSpecialAdapter;
import ro.torririo.calendarortodox.provider.DataStruct;
import ro.torririo.calendarortodox.util.Utils;

/**
 * Month list of days; the host activity is told of clicks through Callbacks.
 */
public class MainListFragment extends ListFragment {

	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	private MainListSpecialAdapter adapter;

	/**
	 * Starts as the no-op callbacks so clicks before attach or after detach do nothing.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	private int mActivatedPosition = ListView.INVALID_POSITION;
	private ListView lv;

	/**
	 * A callback interface that all activities containing this fragment must implement. This mechanism allows activities to be notified of item selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(int position);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(int position) {
		}
	};

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be given the 'activated' state when touched.
	 */
	public final void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	/**
	 * INVALID_POSITION clears the previously checked row instead of checking a new one.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	/**
	 * Builds a new adapter each time, so the list shows the current contents of the shared data.
	 */
	public final void updateView() {
		List<DataStruct> list = Utils.getListViewData();

		adapter = new MainListSpecialAdapter(getActivity());
		adapter.setData(list);
		setListAdapter(adapter);
	}

	/**
	 * Converts each day into a string map; fields that are null are stored as null values.
	 */
	public final ArrayList<HashMap<String, String>> myList(List<DataStruct> days) {
		ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();

		for (DataStruct day : days) {

			HashMap<String, String> map = new HashMap<String, String>();

			map.put("day", Integer.toString(day.getDay()));
			map.put("dow", day.getDayOfWeekShort());
			map.put("month", day.getMonthShortToString());
			map.put("holiday", day.getZ1Holiday());
			map.put("holidayspecial", day.getZ1Special());
			map.put("holidayweek", day.getZ1Week());
			map.put("cross", day.getZ1CrossToString());
			map.put("crossvalue", Integer.toString(day.getZ1Cross()));

			myList.add(map);
		}
		return myList;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is set before the view exists, so the list has its rows when first shown.
		updateView();
	}

	@Override
	public final void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public final void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// Notify the active callbacks interface (the activity, if the
		// fragment is attached to one) that an item has been selected.
		mCallbacks.onItemSelected(position);

	}

	@Override
	public void onResume() {
		super.onResume();
		int currentDay = Utils.getTodayCalendar().get(Calendar.DAY_OF_MONTH);
		// Zero means no row for today has been drawn yet, so no rebuild is forced.
		int mainListAdapterDay = Utils.getMainListAdapterDay();

		// Rebuild the list if the day changed since it was last drawn
		if (mainListAdapterDay != 0) {
			if (currentDay != mainListAdapterDay)
				updateView();
		}
		// Scroll to today only when the current month is shown
		if (Utils.getSelectedMonth() == Utils.getCurrentMonth()) {
			// Rows are one per day from the first of the month, so day d is at index d - 1, e.g.
			// day 15 is row 14.
			lv.setSelection(currentDay - 1);
		}

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Enable fading edges efects
		lv = getListView();
		// The fading edge length is in pixels.
		lv.setFadingEdgeLength(15);
		lv.setVerticalFadingEdgeEnabled(true);
		lv.setVerticalScrollBarEnabled(false);

		// Set divider of list
		lv.setDivider(new ColorDrawable(0xFF000000));
		lv.setDividerHeight(1);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			// A restored selection takes precedence over scrolling to the selected day.
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		} else {
			// Scroll to the selected day
			lv.setSelection(Utils.getSelectedDay() - 1);
		}
	}
}
