/*
 * One serializable key-value pair in which both the key and the value are non-null strings.
 */
package de.rendavia.mobileservice.customer.storage.dto

import kotlinx.serialization.Serializable

@Serializable
data class StorageRequestEntryDto(
	val key: String,
	val value: String,
)
