/*
 * Builds an OAuth2 token POST request from a URL and a Payload, and decodes the JSON reply into
 * Response. Payload turns its non-null fields into form parameters for the body. parseResponse
 * returns null unless the status is successful and a body is present.
 */
package net.belteria.common.http.oauth2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import net.belteria.common.http.HTTPMethod
import net.belteria.common.http.HTTPRequest
import net.belteria.common.http.HTTPResponse
import net.belteria.common.http.ParametersBuilder
import net.belteria.common.util.jsonNonstrict

/**
 * Builds OAuth2 token requests, sent as POST with Content-Type `application/x-www-form-urlencoded`.
 */
class TokenRequestGenerator(
	val url: String,
	val payload: Payload
) {
	/**
	 * This is a getter, so each read builds a new HTTPRequest with a newly encoded body.
	 */
	val request: HTTPRequest
		get() = HTTPRequest(
			url = url,
			headers = mutableMapOf(
				"Content-Type" to "application/x-www-form-urlencoded",
			),
			method = HTTPMethod.POST,
			body = payload.toByteArray()
		)

	fun parseResponse(response: HTTPResponse): Response? {
		return when {
			response.statusCode.isSuccessful && response.body != null -> {
				// A body without access_token, expires_in or token_type makes decoding throw
				// instead of returning null.
				jsonNonstrict.decodeFromString<Response>(response.body.decodeToString())
			}
			else -> null
		}
	}

	data class Payload(
		val client_id: String?,
		val provider: String?,
		val grant_type: String?,
		val code: String?,
		val scope: String?,
		val redirect_uri: String?
	) {
		/**
		 * Fields are appended in this fixed order and null ones are skipped, so a payload with
		 * only grant_type and code set gives two parameters.
		 */
		fun toByteArray() = ParametersBuilder().apply {
			client_id?.let { append("client_id", it) }
			provider?.let { append("provider", it) }
			grant_type?.let { append("grant_type", it) }
			code?.let { append("code", it) }
			scope?.let { append("scope", it) }
			redirect_uri?.let { append("redirect_uri", it) }
		}.toString(false)
			.encodeToByteArray()
	}

	@Serializable
	data class Response(
		@SerialName("access_token") val accessToken: String,
		@SerialName("expires_in") val expiresIn: Long,
		@SerialName("token_type") val tokenType: String,
		val scope: String = ""
	)
}
