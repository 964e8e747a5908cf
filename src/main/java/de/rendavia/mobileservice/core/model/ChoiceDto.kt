/*
 * Decodes one choice from JSON with kotlinx.serialization; key and value are required, while the
 * other fields default to null so that JSON missing those keys still decodes.
 */
package de.rendavia.mobileservice.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName ties each property to its exact JSON key, so renaming a property leaves the wire
 * format unchanged.
 */
@Serializable
data class ChoiceDto(
    val key: String,
    val value: String,
    @SerialName("field2_length") val field2Length: Int? = null,
    // key names in API: 'field2_Label' (capital L) and 'field2_hint'
    @SerialName("field2_Label") val field2Label: String? = null,
    @SerialName("field2_hint") val field2Hint: String? = null,
    @SerialName("field2_pattern") val field2Pattern: String? = null,
    @SerialName("semester_type_id") val semesterTypeId: Int? = null,
)
