package de.rendavia.mobileservice.manifest

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.manifest.dto.ManifestRequestDto
import de.rendavia.mobileservice.manifest.dto.ManifestResponseDto

interface ManifestRequestHandler {

    /**
     * Fetches the manifest from the mobile service endpoint; the result pairs the decoded body
     * with the HTTP status code.
     */
    suspend fun getManifest(): MobileServiceResponse.ResponseResult<ManifestResponseDto>

    /**
     * Will download manifest from [ManifestRequestDto.htaccess] url.
     *
     * @param fallbackToNonStatic true if, in case of an error, a retry should be made with getManifest to provide a fallback
     */
    suspend fun getStaticManifest(dto: ManifestRequestDto, fallbackToNonStatic: Boolean = true): MobileServiceResponse.ResponseResult<ManifestResponseDto>
}
