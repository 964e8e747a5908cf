/*
 * Serializable container of current and historic info entries plus what they affect; any absent
 * field defaults to null.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Infos(
    val affected: Affected? = null,
    val current: List<Info>? = null,
    val historic: List<Info>? = null
) {
    /**
     * Places and stops share the Location type and are told apart only by their field.
     */
    @Serializable
    data class Affected(
        val lines: List<Transportation>? = null,
        val places: List<Location>? = null,
        val stops: List<Location>? = null
    )
}
