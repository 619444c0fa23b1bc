/*
 * One calendar day: month id, day of month, weekday name, text and a holiday flag. It implements
 * Parcelable so it can travel in Bundles and Intents. writeToParcel and readFromParcel use the
 * same field order, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package ro.torririo.calendarortodox.model;

import android.os.Parcel;
import android.os.Parcelable;

import ro.torririo.calendarortodox.util.Values;

public class CalendarDay implements Parcelable {

    private int monthId;
    private int monthDay;
    private String weekDay;
    private String text;
    private boolean hollyDay;

    public CalendarDay(int monthId, int monthDay, String weekDay, String text, boolean hollyDay){
        super();

        this.monthId = monthId;
        this.monthDay = monthDay;
        this.weekDay = weekDay;
        this.text = text;
        this.hollyDay = hollyDay;
    }

    public int getMonthDay(){return monthDay;}

    public int getMonthId() { return monthId; }

    public String getMonthName() {
        // The short month name is looked up from Values by monthId, so monthId must be a value
        // that lookup accepts.
        return Values.getMonthShortToString(monthId);
    }

    public String getText() {
        return text;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public boolean isHollyDay(){
        return hollyDay;
    }

    /**
     * Android locates this static CREATOR field by name when unmarshalling a CalendarDay from a
     * Parcel.
     */
    public static final Parcelable.Creator<CalendarDay> CREATOR
            = new Parcelable.Creator<CalendarDay>() {
        public CalendarDay createFromParcel(Parcel in) {
            return new CalendarDay(in);
        }

        public CalendarDay[] newArray(int size) {
            return new CalendarDay[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object writes no file descriptors or other special objects into
        // the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(monthId);
        out.writeInt(monthDay);
        out.writeString(weekDay);
        out.writeString(text);
        // Parcel is written here without a boolean method, so the flag is stored as one byte, 1
        // for true and 0 for false.
        out.writeByte(hollyDay ? (byte) 1 : (byte) 0);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: two ints, two strings, then
     * a byte. Changing one method without the other shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        monthId = in.readInt();
        monthDay = in.readInt();
        weekDay = in.readString();
        text = in.readString();
        hollyDay = in.readByte() != 0; //myBoolean == true if byte != 0 // myByte == 1 if myBoolean == true
    }

    public CalendarDay(Parcel in){
        super();
        readFromParcel(in);
    }
}
