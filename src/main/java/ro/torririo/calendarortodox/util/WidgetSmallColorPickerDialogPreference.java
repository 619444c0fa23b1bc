/*
 * Implements a settings dialog for picking the small widget's background as an ARGB colour. Four
 * seekbars cover red, green, blue and transparency, each on a 0–100 scale. The constructor takes a
 * default colour from the WidgetModel of the widget being configured, or
 * Values.STANDARD_BACKGROUND when no widget id is set. When the dialog opens, it loads any saved
 * value, sets the bars from it and repaints the dialog as the bars move. Only OK copies the
 * pending changedColor into color and saves it; Cancel leaves the saved value unchanged.
 */
package ro.torririo.calendarortodox.util;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import ro.torririo.calendarortodox.R;
import ro.torririo.calendarortodox.WidgetSmallConfigurationActivity;
import ro.torririo.calendarortodox.provider.WidgetModel;

public class WidgetSmallColorPickerDialogPreference extends DialogPreference {

    private SeekBar redSeekBar;
    private SeekBar greenSeekBar;
    private SeekBar blueSeekBar;
    private SeekBar transparencySeekBar;
    /**
     * color is the committed colour; changedColor is the pending choice shown while the dialog is
     * open.
     */
    private int color;
    private int changedColor;
    WidgetModel wdm = null;

    public WidgetSmallColorPickerDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An id of 0 is taken to mean that no widget is being configured. The static context and
        // id of WidgetSmallConfigurationActivity must be set before this preference is inflated.
        if (WidgetSmallConfigurationActivity.getWidgetSmallId() != 0) {
            wdm = WidgetModel.getWidgetModel(WidgetSmallConfigurationActivity.getmContext(), WidgetSmallConfigurationActivity.getWidgetSmallId());
        }

        if (wdm != null) {
            color = wdm.getColor();
        } else {
            color = Values.STANDARD_BACKGROUND;
        }
        changedColor = color;
    }

    @Override
    protected final View onCreateDialogView() {
        View v = super.onCreateDialogView();
        // Starts from the colour stored by an earlier OK, which the widget shows.
        color = getPersistedInt(color);
        changedColor = color;
        v.setBackgroundColor(color);

        // Initialise Seek Bar etc.
        redSeekBar = (SeekBar) v.findViewById(R.id.seekbar_red);
        greenSeekBar = (SeekBar) v.findViewById(R.id.seekbar_green);
        blueSeekBar = (SeekBar) v.findViewById(R.id.seekbar_blue);
        transparencySeekBar = (SeekBar) v.findViewById(R.id.seekbar_transparency);

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        // Set progress of transparency seekbar using old color, on a 0-100 scale
        transparencySeekBar.setMax(50);
        transparencySeekBar.setProgress(20);
        transparencySeekBar.setMax(100);
        // Integer division truncates, so round trips can drift. Red 200 gives 200*100/255 = 78
        // here, and the listener maps 78 back to 78*255/100 = 198. Alpha 204 round-trips exactly
        // through 80.
        transparencySeekBar.setProgress(alpha * 100 / 255);

        // Set progress of red, green and blue seekbars using old color
        redSeekBar.setMax(50);
        redSeekBar.setProgress(20);
        redSeekBar.setMax(100);
        redSeekBar.setProgress(red * 100 / 255);

        greenSeekBar.setMax(50);
        greenSeekBar.setProgress(20);
        greenSeekBar.setMax(100);
        greenSeekBar.setProgress(green * 100 / 255);

        blueSeekBar.setMax(50);
        blueSeekBar.setProgress(20);
        blueSeekBar.setMax(100);
        blueSeekBar.setProgress(blue * 100 / 255);

        // Add listener for seekbar changes
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int red = redSeekBar.getProgress() * 255 / 100;
                int green = greenSeekBar.getProgress() * 255 / 100;
                int blue = blueSeekBar.getProgress() * 255 / 100;
                int alpha = transparencySeekBar.getProgress() * 255 / 100;

                // Each component is 0–255, so this equals (a<<24)|(r<<16)|(g<<8)|b. For alpha
                // values of 128 or more, the product overflows int into the same bit pattern. For
                // example, 204*0x1000000 wraps to 0xcc000000.
                changedColor = alpha * 0x1000000 + red * 0x10000 + green * 0x100 + blue;
                v.setBackgroundColor(changedColor);
            }
        };

        redSeekBar.setOnSeekBarChangeListener(listener);
        greenSeekBar.setOnSeekBarChangeListener(listener);
        blueSeekBar.setOnSeekBarChangeListener(listener);
        transparencySeekBar.setOnSeekBarChangeListener(listener);

        return v;
    }

    @Override
    protected final void onDialogClosed(boolean positiveResult) {

        // Positive result means they pressed "OK"
        if (positiveResult) {
            // Update current color picker preference
            color = changedColor;
            // Saves under this preference's key, which lets the next dialog start from this value
            // through getPersistedInt.
            persistInt(changedColor);

        }
        super.onDialogClosed(positiveResult);
    }
}
