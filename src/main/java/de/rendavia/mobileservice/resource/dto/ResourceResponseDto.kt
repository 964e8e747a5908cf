/*
 * Carries one resource's metadata for kotlinx.serialization; in serialized form the mime type is
 * keyed mime_type.
 */
package de.rendavia.mobileservice.resource.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceResponseDto(
    val identifier: String,
    val hash: String,
    @SerialName("mime_type")
    val mimeType: String,
    val size: Int,
    val url: String
)
