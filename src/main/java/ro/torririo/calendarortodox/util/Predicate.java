/*
 * Single-method test that CollectionUtils.filter uses to decide which elements to keep.
 */
package ro.torririo.calendarortodox.util;

public interface Predicate<T> {
	boolean apply(T type);
}
