/*
 * Serializable interchange record whose coordinates go through EFACoordSerializer, with defaults
 * so that absent fields still decode.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Interchange(
        val coords: List<@Serializable(with = EFACoordSerializer::class) EFACoord>? = null,
        val desc: String? = null,
        val type: Int = 0
)
