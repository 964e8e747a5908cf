/*
 * IllegalArgumentException subtype whose message is the given parameter string.
 */
package http;

public final class IllegalInputException extends IllegalArgumentException
{
    public IllegalInputException(String parameter)
    {
        super(parameter);
    }
}
