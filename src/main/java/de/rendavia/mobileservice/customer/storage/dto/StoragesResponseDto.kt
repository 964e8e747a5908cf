/*
 * Wraps a list of storage entries into one serializable response body.
 */
package de.rendavia.mobileservice.customer.storage.dto

import kotlinx.serialization.Serializable

@Serializable
data class StoragesResponseDto(
    val storages: List<StorageResponseDto>
)
