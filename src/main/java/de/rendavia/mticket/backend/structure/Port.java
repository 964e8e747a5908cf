/*
 * Wraps a port number that, when built through create, lies between 0 and 65535 inclusive; any
 * other value throws PortFormatException instead.
 */
package de.rendavia.mticket.backend.structure;

public class Port
{
    private int portNumber;

    /**
     * This package-private no-argument constructor leaves portNumber at 0 and skips the range
     * check.
     */
    Port() {}

    private Port(int portNumber) {
        this.portNumber = portNumber;
    }

    public static Port create(int port) throws PortFormatException
    {
        if (port < 0 || port > 65535) {
            throw new PortFormatException("The port must be between 0 and 65535.");
        }

        return new Port(port);
    }

    public int get()
    {
        return portNumber;
    }
}
