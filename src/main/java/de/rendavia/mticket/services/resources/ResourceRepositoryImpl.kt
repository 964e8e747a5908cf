package de.rendavia.mticket.services.resources

import mticket.database.resource.ResourceDao
import mticket.database.resource.ResourceEntity
import resource.model.ResourceEntry

class ResourceRepositoryImpl(private val resourceDao: ResourceDao) : ResourceLoader {

    override suspend fun getResourceByIdentifier(identifier: String): ResourceEntry? {
        return resourceDao.getByIdentifier(identifier)?.toResourceEntry()
    }

    /**
     * Field-by-field copy; the constructor arguments are positional, so their order must follow
     * ResourceEntry's parameters.
     */
    private fun ResourceEntity.toResourceEntry(): ResourceEntry =
        ResourceEntry(
            this.size,
            this.identifier,
            this.hash,
            this.mimeType,
            this.url,
            this.resourceHash
        )

    suspend fun deleteAll() {
        resourceDao.deleteAll()
    }

    suspend fun getAll(): List<ResourceEntry> =
        resourceDao.getAll().map { it.toResourceEntry() }

    /**
     * Returns the entries written under one sync tag; empty when none match.
     */
    suspend fun getAllByResourceHash(resourceHash: String): List<ResourceEntry> =
        resourceDao.getByResourceHash(resourceHash).map { it.toResourceEntry() }

    /**
     * Every stored entry carries the resource hash of the sync that wrote it, so the first row's
     * value stands for the whole set.
     */
    suspend fun getLastSyncTag(): String =
        resourceDao.getFirstResourceHash()

    suspend fun insertAll(resources: List<ResourceEntry>) {
        val resourceEntities = resources.map { resource ->
            ResourceEntity(
                size = resource.size,
                identifier = resource.identifier,
                hash = resource.hash,
                mimeType = resource.mimeType,
                url = resource.url,
                resourceHash = resource.resourceHash
            )
        }
        // Persists the entries in one DAO call; an empty list is passed through as is.
        resourceDao.insertAll(ArrayList(resourceEntities))
    }
}
