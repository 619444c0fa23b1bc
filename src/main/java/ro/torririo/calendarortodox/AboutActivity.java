/*
 * Reuses PascaliaActivity's text screen to show the about file. It overrides only the file name
 * and sets the app version string as the screen title.
 */
package ro.torririo.calendarortodox;

import android.os.Bundle;

import ro.torririo.calendarortodox.model.InstallationDetails;

/**
 * Shows assets/other/about.xml the way PascaliaActivity shows the Easter dates.
 */
public class AboutActivity extends PascaliaActivity {

    @Override
    protected String getFileName() {
        return "about";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(InstallationDetails.getAppVersionString());
    }
}
