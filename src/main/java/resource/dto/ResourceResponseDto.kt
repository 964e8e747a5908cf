package resource.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents an immutable resource entity for DTO.
 *
 * @param identifier The identifier of the resource.
 * @param hash The hash of the resource.
 * @param mimeType The mime type of the resource.
 * @param size The size of the resource.
 * @param url The url of the resource.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.resource.dto.ResourceResponseDto")
internal data class ResourceResponseDto(
    @SerialName("identifier") val identifier: String,
    @SerialName("hash") val hash: String,
    @SerialName("mime_type") val mimeType: String,
    @SerialName("size") val size: Int,
    @SerialName("url") val url: String,
)
