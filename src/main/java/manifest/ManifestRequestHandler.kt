package manifest

import auth.ApiResult
import manifest.dto.ManifestRequest
import manifest.dto.ManifestResponseDto

/**
 * Loads the static manifest, optionally falling back to the backend when the static copy fails.
 */
interface ManifestRequestHandler {

    suspend fun getStaticManifest(
        request: ManifestRequest,
        fallback: Boolean = true
    ): ApiResult.ResponseResult<ManifestResponseDto>
}
