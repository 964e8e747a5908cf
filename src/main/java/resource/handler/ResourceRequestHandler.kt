/*
 * Fetches raw bytes from a caller-given URL and a manifest from a typed route, taking a client
 * from the provider on each call and wrapping the status code and decoded body in
 * ApiResult.ResponseResult.
 */
package resource.handler

import auth.ApiResult
import auth.KtorClientProvider
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get
import io.ktor.client.request.get
import io.ktor.client.request.header
import resource.dto.HttpRequest
import resource.dto.ResourceManifest
import resource.route.ResourceListRoute

class ResourceRequestHandler(private val client: KtorClientProvider) {

    /**
     * The body is read whatever the status, so error responses also come back as bytes with their
     * code.
     */
    suspend fun getResource(request: HttpRequest): ApiResult<ByteArray> {
        val httpClient = client.httpClient()
        return httpClient.get(request.url) {
            // A null token sends no Authorization header.
            request.authToken?.let { header("Authorization", "Basic $it") }
        }.let { response ->
            ApiResult.ResponseResult(response.status.value, response.body<ByteArray>())
        }
    }

    /**
     * Unlike getResource, sends no Authorization header.
     */
    suspend fun getResourceList(): ApiResult<ResourceManifest> {
        val httpClient = client.httpClient()

        // URL is built from the type-safe route via the Resources plugin
        return httpClient.get(ResourceListRoute()).let { response ->
            ApiResult.ResponseResult(response.status.value, response.body<ResourceManifest>())
        }
    }
}
