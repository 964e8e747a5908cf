/*
 * Value type that pairs a URL scheme name with its default port. A static map, filled once when
 * the class loads, indexes four protocols by name: http and ws at 80, https and wss at 443.
 * Equality and hashing use both name and port.
 */
package http.url;

import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class EfaRouteType {
    public static final int UNSET_PORT = 0;
    /**
     * Insertion-ordered, so iteration follows the list: http, https, ws, wss.
     */
    private static final LinkedHashMap PROTOCOLS_BY_NAME;
    private final String name;
    private final int defaultPort;

    static {
        Iterable protocols = CollectionsKt.listOf(new EfaRouteType[]{new EfaRouteType("http", 80), new EfaRouteType("https", 443), new EfaRouteType("ws", 80), new EfaRouteType("wss", 443)});
        // For these four entries the computed capacity is below 16, so the floor of 16 is used.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(protocols, 10));
        LinkedHashMap map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        // Index the protocols by their name.
        for (Object protocol : protocols) {
            // A later protocol with the same name would replace an earlier one; the four names
            // here are distinct.
            map.put(((EfaRouteType) protocol).name, protocol);
        }
        PROTOCOLS_BY_NAME = map;
    }

    /**
     * name must be non-null, since equals and hashCode call methods on it.
     */
    public EfaRouteType(String name, int defaultPort) {
        this.name = name;
        this.defaultPort = defaultPort;
    }

    /**
     * Returns the shared map itself, so a change made through it is seen by every caller.
     */
    public static final LinkedHashMap getProtocols() {
        return PROTOCOLS_BY_NAME;
    }

    public final int getDefaultPort() {
        return this.defaultPort;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EfaRouteType)) {
            return false;
        }
        EfaRouteType other = (EfaRouteType) obj;
        // Both fields must match: http/80 equals a new EfaRouteType("http", 80) but not one with
        // port 8080.
        return this.name.equals(other.name) && this.defaultPort == other.defaultPort;
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal objects share a hash: the name's hash times
        // 31, plus the port (80 for http).
        return Integer.hashCode(this.defaultPort) + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("URLProtocol(name=");
        sb.append(this.name);
        sb.append(", defaultPort=");
        return sb.append(this.defaultPort).append(")").toString();
    }
}
