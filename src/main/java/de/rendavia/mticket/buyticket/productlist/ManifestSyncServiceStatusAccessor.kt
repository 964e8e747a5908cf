package de.rendavia.mticket.buyticket.productlist

/**
 * Tells [ManifestSyncServiceGate] whether the manifest sync is still running.
 */
interface ManifestSyncServiceStatusAccessor {
    /**
     * True while a manifest sync is in progress, false otherwise.
     */
    fun isRunning(): Boolean
}
