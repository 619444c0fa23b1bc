/*
 * Renders an HTML text file, chosen by getFileName, into a TextView, under the dark or light theme
 * and at the font size from settings. Subclasses such as AboutActivity override only getFileName
 * to show another file. The up button closes the screen.
 */
package ro.torririo.calendarortodox;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ro.torririo.calendarortodox.fragment.ItemDetailFragment;
import ro.torririo.calendarortodox.util.Utils;
import ro.torririo.calendarortodox.util.Values;

/**
 * Shows the Easter dates of assets/other/pascalia.xml at the font size from settings.
 */
public class PascaliaActivity extends AppCompatActivity {

    /**
     * The file under assets/other that this screen shows, without extension.
     */
    protected String getFileName() {
        // Used only as the name passed to Utils.getFileToString.
        return "pascalia";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before super.onCreate, so the views are built with it.
        if (ItemDetailFragment.isDarkTheme(this)) {
            this.setTheme(R.style.Theme_Dark);
        } else {
            this.setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textView = (TextView) findViewById(R.id.text);
        // The file's HTML markup becomes styled text through Html.fromHtml.
        textView.setText(Html.fromHtml(Utils.getFileToString(this, getFileName())));
        // The setting is a string, default "16". TextView.setTextSize(float) treats the number as
        // scaled pixels, so 16 means 16sp.
        textView.setTextSize(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(Values.SETTINGS_FONTSIZE, "16")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
