/*
 * Describes one trip in a sync reply: text, a validity window and a list of ticket strings.
 */
package app.sync.dto

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializers.LocalDateTimeSerializer

/**
 * Dates go through LocalDateTimeSerializer, and tickets default to an empty mutable list rather
 * than null.
 */
@Serializable
@SerialName("de.rendavia.mobileservice.sync.dto.TripDto")
data class TripDto(
    val name: String? = null,
    val description: String? = null,
    @Serializable(with = LocalDateTimeSerializer::class) val validFrom: LocalDateTime? = null,
    @Serializable(with = LocalDateTimeSerializer::class) val validTo: LocalDateTime? = null,
    val validityText: String? = null,
    val tickets: MutableList<String> = mutableListOf()
)
