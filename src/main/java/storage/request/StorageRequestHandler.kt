/*
 * Declares suspending calls that read all customer storages, replace them, and set or delete one
 * entry in a named storage, each returning an ApiResult.
 */
package storage.request

import auth.ApiResult
import customer.storage.dto.StorageEntryDto
import customer.storage.dto.StoragesRequestDto

interface StorageRequestHandler {
    suspend fun getCustomerStorages(): ApiResult
    suspend fun setCustomerStorages(storages: StoragesRequestDto): ApiResult
    suspend fun setCustomerStorageEntry(storage: String, entry: StorageEntryDto): ApiResult
    suspend fun deleteCustomerStorageEntry(storage: String, key: String): ApiResult
}
