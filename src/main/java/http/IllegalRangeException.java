/*
 * IllegalArgumentException subtype whose message is the given parameter name.
 */
package http;

public final class IllegalRangeException extends IllegalArgumentException
{

    public IllegalRangeException(String parameterName)
    {
        super(parameterName);
    }
}
