package de.rendavia.mobility.subscription.ui.models

/**
 * Name of the person a subscription is personalized to, as the detail screen shows it.
 */
public data class PersonalizationItem(
    val firstName: String,
    val lastName: String,
)
