package de.rendavia.mticket.services.resources

import resource.model.ResourceEntry

interface ResourceLoader {

    /**
     * Returns null when no resource has this identifier.
     */
    suspend fun getResourceByIdentifier(identifier: String): ResourceEntry?
}
