package de.rendavia.mobileservice.customer.storage

import de.rendavia.mobileservice.core.MobileServiceResponse.EmptyResponse
import de.rendavia.mobileservice.core.MobileServiceResponse.ResponseResult
import de.rendavia.mobileservice.customer.storage.dto.StorageRequestEntryDto
import de.rendavia.mobileservice.customer.storage.dto.StorageResponseDto
import de.rendavia.mobileservice.customer.storage.dto.StoragesRequestDto
import de.rendavia.mobileservice.customer.storage.dto.StoragesResponseDto

/**
 * Each call returns the HTTP status code with its result, so callers decide what counts as
 * success. Every path is nested under the customer's storages resource.
 */
public interface StorageRequestHandler {

    /**
     * Allows to create or replace data inside the storage.
     */
    public suspend fun setCustomerStorages(storages: StoragesRequestDto?): EmptyResponse

    /**
     * Allows to create or replace a single entry inside the given storage.
     */
    public suspend fun setCustomerStorageEntry(
        storage: String,
        entry: StorageRequestEntryDto
    ): EmptyResponse

    /**
     * Allows to receive all storages of the customer.
     */
    public suspend fun getCustomerStorages(): ResponseResult<StoragesResponseDto>

    /**
     * Allows to receive data from the given storage.
     */
    public suspend fun getCustomerStorage(storage: String): ResponseResult<StorageResponseDto>

    /**
     * Allows to delete the storage with all its entries at once.
     */
    public suspend fun deleteCustomerStorage(storage: String): EmptyResponse

    /**
     * Allows to delete one entry, identified by its key, from the storage.
     */
    public suspend fun deleteCustomerStorageEntry(storage: String, key: String): EmptyResponse
}
