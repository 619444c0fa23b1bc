/*
 * Renders each day as a list row holding the day number, weekday, month, holiday HTML and week
 * note. The row is styled as a normal day or as a holiday (weekday "D" or cross value 1), in the
 * dark or light look chosen in preferences. Text size comes from "pref_fontsize". The row matching
 * today's day and month gets a corner marker and reports the day to Utils, which
 * MainListFragment.onResume uses to notice a date change. setData replaces the adapter's contents.
 */
package ro.torririo.calendarortodox.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import ro.torririo.calendarortodox.R;
import ro.torririo.calendarortodox.provider.DataStruct;
import ro.torririo.calendarortodox.util.Utils;

public class MainListSpecialAdapter extends ArrayAdapter<DataStruct> {
	private Context mContext;
	private LayoutInflater mInflater;
	private SharedPreferences preferences;
	/**
	 * Shared by all instances and overwritten on every isDarkTheme call, so it only holds the last
	 * value read.
	 */
	private static Boolean darkTheme;

	/**
	 * Reads the "darktheme" preference on every call (false when unset), so a theme change shows
	 * on the next getView without rebuilding the adapter.
	 */
	public static boolean isDarkTheme(Context context) {
		darkTheme = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("darktheme", false);
		return darkTheme;
	}

	public MainListSpecialAdapter(Context context) {
		// getView inflates R.layout.row_element itself, so the layout passed here does not drive
		// row creation.
		super(context, R.layout.row_element);
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	public final View getView(int position, View newView, ViewGroup parent) {
		View row = newView;
		View customView = null;

		// Current month and day, used to mark today's row
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		// Calendar.MONTH is zero-based (January is 0), so today's match below works only if
		// DataStruct.getMonth() uses the same 0–11 range.
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		// Inflate the row layout unless a recycled view is given
		if (row == null) {
			customView = mInflater.inflate(R.layout.row_element, parent, false);
		} else {
			customView = row;
		}

		// Rows are recycled, so each styling step below sets both the shown and the hidden state;
		// otherwise a reused row would keep the previous day's look.
		DataStruct currentItem = getItem(position);

		TextView dayTextView = (TextView) customView.findViewById(R.id.item_day);
		TextView dowTextView = (TextView) customView.findViewById(R.id.item_dow);
		TextView monthTextView = (TextView) customView.findViewById(R.id.item_month);
		TextView holidayTextView = (TextView) customView.findViewById(R.id.item_holiday);
		TextView holidayWeekTextView = (TextView) customView.findViewById(R.id.item_holidayweek);
		View holidayWeekLineTop = customView.findViewById(R.id.item_holidayweek_line_top);
		View holidayWeekLineBottom = customView.findViewById(R.id.item_holidayweek_line_bottom);
		View layoutDay = customView.findViewById(R.id.layout_day);

		dayTextView.setText(Integer.toString(currentItem.getDay()));
		dowTextView.setText(currentItem.getDayOfWeekShort());
		monthTextView.setText(currentItem.getMonthShortToString());
		if (isDarkTheme(mContext)) {
			// String.replace changes every occurrence of "blue" in the holiday HTML to "#1589FF",
			// not just colour attributes, before it is parsed.
			holidayTextView.setText(Html.fromHtml(currentItem.getZ1Holiday().replace("blue","#1589FF")));
		} else {
			holidayTextView.setText(Html.fromHtml(currentItem.getZ1Holiday()));
		}
		// Week info text, if any
		if (currentItem.getZ1Week() != null) {
			// A null week note leaves the recycled row's old text in place, but the visibility
			// block further down hides the view in every case where that can happen.
			holidayWeekTextView.setText(Html.fromHtml(currentItem.getZ1Week()));
		}

		// The month column is shown only when getShowFullYear() returns exactly 1; any other value
		// hides it.
		if (Utils.getShowFullYear() == 1) {
			monthTextView.setVisibility(View.VISIBLE);
		} else {
			monthTextView.setVisibility(View.GONE);
		}

		/* Selected Background List Item */
		// Selected Item State
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Check actual item is normal or holiday
		if (!dowTextView.getText().toString().equals("D") && (currentItem.getZ1Cross() != 1)) {

			// Normal Item
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					mContext.getResources().getDrawable(R.drawable.item_selected));
			stateListDrawable.addState(new int[] { android.R.attr.state_activated },
					mContext.getResources().getDrawable(R.drawable.item_selected));
			stateListDrawable.addState(new int[] { android.R.attr.state_selected },
					mContext.getResources().getDrawable(R.drawable.item_selected));

			// Reached only when the weekday text just set is not "D" and the cross value is not 1.
			// For example, a Tuesday with cross 1 takes the holiday branch instead.
			customView.setBackgroundDrawable(stateListDrawable);
			if (isDarkTheme(mContext)) {
				dayTextView.setTextAppearance(mContext, R.style.StandardText_Big_Bold_DarkTheme);
				dowTextView.setTextAppearance(mContext, R.style.StandardText_Big_Bold_DarkTheme);
				holidayTextView.setTextAppearance(mContext, R.style.StandardText_DarkTheme);
				holidayWeekTextView.setTextAppearance(mContext,
						R.style.StandardText_Small_Italic_DarkTheme);

			} else {
				dayTextView.setTextAppearance(mContext, R.style.StandardText_Big_Bold_WhiteTheme);
				dowTextView.setTextAppearance(mContext, R.style.StandardText_Big_Bold_WhiteTheme);
				holidayTextView.setTextAppearance(mContext, R.style.StandardText_WhiteTheme);
				holidayWeekTextView.setTextAppearance(mContext,
						R.style.StandardText_Small_Italic_WhiteTheme);
			}

		} else {

			// Holiday Item
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					mContext.getResources().getDrawable(R.drawable.item_selected_holiday));
			stateListDrawable.addState(new int[] { android.R.attr.state_activated },
					mContext.getResources().getDrawable(R.drawable.item_selected_holiday));
			stateListDrawable.addState(new int[] { android.R.attr.state_selected },
					mContext.getResources().getDrawable(R.drawable.item_selected_holiday));

			// In both theme branches below, setBackgroundColor replaces this state-list background
			// with a plain colour, so holiday rows end up with the fixed colour.
			customView.setBackgroundDrawable(stateListDrawable);

			if (isDarkTheme(mContext)) {
				dayTextView.setTextAppearance(mContext, R.style.StandardText_Big_Red_DarkTheme_Bold);
				dowTextView.setTextAppearance(mContext, R.style.StandardText_Big_Red_DarkTheme_Bold);
				holidayTextView.setTextAppearance(mContext, R.style.StandardText_Red_DarkTheme);
				holidayWeekTextView.setTextAppearance(mContext,
						R.style.StandardText_Small_Red_DarkTheme_Italic);

				customView
						.setBackgroundColor(mContext.getResources().getColor(R.color.iron_gray));
			} else {
				dayTextView.setTextAppearance(mContext, R.style.StandardText_Big_Red_Bold);
				dowTextView.setTextAppearance(mContext, R.style.StandardText_Big_Red_Bold);
				holidayTextView.setTextAppearance(mContext, R.style.StandardText_Red);
				holidayWeekTextView.setTextAppearance(mContext,
						R.style.StandardText_Small_Red_Italic);

				customView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.floral_white));
			}

		}

		// Show week details only in case of sunday
		if ((dowTextView.getText().toString().equals("D"))) {
			// The week note and its two divider lines show only on a Sunday ("D") with a non-null,
			// non-empty note. All three are hidden otherwise, including on reused rows.
			if ((currentItem.getZ1Week() != null) && (currentItem.getZ1Week().length() > 0)) {
				holidayWeekTextView.setVisibility(View.VISIBLE);
				holidayWeekLineTop.setVisibility(View.VISIBLE);
				holidayWeekLineBottom.setVisibility(View.VISIBLE);
			} else {
				holidayWeekTextView.setVisibility(View.GONE);
				holidayWeekLineTop.setVisibility(View.GONE);
				holidayWeekLineBottom.setVisibility(View.GONE);
			}
		} else {
			holidayWeekTextView.setVisibility(View.GONE);
			holidayWeekLineTop.setVisibility(View.GONE);
			holidayWeekLineBottom.setVisibility(View.GONE);
		}

		// Modify font size
		int fontSize = Integer
				.parseInt(preferences.getString("pref_fontsize", "16"));
		// The size preference is stored as a string and parsed here, defaulting to "16" when
		// unset. A value that is not an integer makes parseInt throw.
		dayTextView.setTextSize(fontSize);
		dowTextView.setTextSize(fontSize);
		monthTextView.setTextSize(fontSize);
		holidayTextView.setTextSize(fontSize);
		// The week note is drawn two units smaller, so a setting of 16 gives 14.
		holidayWeekTextView.setTextSize(fontSize - 2);

		// Mark today's row with the corner background
		if ((currentItem.getDay() == currentDay) && (currentItem.getMonth() == currentMonth)) {
			// The row matches when both day and month equal today's. For that row the day is
			// stored through Utils.setMainListAdapterDay, which MainListFragment.onResume compares
			// with the current day to decide whether to rebuild the list.
			layoutDay.setBackground(getContext().getResources().getDrawable(
					R.drawable.corner_triangle_day));
			Utils.setMainListAdapterDay(currentDay);
		} else
			layoutDay.setBackground(null);

		return customView;
	}

	public void setData(List<DataStruct> list) {
		// Empties the adapter first, so a null list leaves it empty rather than keeping old rows.
		// Items are then added in list order.
		clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				add(list.get(i));
			}
		}
	}

}
