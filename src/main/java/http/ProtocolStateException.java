/*
 * IllegalStateException subtype that carries both a message and a cause.
 */
package http;

public final class ProtocolStateException extends IllegalStateException
{
    public ProtocolStateException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
