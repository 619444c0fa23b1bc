/*
 * Plain data holder for one notification row, with a setter for every field and getters only for
 * the text and the holly flag.
 */
package ro.torririo.calendarortodox.model;

/**
 * One stored notification row; month is 0-based as in java.util.Calendar.
 */
public class Notification {

    private int id;
    private String text;
    private boolean holly;
    private int month;
    private int day;

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isHolly() {
        return holly;
    }

    public void setHolly(boolean holly) {
        this.holly = holly;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
