package messages

import net.belteria.common.util.BeaconService

/**
 * Receives each batch of beacon services that a scan finds.
 */
interface BeaconServicesListener {
    /**
     * Called once per batch; the set holds each service only once.
     */
    fun onServicesFound(services: Set<BeaconService>)
}
