/*
 * Suspending contract for storing Resource records and looking them up by identifier hash, by
 * shared resource hash, or all together.
 */
package de.rendavia.mticket.services.resources

import de.rendavia.mticket.model.resource.Resource

interface ResourceRepository {

    suspend fun getResourceByIdentifier(hash: String): Resource?

    suspend fun getAllByResourceHash(resourceHash: String): List<Resource>?

    suspend fun getAll(): List<Resource>

    suspend fun getResourceHash(): String?

    suspend fun insertAll(resources: List<Resource>)

    suspend fun deleteAll()
}
