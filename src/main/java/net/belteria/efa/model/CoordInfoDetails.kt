/*
 * Mutable serializable record; with kotlinx.serialization defaults, absent keys decode to null or
 * zero providerID.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class CoordInfoDetails(
    var type : String? = null,
    var providerID : Int = 0,
    var operatingAreaID : String? = null,
    var station : Station? = null
)
