/*
 * Shows the full details of one day, taken from the shared Utils.getListViewData() list at the
 * index passed under ARG_ITEM_ID. onCreate reads that index and the preferences. onCreateView
 * fills in the holiday, special and week texts, styles them for holiday or normal day in the
 * chosen theme, loads the holiday details on first use, and applies the font-size preference. With
 * no index or no list, the empty layout is returned as is.
 */
package ro.torririo.calendarortodox.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ro.torririo.calendarortodox.R;
import ro.torririo.calendarortodox.provider.DataStruct;
import ro.torririo.calendarortodox.util.Utils;

/**
 * A fragment showing the details of a single day.
 */
public class ItemDetailFragment extends Fragment {

	/**
	 * The value stored under this key is an index into Utils.getListViewData(), as
	 * ItemDetailFragmentPagerAdapter sets it.
	 */
	public static final String ARG_ITEM_ID = "position";

	private Context mContext;
	/**
	 * -1 marks "no index given"; onCreateView then fills nothing.
	 */
	private int item = -1;
	private SharedPreferences preferences;
	private static Boolean darkTheme;

	/**
	 * Re-reads the "darktheme" preference (false when unset) on every call; the static field just
	 * keeps the last result.
	 */
	public static boolean isDarkTheme(Context context) {
		darkTheme = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("darktheme", false);
		return darkTheme;
	}

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation changes).
	 */
	public ItemDetailFragment() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The context comes from the host activity. onCreate runs after the fragment is attached,
		// so the context is available here.
		mContext = getActivity();
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

		// getArguments() is dereferenced directly, so the fragment must be created with an
		// arguments Bundle, as the pager adapter does.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			item = getArguments().getInt(ARG_ITEM_ID);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);

		// Fill in the details of the selected day
		if ((item != -1) && (Utils.getListViewData() != null)) {

			// Looks up the view in the parent container rather than in this fragment's layout, and
			// hides it when it exists there.
			if (container.findViewById(R.id.detail_item_Logo) != null) {
				container.findViewById(R.id.detail_item_Logo).setVisibility(View.GONE);
			}
			TextView holidayTextView = (TextView) rootView.findViewById(R.id.item_holiday);
			TextView holidaySpecialTextView = (TextView) rootView.findViewById(R.id.item_holidayspecial);
			TextView holidayWeekTextView = (TextView) rootView.findViewById(R.id.item_holidayweek);
			View viewDetailsLayout = rootView.findViewById(R.id.item_full_day_details);
			View holidayWeekLineTop = rootView.findViewById(R.id.item_holidayweek_line_top);
			View holidayWeekLineBottom = rootView.findViewById(R.id.item_holidayweek_line_bottom);

			// get(item) throws if the index is past the list's end, for example when the list was
			// replaced by a shorter one after the pager counted its pages.
			DataStruct currentItem = Utils.getListViewData().get(item);

			if (isDarkTheme(mContext)) {
				holidayTextView.setText(Html.fromHtml(currentItem.getZ1Holiday().replace("blue", "#1589FF")));
			} else {
				holidayTextView.setText(Html.fromHtml(currentItem.getZ1Holiday()));
			}
			// The special-text view is hidden only when the text is exactly the empty string; any
			// other value is shown.
			if (!"".equals(currentItem.getZ1Special())) {
				holidaySpecialTextView.setText(currentItem.getZ1Special());
				holidaySpecialTextView.setVisibility(View.VISIBLE);
			} else {
				holidaySpecialTextView.setVisibility(View.GONE);
			}
			if (currentItem.getZ1Week() != null) {
				holidayWeekTextView.setText(Html.fromHtml(currentItem.getZ1Week()));
			}

			// Check actual item is normal or holiday
			if ((currentItem.getZ1Cross() == 1) || (currentItem.getDayOfWeekShort().equals("D"))) {
				if (isDarkTheme(mContext)) {
					viewDetailsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.row_background_color_holiday));
					holidayTextView.setTextAppearance(getActivity(), R.style.StandardText_Red_DarkTheme);
					holidaySpecialTextView.setTextAppearance(getActivity(), R.style.StandardText_Small_Red_DarkTheme_Italic);
					holidayWeekTextView.setTextAppearance(getActivity(), R.style.StandardText_Small_Red_DarkTheme_Italic);

				} else {
					viewDetailsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.row_background_color_holiday));
					holidayTextView.setTextAppearance(getActivity(), R.style.StandardText_Red);
					holidaySpecialTextView.setTextAppearance(getActivity(), R.style.StandardText_Small_Red_Italic);
					holidayWeekTextView.setTextAppearance(getActivity(), R.style.StandardText_Small_Red_Italic);

				}
			} else {
				if (isDarkTheme(mContext)) {
					viewDetailsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.row_background_color));
					holidayTextView.setTextAppearance(getActivity(), R.style.StandardText_DarkTheme);
					holidaySpecialTextView.setTextAppearance(getActivity(), R.style.StandardText_Small_Italic_DarkTheme);
					holidayWeekTextView.setTextAppearance(getActivity(), R.style.StandardText_Small_Italic_DarkTheme);
				} else {
					viewDetailsLayout.setBackgroundColor(mContext.getResources().getColor(R.color.row_background_color));
					holidayTextView.setTextAppearance(getActivity(), R.style.StandardText_WhiteTheme);
					holidaySpecialTextView.setTextAppearance(getActivity(), R.style.StandardText_Small_Italic_WhiteTheme);
					holidayWeekTextView.setTextAppearance(getActivity(), R.style.StandardText_Small_Italic_WhiteTheme);
				}
			}

			// Show week details only in case of sunday
			if (currentItem.getDayOfWeekShort().equals("D")) {
				// Only null hides the week note here, so, unlike the list row, an empty week
				// string on a Sunday still shows the view and its two lines.
				if ((currentItem.getZ1Week() != null)) {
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

			// Load the holiday details on first use
			if (currentItem.getHolidayDetails() == null) {
				// The details are stored in the shared DataStruct, so they are loaded once per day
				// entry and reused on later visits to that page.
				Utils.setHolidayDetailsInStruct(mContext, currentItem);
			}
			TextView holidayDetailsTextView = (TextView) rootView.findViewById(R.id.item_holiday_details);
			if(isDarkTheme(mContext)) {
				holidayDetailsTextView.setTextAppearance(getActivity(), R.style.StandardText_DarkTheme);
			} else {
				holidayDetailsTextView.setTextAppearance(getActivity(), R.style.StandardText_WhiteTheme);
			}
			holidayDetailsTextView.setText(Html.fromHtml(currentItem.getHolidayDetails()));

			// Modify font size
			int fontSize = Integer
					.parseInt(preferences.getString("pref_fontsize", "16"));
			holidayTextView.setTextSize(fontSize);
			holidaySpecialTextView.setTextSize(fontSize);
			holidayWeekTextView.setTextSize(fontSize);
			holidayDetailsTextView.setTextSize(fontSize);

		}
		return rootView;
	}
}
