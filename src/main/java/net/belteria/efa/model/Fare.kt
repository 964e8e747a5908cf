/*
 * Holds a fare's optional ticket and zone lists, each null when absent.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Fare(
        val tickets: List<Ticket>? = null,
        val zones: List<Zone>? = null)
