/*
 * Describes one field decoded with kotlinx.serialization, nesting a ContentDto.
 */
package de.rendavia.mobileservice.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs type, name, request_block and content; absent optional keys become null.
 */
@Serializable
data class FieldDto(
    val type: String,
    val label: String? = null,
    @SerialName("label_html") val labelHtml: String? = null,
    val description: String? = null,
    val name: String,
    @SerialName("request_block") val requestBlock: String,
    val role: String? = null,
    val content: ContentDto,
)
