/*
 * Serializable layout block with an optional headline, hint text and list of fields.
 */
package de.rendavia.mobileservice.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON keys that are absent decode to null.
 */
@Serializable
data class LayoutBlockDto(val headline: String? = null,
                          @SerialName("hint_text") val hintText: String? = null,
                          val fields: List<FieldDto>? = null)
