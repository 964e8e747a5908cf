/*
 * Factory whose create method returns a fresh DefaultConfig on every call.
 */
package http;

public final class ConfigFactory
{
    public static DefaultConfig create()
    {
        return new DefaultConfig();
    }
}
