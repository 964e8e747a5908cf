/*
 * Adds a protocol and a port to the inherited connection credentials. The full constructor sets
 * the four inherited fields through the superclass's final setters, because those fields are
 * private there. The empty constructor leaves every string null and the port at 0.
 */
package de.rendavia.mticket.model.manifest;

public final class ServerConfig extends ConnectionCredentials {
    private String protocol;
    private int port;

    public final int getPort() {
        return this.port;
    }

    public final String getProtocol() {
        return this.protocol;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public ServerConfig() {
    }

    public ServerConfig(int port, String host, String realm, String username, String password, String protocol) {
        setHost(host);
        setRealm(realm);
        setUsername(username);
        setPassword(password);
        this.protocol = protocol;
        this.port = port;
    }
}
