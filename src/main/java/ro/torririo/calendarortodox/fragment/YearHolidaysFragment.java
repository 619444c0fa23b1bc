/*
 * Shows one year's holiday list as HTML-formatted text. The year is chosen by the "current_page"
 * argument, which is used as an index into Utils.getValidYears(). onCreate stores the context, the
 * default preferences and that index. onCreateView then inflates the layout, renders the text and
 * applies the font-size preference.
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
import ro.torririo.calendarortodox.util.Utils;

public class YearHolidaysFragment extends Fragment {

    private SharedPreferences preferences;
    private Context mContext;

    private int mCurrentPage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The fragment must be created with an arguments Bundle, because calling getInt on a null
        // Bundle throws. When the key is absent, page 0 selects the first valid year.
        mCurrentPage = getArguments().getInt("current_page", 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_yearholidays, container, false);

        TextView textView = (TextView) root.findViewById(R.id.TextView_YearHolidaysText);
        // mCurrentPage must be a valid index into the valid-years array. For example, page 2
        // renders the third year, and an index past the end throws ArrayIndexOutOfBoundsException.
        textView.setText(Html.fromHtml(Utils.getYearHolidaysToString(mContext, Utils.getValidYears()[mCurrentPage])));

        TextView textViewHeader = (TextView) root.findViewById(R.id.TextView_YearHolidaysTitle);

        // Set the font size from the application preference
        textView.setTextSize(Integer.parseInt(preferences.getString("pref_fontsize", "16")));        return root;
    }
}
