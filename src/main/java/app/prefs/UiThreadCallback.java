package app.prefs;

/**
 * Told a boolean result (such as whether dynamic content is required); implementations pass it
 * on to the UI thread.
 */
public interface UiThreadCallback {
    /**
     * Because value is a primitive, no null or unknown result can be reported.
     */
    void onResult(boolean value);
}
