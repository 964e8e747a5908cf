/*
 * Single-method interface for anything that can supply a Settings2 configuration.
 */
package http;

public interface ConfigProvider
{
    Settings2 getConfig();
}
