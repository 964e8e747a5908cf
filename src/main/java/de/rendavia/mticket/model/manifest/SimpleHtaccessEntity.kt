/*
 * Holds one set of HTTP authentication credentials, keyed by protocol, host, port and realm.
 * Equality covers all six properties, so two instances built from the same data compare equal and
 * hash alike in sets or as map keys.
 */
package de.rendavia.mticket.model.manifest

class SimpleHtaccessEntity(
    val port: Int,
    val protocol: String,
    val host: String,
    val realm: String,
    val username: String,
    val password: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleHtaccessEntity) return false
        if (this.protocol != other.protocol) return false
        if (this.port != other.port) return false
        if (this.host != other.host) return false
        if (this.realm != other.realm) return false
        if (this.username != other.username) return false
        if (this.password != other.password) return false
        return true
    }

    /**
     * Folds the fields in the order equals checks them, multiplying by 31 before each add; port is
     * added as its raw Int value.
     */
    override fun hashCode(): Int {
        var result = protocol.hashCode()
        result = 31 * result + port
        result = 31 * result + host.hashCode()
        result = 31 * result + realm.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }

    override fun toString(): String =
        "SimpleHtaccessEntity(protocol=$protocol, port=$port, host=$host, realm=$realm, " +
            "username=$username, password=$password)"
}
