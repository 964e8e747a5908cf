/*
 * A checked exception that carries no message and no cause.
 */
package app.error;

public final class ProcessingException extends Exception {
    public ProcessingException() {
        super();
    }
}
