/*
 * Carries a first and last name as serializable data.
 */
package de.rendavia.mobileservice.subsciptions.dto

import kotlinx.serialization.Serializable

/**
 * Neither name has a default, so decoding fails if one is missing.
 */
@Serializable
data class SubscriptionPersonalizationDto(
    val firstName: String,
    val lastName: String,
)
