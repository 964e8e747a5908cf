/*
 * Carries a list of StorageRequestEntryDto entries as one serializable body under the field
 * storages.
 */
package customer.storage.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobileservice.customer.storage.dto.StoragesRequestDto")
data class StoragesRequestDto(
    val storages: List<StorageRequestEntryDto>
)
