/*
 * Abstract checked base for HTTP exceptions; each subclass supplies the message text through this
 * constructor.
 */
package de.rendavia.mticket.exception;

public abstract class HttpException extends Exception {
    private static final long serialVersionUID = -6680947977550962456L;

    public HttpException(final String message) {
        super(message);
    }

}
