/*
 * Checked exception that holds just the constructor's message string, with no extra fields.
 */
package app.errors2;

public final class DataException extends Exception {
    public DataException(String exceptionMsg) {
        super(exceptionMsg);
    }
}
