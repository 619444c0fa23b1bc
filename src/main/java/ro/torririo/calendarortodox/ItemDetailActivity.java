/*
 * Hosts a ViewPager of day detail pages, themed by the dark-theme setting. It opens on the page
 * whose index arrives in the ARG_ITEM_ID extra, and the up button closes it.
 */
package ro.torririo.calendarortodox;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import ro.torririo.calendarortodox.adapter.ItemDetailFragmentPagerAdapter;
import ro.torririo.calendarortodox.fragment.ItemDetailFragment;

/**
 * Pages through the days of the shown list, opened on the tapped one.
 */
public class ItemDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ItemDetailFragment.isDarkTheme(this)) {
            this.setTheme(R.style.Theme_Dark);
        } else {
            this.setTheme(R.style.Theme_Light);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearholidays);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager vpItemDetail = (ViewPager) findViewById(R.id.pager);
        vpItemDetail.setAdapter(new ItemDetailFragmentPagerAdapter(getSupportFragmentManager()));
        // The extra is the tapped row's position in the list screen, so row 24 opens page 24.
        // Without the extra the pager starts at page 0.
        vpItemDetail.setCurrentItem(getIntent().getIntExtra(ItemDetailFragment.ARG_ITEM_ID, 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes this screen, returning to whichever screen started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
