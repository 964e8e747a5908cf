/*
 * Serializable wrapper for a single string, encoded as an object with one field named value.
 */
package de.rendavia.mobileservice.customer.storage.dto

import kotlinx.serialization.Serializable

@Serializable
data class StorageRequestEntryValueDto(
	val value: String,
)
