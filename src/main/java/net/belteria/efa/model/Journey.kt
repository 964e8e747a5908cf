/*
 * Serializable journey made of legs plus rating, fare and flags, with a default for every field.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Journey (val legs: List<Leg>? = null,
                    val rating: Int = 0,
                    val isAdditional: Boolean = false,
                    val isRealtimeOnlyInformative: Boolean = false,
                    val fare: Fare? = null,
                    val interchanges: Int = 0) {

    /**
     * Output shows only the legs, so rating, fare, flags and interchanges do not appear.
     */
    override fun toString(): String {
        return "Journey(legs=$legs)"
    }

}
