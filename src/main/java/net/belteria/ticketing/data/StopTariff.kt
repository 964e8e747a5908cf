/*
 * Serializable record of a stop's price levels and relation name, all defaulting to null.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.Serializable

@Serializable
data class StopTariff(val priceLevelCode: String? = null,
                      val priceLevelPublished: String? = null,
                      val relationName: String? = null)
