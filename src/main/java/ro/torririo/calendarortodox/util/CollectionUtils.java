/*
 * Returns a new ArrayList of the elements, in iteration order, for which the predicate's apply
 * returns true.
 */
package ro.torririo.calendarortodox.util;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtils  {
	public static <T> Collection<T> filter(Collection<T> initialCollection, Predicate<T> predicate) {
		Collection<T> filteredCollection = new ArrayList<>();
		
		for (T element : initialCollection) {
			if (predicate.apply(element)) {
				filteredCollection.add(element);
			}
		}
		return filteredCollection;
	}
}
