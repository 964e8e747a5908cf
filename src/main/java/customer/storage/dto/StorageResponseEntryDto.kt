/*
 * One stored key-value pair with its update time as text, listed by StoragesResponseDto.
 */
package customer.storage.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.customer.storage.dto.StorageResponseEntryDto")
data class StorageResponseEntryDto(
    val key: String,
    val value: String,
    val updatedAt: String
)
