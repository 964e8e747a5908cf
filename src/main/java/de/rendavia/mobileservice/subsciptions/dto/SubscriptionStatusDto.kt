/*
 * Serializable subscription status; the SerialName annotation keeps the JSON key isTerminable even
 * if the Kotlin property is renamed.
 */
package de.rendavia.mobileservice.subsciptions.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class SubscriptionStatusDto(
    public val identifier: String,
    @SerialName("isTerminable")
    public val isTerminable: Boolean,
    public val displayText: String,
)
