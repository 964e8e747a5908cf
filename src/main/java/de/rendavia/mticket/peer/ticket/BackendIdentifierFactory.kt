/*
 * Picks the BackendIdentifier implementation from the active backend's feature flag. The choice is
 * fixed when create returns.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.backend.BackendManager

object BackendIdentifierFactory {
    fun create(): BackendIdentifier =
        if (BackendManager.getActiveBackend().hasFeatureKeepUnregisteredTicketsOnBackendChange()) {
            KVPBackendIdentifier()
        } else {
            DefaultBackendIdentifier()
        }
}
