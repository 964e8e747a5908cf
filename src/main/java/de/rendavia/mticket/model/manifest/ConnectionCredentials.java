/*
 * Abstract holder of the host, realm, username and password for a connection. The accessors are
 * final, so subclasses such as ServerConfig can add fields but cannot change how these four are
 * stored. Every field starts null, and no setter validates its input.
 */
package de.rendavia.mticket.model.manifest;

public abstract class ConnectionCredentials {
    private String host;
    private String password;
    private String realm;
    private String username;

    public final String getHost() {
        return this.host;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getRealm() {
        return this.realm;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setRealm(String realm) {
        this.realm = realm;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}
