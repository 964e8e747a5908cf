/*
 * Callback contract that receives numbered events with a message, then a completion call.
 */
package app.callbacks;

public interface Reporter {
    void onEvent(int event, String message);

    void onDone();
}
