/*
 * Empty generic marker interface, typed by T, with no members.
 */
package datastore;

public interface DataMarker<T> {
}
