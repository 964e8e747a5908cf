/*
 * Callback contract that receives numbered events with an extra string, then a completion call.
 */
package app.callbacks;

public interface Listener {
    void onEvent(int eventType, String extra);
    void onDone();
}
