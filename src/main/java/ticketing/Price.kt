/*
 * A serializable amount with a currency code that is "eur" when none is given.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class Price(val total: Double, val currency: String = "eur") {
    constructor(d: Double) : this(d, "eur")

    companion object{

    }

}
