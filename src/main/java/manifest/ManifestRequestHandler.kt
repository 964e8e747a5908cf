/*
 * Declares loading of a manifest for a request; callers get fallback set to true unless they pass
 * otherwise.
 */
package manifest

import auth.ApiResult
import de.rendavia.mobileservice.manifest.dto.ManifestRequestDto
import manifest.dto.ManifestResponseDto

interface ManifestRequestHandler {

    suspend fun getStaticManifest(
        request: ManifestRequestDto,
        fallback: Boolean = true
    ): ApiResult.ResponseResult<ManifestResponseDto>
}
