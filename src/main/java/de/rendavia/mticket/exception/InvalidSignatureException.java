/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package de.rendavia.mticket.exception;

public class InvalidSignatureException extends Exception {
    private static final long serialVersionUID = -4685245693115968184L;

    public InvalidSignatureException(final String message) {
        super(message);
    }

}
