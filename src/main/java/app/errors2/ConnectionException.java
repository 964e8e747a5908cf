/*
 * Checked exception that carries only the message string given to its constructor.
 */
package app.errors2;

public final class ConnectionException extends Exception {
    public ConnectionException(String exceptionMsg) {
        super(exceptionMsg);
    }
}
