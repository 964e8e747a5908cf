/*
 * Unchecked exception that carries a message and, optionally, its underlying cause.
 */
package app.error2;

public final class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
