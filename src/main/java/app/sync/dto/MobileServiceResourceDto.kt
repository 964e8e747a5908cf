/*
 * Serializable resource record with hash, MIME type, size and URL; a missing resource_hash decodes
 * as null.
 */
package app.sync.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MobileServiceResourceDto(
    var identifier: String,
    val hash: String,
    @SerialName("mime_type")
    val mimeType: String,
    val size: Int,
    val url: String,
    @SerialName("resource_hash")
    val resourceHash: String? = null
)
