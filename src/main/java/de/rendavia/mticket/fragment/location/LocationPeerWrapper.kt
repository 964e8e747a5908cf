package de.rendavia.mticket.fragment.location

import de.rendavia.mticket.model.location.BaseLocation

/**
 * Keeps an editable history of locations
 */
interface LocationPeerWrapper {

    /**
     * Insert a list of locations
     *
     * @param locations the locations to be inserted
     */
    fun insertAll(locations: List<BaseLocation>)

    /**
     * Query the location history
     *
     * @return a list of locations
     */
    fun queryHistory(): List<BaseLocation>

    /**
     * Delete a location from history
     *
     * @param location the location to be deleted
     */
    fun delete(location: BaseLocation)
}
