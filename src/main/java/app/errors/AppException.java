/*
 * Checked exception carrying only a message, passed to Exception's constructor.
 */
package app.errors;

public final class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
