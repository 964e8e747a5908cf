/*
 * Checked exception offering the four usual Exception constructors (none, message, cause, or
 * message plus cause), each passed straight to the superclass.
 */
package de.rendavia.mticket.exception;

public class InvalidCertificateException extends Exception {
    private static final long serialVersionUID = 652697097357964740L;

    /**
     * Leaves both the message and the cause null.
     */
    public InvalidCertificateException() {
    }

    public InvalidCertificateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidCertificateException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidCertificateException(Throwable throwable) {
        super(throwable);
    }
}
