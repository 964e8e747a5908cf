/*
 * Immutable serializable download entry where absent type or url becomes null and size zero.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Download(
    val type: String? = null,
    val url: String? = null,
    val size: Int = 0
)
