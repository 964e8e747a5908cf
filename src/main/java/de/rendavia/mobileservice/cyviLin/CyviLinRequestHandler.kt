package de.rendavia.mobileservice.cyviLin

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.cyviLin.dto.CyviLinResponseDto

/**
 * Request handler for the list of all product presets.
 */
interface CyviLinRequestHandler {

    /**
     * Returns all product presets as a map.
     */
    suspend fun getCyviLin(): MobileServiceResponse.ResponseResult<Map<String, CyviLinResponseDto>>
}
