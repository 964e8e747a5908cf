package de.rendavia.mobility.subscription.api

/**
 * The person a subscription is personalized to.
 */
data class Personalization(
    val firstName: String,
    val lastName: String
)
