package de.rendavia.mticket.model.manifest

/**
 * Implementations receive the whole loaded list at once, which may be empty.
 */
interface HtaccessLoadedCallback {
    /**
     * Callback with the list of HtaccessStorageEntry as soon as they are loaded
     *
     * @param htaccessStorageEntries the loaded entries
     */
    fun onHtaccessLoaded(htaccessStorageEntries: List<ServerConfig>)
}
