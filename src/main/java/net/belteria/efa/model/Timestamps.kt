package net.belteria.efa.model

import kotlinx.serialization.Serializable

/**
 * When an info was created and changed and the periods it applies to; EFA sends the times as
 * ISO 8601 text.
 */
@Serializable
data class Timestamps(
    val creation: String? = null,
    val lastModification: String? = null,
    val availability: Period? = null,
    val validity: List<Period>? = null,
) {
    /**
     * The times stay raw text; ISO8601Formatter.parse gives null for text it cannot read.
     */
    @Serializable
    data class Period(
        val from: String? = null,
        val to: String? = null,
    )
}
