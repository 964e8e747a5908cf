/*
 * IllegalArgumentException subtype whose message is the given parameter string.
 */
package http;

public final class IllegalRequestException extends IllegalArgumentException
{
    public IllegalRequestException(String parameter)
    {
        super(parameter);
    }
}
