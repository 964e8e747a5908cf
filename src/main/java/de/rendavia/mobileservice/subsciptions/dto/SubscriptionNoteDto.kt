/*
 * Serializable note that pairs a type string with its text.
 */
package de.rendavia.mobileservice.subsciptions.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionNoteDto(val type: String, val text: String)
