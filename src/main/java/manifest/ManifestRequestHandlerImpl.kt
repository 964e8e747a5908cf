/*
 * Loads the manifest from the static request handler first, keyed by the request's htaccess hash.
 * If that throws and fallback is set, it posts an empty JSON body through the Ktor client instead.
 * Either path returns an ApiResult response result holding the manifest DTO.
 */
package manifest

import auth.ApiResult
import auth.KtorClientProvider
import app.functions.StaticRequestHandler
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import de.rendavia.mobileservice.manifest.dto.ManifestRequestDto
import manifest.dto.ManifestResponseDto

internal class ManifestRequestHandlerImpl(
    private val client: KtorClientProvider,
    private val staticRequestHandler: StaticRequestHandler
) : ManifestRequestHandler {

    override suspend fun getStaticManifest(
        request: ManifestRequestDto,
        fallback: Boolean
    ): ApiResult.ResponseResult<ManifestResponseDto> {
        return try {
            staticRequestHandler.load(
                path = "manifest",
                hash = request.htaccess,
                ManifestResponseDto.serializer(),
            )
        } catch (throwable: Throwable) {
            // Falls back to requesting the manifest from the backend if the static one cannot be loaded
            if (fallback) {
                // Any throwable from the static load leads here, and the backend request does not
                // use any field of the original request.
                getManifest()
            } else {
                // With fallback off, the original failure reaches the caller unchanged.
                throw throwable
            }
        }
    }

    suspend fun getManifest(): ApiResult.ResponseResult<ManifestResponseDto> {
        val ktorClient = client.getClient()
        val request = EmptyRequestBody()

        // The resource object decides the target URL, and the body is an empty JSON object.
        val result = ktorClient.post(request) {
            contentType(ContentType.Application.Json)
            setBody("{}")
        }

        val responseDto = result.body<ManifestResponseDto>()
        // Pairs the numeric HTTP status with the decoded manifest.
        return ApiResult.ResponseResult(
            code = result.status.value,
            data = responseDto
        )
    }
}
