package de.rendavia.mticket.peer.ticket

/**
 * Names the backend that tickets are stored under.
 */
interface BackendIdentifier {
    fun getBackendIdentifier(): String
}
