/*
 * Serializable request holding a url; htaccess defaults to null, so input may omit it.
 */
package de.rendavia.mobileservice.resource.dto

import kotlinx.serialization.Serializable

@Serializable
data class ResourceRequestDto(
	val url: String,
	val htaccess: String? = null,
)
