/*
 * Fetches the manifest in one of two ways. One is a POST of an empty JSON object to the manifest
 * resource. The other is a static download from the DTO's htaccess URL. If the static download
 * throws and fallback is enabled, it falls back to the POST route.
 */
package de.rendavia.mobileservice.manifest

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.core.staticrequest.StaticRequestHandler
import de.rendavia.mobileservice.manifest.dto.ManifestRequestDto
import de.rendavia.mobileservice.manifest.dto.ManifestResponseDto
import de.rendavia.mobileservice.manifest.resource.ManifestResource

import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

internal class ManifestRequestHandlerImpl(
	private val client: ClientProvider,
	private val staticRequestHandler: StaticRequestHandler,
) : ManifestRequestHandler {

	override suspend fun getManifest(): MobileServiceResponse.ResponseResult<ManifestResponseDto> {

		val response = client.client.post(ManifestResource()) {
			// The body is always the literal empty JSON object, so the POST sends no request
			// parameters.
			setBody("{}")
		}

		return MobileServiceResponse.ResponseResult(
			response.body(),
			response.status.value
		)
	}

	override suspend fun getStaticManifest(dto: ManifestRequestDto, fallbackToNonStatic: Boolean): MobileServiceResponse.ResponseResult<ManifestResponseDto> {
		return try {

			// Make static request to download manifest
			staticRequestHandler.getStatic(
				"manifest",
				dto.htaccess,
				ManifestResponseDto.serializer()
			)

		} catch (throwable: Throwable) {
			// When fallback is disabled, the original throwable is rethrown unchanged. When it is
			// enabled, any exception from getManifest itself is not caught here.
			if (fallbackToNonStatic) {
				getManifest()
			} else {
				throw throwable
			}
		}
	}

}
