/*
 * Checked exception thrown by Port.create with a caller-supplied message for an out-of-range port.
 */
package de.rendavia.mticket.backend.structure;

public class PortFormatException extends Exception
{
    public PortFormatException(String message)
    {
        super(message);
    }
}
