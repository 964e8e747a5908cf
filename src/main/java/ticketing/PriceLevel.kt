/*
 * A serializable price level keyed by value, with a short description that stays empty unless one
 * is given.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class PriceLevel constructor(val value: String, val shortDescription: String = "") {
    internal constructor(string: String) : this(string, shortDescription = "")
    companion object
}
