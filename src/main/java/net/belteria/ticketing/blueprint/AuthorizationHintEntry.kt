/*
 * Models one hint entry with optional Title and Text JSON fields, each null when absent.
 */
package net.belteria.ticketing.blueprint

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationHintEntry(
    @SerialName("Title") val title: String? = null,
    @SerialName("Text") val text: String? = null
)
