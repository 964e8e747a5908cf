/*
 * Serializable configuration holding a list of provider strings for guest orders.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
public data class GuestOrderConfiguration(
    val providers: List<String>
)
