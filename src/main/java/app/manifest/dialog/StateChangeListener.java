package app.manifest.dialog;

/**
 * Declares one notification carrying two flags, online and rendered.
 */
public interface StateChangeListener {
    void onStateChanged(boolean online, boolean rendered);
}
