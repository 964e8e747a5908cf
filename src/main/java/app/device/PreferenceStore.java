package app.device;

/**
 * String key-value store; changes are written by commit.
 */
public interface PreferenceStore {

    void putString(String str, String str2);

    String getString(String str);

    boolean commit();

    void remove(String str);
}
