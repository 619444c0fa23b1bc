/*
 * Romanian month names kept in a static list shared by all instances. Constructing a MonthNames
 * fills the list, and getMonthName reads it by zero-based index.
 */
package ro.torririo.calendarortodox.model;

import java.util.ArrayList;
import java.util.List;

public class MonthNames {
    /**
     * The list is empty until the first MonthNames is constructed, so reading it before then finds
     * no names.
     */
    public static List<String> months = new ArrayList<>(12);

    /**
     * Each construction refills the shared list with the twelve names at indices 0 to 11.
     */
    public MonthNames (){
        months.clear();
        months.add(0, "Ianuarie");
        months.add(1, "Februarie");
        months.add(2, "Martie");
        months.add(3, "Aprilie");
        months.add(4, "Mai");
        months.add(5, "Iunie");
        months.add(6, "Iulie");
        months.add(7, "August");
        months.add(8, "Septembrie");
        months.add(9, "Octombrie");
        months.add(10, "Noiembrie");
        months.add(11, "Decembrie");
    }

    public String getMonthName(int index) {
        // Index 0 gives "Ianuarie" and index 11 gives "Decembrie". Any index outside 0–11 throws
        // IndexOutOfBoundsException.
        return months.get(index);
    }
}
