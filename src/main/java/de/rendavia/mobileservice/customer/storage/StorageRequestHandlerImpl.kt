package de.rendavia.mobileservice.customer.storage

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse.EmptyResponse
import de.rendavia.mobileservice.core.MobileServiceResponse.ResponseResult
import de.rendavia.mobileservice.customer.resource.CustomerResource
import de.rendavia.mobileservice.customer.storage.dto.StorageRequestEntryDto
import de.rendavia.mobileservice.customer.storage.dto.StorageRequestEntryValueDto
import de.rendavia.mobileservice.customer.storage.dto.StorageResponseDto
import de.rendavia.mobileservice.customer.storage.dto.StoragesRequestDto
import de.rendavia.mobileservice.customer.storage.dto.StoragesResponseDto
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.delete
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.put
import io.ktor.client.request.setBody

/**
 * Requests are sent through the client held by the given ClientProvider, which is read again on
 * each call rather than kept.
 */
public class StorageRequestHandlerImpl(private val client: ClientProvider) : StorageRequestHandler {

    /**
     * Allows to create or replace data inside the storage.
     */
    override suspend fun setCustomerStorages(storages: StoragesRequestDto?): EmptyResponse {
        // A null argument is still passed to setBody, so the request goes out without a storages
        // body, and the server decides how to treat it.
        val response = client.client.put(CustomerResource.STORAGES()) {
            setBody(storages)
        }

        // The status is returned whatever its value; a non-success code is not turned into an
        // exception here.
        return EmptyResponse(statusCode = response.status.value)
    }

    /**
     * Allows to create or replace a single entry inside the given storage.
     */
    override suspend fun setCustomerStorageEntry(storage: String, entry: StorageRequestEntryDto): EmptyResponse {
        // The entry key goes into the path and only the value goes into the body, so the same key
        // cannot appear twice in one request.
        val response = client.client.put(CustomerResource.STORAGES.STORAGE.KEY(CustomerResource.STORAGES.STORAGE(storageName = storage), entry.key)) {
            setBody(StorageRequestEntryValueDto(entry.value))
        }

        return EmptyResponse(statusCode = response.status.value)
    }

    /**
     * Allows to receive all storages of the customer.
     */
    override suspend fun getCustomerStorages(): ResponseResult<StoragesResponseDto> {
        // The body is decoded as StoragesResponseDto whatever the status, so an error reply with a
        // different shape fails while decoding.
        val response = client.client.get(CustomerResource.STORAGES())

        return ResponseResult(response.body(), response.status.value)
    }

    /**
     * Allows to receive data from the given storage.
     */
    override suspend fun getCustomerStorage(storage: String): ResponseResult<StorageResponseDto> {
        // This addresses the storage path without a key, so the reply covers the whole storage.
        val response = client.client.get(CustomerResource.STORAGES.STORAGE(storageName = storage))

        return ResponseResult(response.body(), response.status.value)
    }

    /**
     * Allows to delete the storage with all its entries at once.
     */
    override suspend fun deleteCustomerStorage(storage: String): EmptyResponse {
        val response = client.client.delete(CustomerResource.STORAGES.STORAGE(storageName = storage))

        return EmptyResponse(statusCode = response.status.value)
    }

    /**
     * Allows to delete one entry, identified by its key, from the storage.
     */
    override suspend fun deleteCustomerStorageEntry(storage: String, key: String): EmptyResponse {
        // Deleting a single entry uses the VALUE path, while writing one uses the KEY path; both
        // are nested under the same storage.
        val response = client.client.delete(CustomerResource.STORAGES.STORAGE.VALUE(CustomerResource.STORAGES.STORAGE(storageName = storage), key))

        return EmptyResponse(statusCode = response.status.value)
    }
}
