/*
 * Backs both ResourceLoader and ResourceRepository with one ResourceDao, converting each stored
 * ResourceEntity into either a ResourceEntry or a Resource. Most reads come in pairs that run the
 * same DAO query and differ only in which mapper they apply. Writes accept either model type:
 * Resource lists are converted to ResourceEntry and go through a single insertAll that builds the
 * entities.
 */
package de.rendavia.mticket.services.resources

import de.rendavia.mticket.model.resource.Resource
import mticket.database.resource.ResourceDao
import mticket.database.resource.ResourceEntity
import resource.model.ResourceEntry

class ResourceRepositoryImpl(private val resourceDao: ResourceDao) : ResourceLoader, ResourceRepository {

    override suspend fun getResourceEntryByIdentifier(identifier: String): ResourceEntry? {
        return resourceDao.getByIdentifier(identifier)?.toResourceEntry()
    }

    override suspend fun getResourceByIdentifier(identifier: String): Resource? {
        return resourceDao.getByIdentifier(identifier)?.toResource()
    }

    /**
     * ResourceEntry takes size first, whereas Resource below takes identifier first, so the
     * positional order must match each constructor.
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

    private fun ResourceEntity.toResource(): Resource =
        Resource(this.identifier, this.hash, this.mimeType, this.size, this.url, this.resourceHash)

    override suspend fun deleteAll() {
        resourceDao.deleteAll()
    }

    suspend fun getAllEntries(): List<ResourceEntry> =
        resourceDao.getAll().map { it.toResourceEntry() }

    override suspend fun getAll(): List<Resource> =
        resourceDao.getAll().map { it.toResource() }

    suspend fun getAllEntriesByResourceHash(resourceHash: String): List<ResourceEntry> =
        resourceDao.getByResourceHash(resourceHash).map { it.toResourceEntry() }

    override suspend fun getAllByResourceHash(resourceHash: String): List<Resource> =
        resourceDao.getByResourceHash(resourceHash).map { it.toResource() }

    /**
     * This runs the same query as getResourceHash: the first stored resourceHash serves as the
     * sync tag, or null if the DAO returns none.
     */
    suspend fun getLastSyncTag(): String? =
        resourceDao.getFirstResourceHash()

    override suspend fun getResourceHash(): String? =
        resourceDao.getFirstResourceHash()

    /**
     * The list is converted to ResourceEntry and passed on, so both overloads store entities the
     * same way.
     */
    override suspend fun insertAll(resources: List<Resource>) {
        insertAll(resources.map { ResourceEntry(it.size, it.identifier, it.hash, it.mimeType, it.url, it.resourceHash) })
    }

    /**
     * Both overloads erase to insertAll(List) on the JVM, so this one needs a distinct JVM name to
     * compile.
     */
    @JvmName("insertAllEntries")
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
        resourceDao.insertAll(ArrayList(resourceEntities))
    }
}
