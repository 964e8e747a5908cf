/*
 * A checked throwable whose message is fixed, whatever the input, and says that a version name
 * matches no known version.
 */
package de.rendavia.mticket.backend.structure;

public class InvalidVersionNameException extends Throwable
{
    @Override
    public String getMessage()
    {
        return "The provided version name does not match any known mobile service api version name. In general the version follows the pattern \"20xx.xx\".";
    }
}
