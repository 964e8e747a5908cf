/*
 * Serializable wrapper for the list of subscriptions that the listing call returns.
 */
package de.rendavia.mobileservice.subsciptions.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionListDto(val subscriptions: List<SubscriptionDto>)
