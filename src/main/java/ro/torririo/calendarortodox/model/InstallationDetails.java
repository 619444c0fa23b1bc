/*
 * Collects device, build, locale, memory, storage and display facts into public fields when it is
 * constructed. The constructor runs four initializers in turn. Each one catches and logs its own
 * exceptions, so a failure leaves only that group's fields at their defaults (null or 0) while the
 * other groups still fill in. The display step derives dp sizes, the diagonal in inches and the
 * density and size labels from pixel counts and DisplayMetrics.
 */
package ro.torririo.calendarortodox.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class InstallationDetails {

    public String model, manufacturer, product, brand;
    public String androidId, androidVersion, appVersion, appCode;

    public String language, country;

    /**
     * Free RAM in whole megabytes, truncated by integer division.
     */
    public long availableMemory;
    /**
     * Free space on the data partition, as a human-readable string produced by Formatter.
     */
    public String availableSpace;

    /**
     * Full physical pixel size from Display.getRealSize. The usable sizes below come from
     * DisplayMetrics instead.
     */
    public int screenActualHeightPX, screenActualWidthPX;
    public float screenUsableXDP, screenUsableYDP, screenActualXDP, screenActualYDP;
    public int screenUsableHeightPX, screenUsableWidthPX;

    /**
     * Pixels per dp, for example 3.0 on a 480 dpi bucket. The dp fields are derived by dividing by
     * this value.
     */
    public float screenDensityPxPerDp;
    public float screenDensityPxPerSp;
    public int screenDensityBucketDpi;
    public float screenXDPI, screenYDPI;
    public double screenSizeInches;

    public String screenSizeType;
    public String screenDensityType;
    /*
     *
     * LDPI -> 120dpi
     * MDPI -> 160dpi
     * TV -> 213dpi
     * HDPI -> 240dpi
     * XHDPI -> 320dpi
     * XXHDPI -> 480dpi
     * XXXHDPI -> 640dpi
     *
     */

    public InstallationDetails(Context context){

        // The initializers are independent of each other, but only the display step reads the
        // context's display metrics.
        initializeBuildDetails(context);
        initializeLocaleDetails();
        initializeMemoryDetails(context);
        initializeDisplayDetails(context);

    }

    /**
     * Maps the densityDpi bucket to a label. Any value outside the seven listed constants, such as
     * 420, becomes "Unknown", and so does an exception.
     */
    private String getDeviceScreenDensityType(Context context) {
        String screenDensityDetail = "";

        try {
            int density = context.getResources().getDisplayMetrics().densityDpi;
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    screenDensityDetail = "LDPI";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    screenDensityDetail = "MDPI";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenDensityDetail = "HDPI";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    screenDensityDetail = "TV";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenDensityDetail = "XHDPI";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    screenDensityDetail = "XXHDPI";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    screenDensityDetail = "XXXHDPI";
                    break;
                default:
                    screenDensityDetail = "Unknown";
                    break;
            }

        } catch (Exception e) {
            screenDensityDetail = "Unknown";
            Log.e("getDeviceScrDensType",e.toString());
        }

        return screenDensityDetail;
    }

    /**
     * screenLayout packs several flags together, so masking with SCREENLAYOUT_SIZE_MASK isolates
     * the size bits before comparing them to the four size classes. An undefined size yields
     * "Unknown".
     */
    private String getDeviceScreenSizeType(Context context) {
        String screenSizeDetail = "";
        try {
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                screenSizeDetail = "Large";
            } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                screenSizeDetail = "Normal";
            } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                screenSizeDetail = "Small";
            } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                screenSizeDetail = "XLarge";
            } else {
                screenSizeDetail = "Unknown";
            }

        } catch (Exception e) {
            screenSizeDetail = "Unknown";
            Log.e("getDeviceScreenSizeType", e.toString());
        }

        return screenSizeDetail;
    }

    /**
     * If getRealSize throws, the point stays at (0, 0). Zero actual sizes, zero dp values and a
     * zero diagonal then follow.
     */
    private static Point getSize(Display display){

        Point point = new Point();

        try {
            display.getRealSize(point);
        } catch (Exception e) {
            Log.e("getSize", e.toString());
        }

        return point;
    }

    private void initializeBuildDetails(Context context){

        try {
            // Reads the ANDROID_ID value from secure settings through the content resolver.
            this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            this.manufacturer = Build.MANUFACTURER;
            this.brand = Build.BRAND;
            this.product = Build.PRODUCT;
            this.model = Build.MODEL;
            this.androidVersion = Build.VERSION.RELEASE;
            // The code and version are fixed literals here rather than values read from the
            // package at runtime.
            this.appCode = Integer.toString(59);
            this.appVersion = "3.0.6";
        } catch (Exception e) {
            Log.e("BuildDetails", e.toString());
        }

    }
    private void initializeDisplayDetails(Context context){

        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.applyLocalizedPattern("#.#");

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            this.screenActualWidthPX = getSize(display).x;
            this.screenActualHeightPX = getSize(display).y;
            Log.i("DisplayDetails", "Actual Screen Height = " + this.screenActualHeightPX + " Width = " + this.screenActualWidthPX);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            this.screenUsableHeightPX = dm.heightPixels;
            this.screenUsableWidthPX = dm.widthPixels;

            this.screenDensityPxPerDp = dm.density;
            this.screenDensityPxPerSp = dm.scaledDensity;
            this.screenDensityBucketDpi = dm.densityDpi;
            this.screenXDPI = dm.xdpi;
            this.screenYDPI = dm.ydpi;

            // dp = px / density. For example, 1080 px at density 3.0 gives 360 dp.
            this.screenActualXDP = this.screenActualWidthPX / dm.density;
            this.screenActualYDP = this.screenActualHeightPX / dm.density;
            this.screenUsableXDP = this.screenUsableWidthPX / dm.density;
            this.screenUsableYDP = this.screenUsableHeightPX / dm.density;

        } catch (Exception e) {
            Log.e("DisplayDetails", e.toString());
            // Returning here skips the diagonal and both labels, so screenSizeInches stays 0 and
            // the type strings stay null.
            return;
        }

        try {
            // The diagonal comes from Pythagoras on physical inches per axis. For example,
            // 1080/400 = 2.7 and 1920/400 = 4.8, so sqrt(7.29 + 23.04) is about 5.51 inches.
            double x = Math.pow(this.screenActualWidthPX / (double) this.screenXDPI, 2);
            double y = Math.pow(this.screenActualHeightPX / (double) this.screenYDPI, 2);
            this.screenSizeInches = Math.sqrt(x + y);
            Log.i("MainApp-DisplayDetails", "Screen Diameter in Inch: " + this.screenSizeInches);

            this.screenDensityType = getDeviceScreenDensityType(context);
            this.screenSizeType = getDeviceScreenSizeType(context);

        } catch (Exception e) {
            Log.e("DisplayDetails", e.toString());
        }

    }
    private void initializeLocaleDetails(){
        try {
            this.language = Locale.getDefault().getLanguage();
            this.country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            Log.e("LocaleDetails", e.toString());
        }
    }
    private void initializeMemoryDetails(Context context){

        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // Dividing by 1048576 (1024 × 1024) converts bytes to MB. For example, 2147483648
            // bytes becomes 2048.
            this.availableMemory = mi.availMem / 1048576L;

            // Free space is measured on the data directory's filesystem as available blocks times
            // block size.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // blockSize is a long, so the byte count is multiplied as a long and does not overflow
            // int.
            this.availableSpace = Formatter.formatFileSize(context, stat.getAvailableBlocks() * blockSize);
        } catch (Exception e) {
            Log.e("MemSpaceDetails", e.toString());
        }
    }

    /**
     * Builds the "about" label from its own literal, "Despre " plus the version, independently of
     * the appVersion field.
     */
    public static String getAppVersionString() {
        String appVersion = "v3.0.6";
        return "Despre " + appVersion;
    }
}
