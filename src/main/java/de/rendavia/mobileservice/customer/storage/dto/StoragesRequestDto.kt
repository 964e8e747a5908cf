/*
 * Serializable wrapper that carries a list of storage request objects under the field "storages".
 */
package de.rendavia.mobileservice.customer.storage.dto

import kotlinx.serialization.Serializable

@Serializable
data class StoragesRequestDto(
    val storages: List<StorageRequestDto>,
)
