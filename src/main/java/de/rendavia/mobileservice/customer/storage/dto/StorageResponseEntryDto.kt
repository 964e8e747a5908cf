/*
 * Serializable key-value entry of a storage, keeping its update time as plain unparsed text.
 */
package de.rendavia.mobileservice.customer.storage.dto

import kotlinx.serialization.Serializable

@Serializable
data class StorageResponseEntryDto(
    val key: String,
    val value: String,
    val updatedAt: String,
)
