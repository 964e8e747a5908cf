package de.rendavia.mticket.session;

/**
 * Listener to track session state changes.
 */
public interface SessionListener {

    /**
     * Called when a session starts.
     */
    void onSessionStart();

    /**
     * Called when a session ends.
     */
    void onSessionEnd();
}
