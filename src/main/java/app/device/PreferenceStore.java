/*
 * Contract for a string key-value store with put, get, remove and a boolean-returning commit.
 */
package app.device;

public interface PreferenceStore {

    void putString(String key, String value);

    String getString(String key);

    boolean commit();

    void remove(String key);
}
