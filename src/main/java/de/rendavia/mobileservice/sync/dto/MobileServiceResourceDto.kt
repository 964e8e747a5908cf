/*
 * Holds a resource's identifier, hash, MIME type, size and URL for kotlinx serialization.
 */
package de.rendavia.mobileservice.sync.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The snake_case keys map onto camelCase properties, and an absent resource_hash decodes as null.
 */
@Serializable
data class MobileServiceResourceDto(
    var identifier: String,
    val hash: String,
    @SerialName("mime_type") val mimeType: String,
    val size: Int,
    val url: String,
    @SerialName("resource_hash") val resourceHash: String? = null,
)
