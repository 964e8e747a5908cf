/*
 * Checked exception that carries only a caller-supplied message, with no cause or other state.
 */
package de.rendavia.mticket.exception;

public class AuthRequiredException extends Exception {
    private static final long serialVersionUID = -7935138217297068279L;

    public AuthRequiredException(final String message) {
        super(message);
    }

}
