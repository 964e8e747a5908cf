/*
 * Carries out the storage operations as HTTP requests through the Ktor client held by the injected
 * KtorClientProvider, addressing each endpoint with a typed CustomerResource route. The read call
 * converts the body into a StoragesResponseDto and returns it with the status code, while the
 * write and delete calls return only the status code as an EmptyResponse.
 */
package storage.request

import auth.ApiResult
import auth.KtorClientProvider
import customer.CustomerResource
import customer.storage.dto.StorageEntryDto
import customer.storage.dto.StorageValueDto
import customer.storage.dto.StoragesRequestDto
import customer.storage.dto.StoragesResponseDto
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.delete
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class StorageRequestHandlerImpl(private val client: KtorClientProvider) : StorageRequestHandler {

    override suspend fun getCustomerStorages(): ApiResult {
        val response = client.client
            .get(resource = CustomerResource.Storages())
        // body() throws if the response cannot be converted into StoragesResponseDto, so no result
        // is returned in that case.
        val body: StoragesResponseDto = response.body()

        return ApiResult.ResponseResult(response.status.value, body)
    }

    override suspend fun setCustomerStorages(storages: StoragesRequestDto): ApiResult {
        val response = client.client.post(CustomerResource.Storages()) {
            contentType(ContentType.Application.Json)
            setBody(storages)
        }

        // Any response body is ignored; the caller sees only the status code.
        return ApiResult.EmptyResponse(response.status.value)
    }

    override suspend fun setCustomerStorageEntry(storage: String, entry: StorageEntryDto): ApiResult {
        // The entry's key becomes part of the route path under the named storage, and only its
        // value is sent in the body, wrapped in StorageValueDto.
        val value = CustomerResource.Storages.Storage.Key(storage = CustomerResource.Storages.Storage(storage), key = entry.key)
        val response = client.client.post(value) {
            contentType(ContentType.Application.Json)
            setBody(StorageValueDto(entry.value))
        }

        return ApiResult.EmptyResponse(response.status.value)
    }

    override suspend fun deleteCustomerStorageEntry(storage: String, key: String): ApiResult {
        // The key is passed as the value parameter of a route nested under the named storage, and
        // the request has no body.
        val value = CustomerResource.Storages.Storage.Value(parent = CustomerResource.Storages.Storage(storage), value = key)
        val response = client.client.delete(value)

        return ApiResult.EmptyResponse(response.status.value)
    }
}
