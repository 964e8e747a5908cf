/*
 * Checked exception that carries only the caller's message text and no further state.
 */
package app.errors2;

public final class TimeoutException extends Exception {
    public TimeoutException(String exceptionMsg) {
        super(exceptionMsg);
    }
}
