/*
 * Serializable shape of a named storage whose entry list is stored under the serialized field name
 * "values".
 */
package de.rendavia.mobileservice.customer.storage.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StorageResponseDto(
    val name: String,
    @SerialName("values") val entries: List<StorageResponseEntryDto>,
)
