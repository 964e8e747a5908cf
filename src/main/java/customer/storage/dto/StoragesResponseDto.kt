/*
 * Carries the StorageResponseEntryDto entries of a reply as one serializable body, field storages.
 */
package customer.storage.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.customer.storage.dto.StoragesResponseDto")
data class StoragesResponseDto(
    val storages: List<StorageResponseEntryDto>
)
