/*
 * Serializable payload pairing a list of resource responses with one hash string.
 */
package de.rendavia.mobileservice.resource.dto

import kotlinx.serialization.Serializable

@Serializable
data class ResourceListResponseDto(
	val resources: List<ResourceResponseDto>,
	val hash: String,
)
