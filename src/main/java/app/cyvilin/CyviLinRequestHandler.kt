/*
 * Fetches a map of string keys to CyviLinResponseDto through the shared Ktor client and returns it
 * with the HTTP status code.
 */
package app.cyvilin

import app.presets.CyviLinResource
import auth.ApiResult
import auth.KtorClientProvider
import de.rendavia.mobileservice.cyviLin.dto.CyviLinResponseDto
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get

class CyviLinRequestHandler(private val client: KtorClientProvider) {

    suspend fun getCyviLin(): ApiResult<Map<String, CyviLinResponseDto>> {
        val response = client.client.get(CyviLinResource())
        val presets = response.body<Map<String, CyviLinResponseDto>>()
        // Carries the numeric status code along with the decoded map.
        return ApiResult.Success(response.status.value, presets)
    }
}
