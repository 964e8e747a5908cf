/*
 * Reports the active backend's vuIdentifier rather than its key, read afresh on each call.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.backend.BackendManager

class KVPBackendIdentifier : BackendIdentifier {
    override fun getBackendIdentifier(): String {
        return BackendManager.getActiveBackend().vuIdentifier
    }
}
