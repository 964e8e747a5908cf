/*
 * Carries a trip's name, description, validity period and ticket strings between kotlinx
 * serialization and Kotlin code.
 */
package de.rendavia.mobileservice.sync.dto

import de.rendavia.mobileservice.core.serilization.LocalDateTimeSerializer
import java.time.LocalDateTime
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode as null or an empty ticket list; both
 * validity timestamps go through LocalDateTimeSerializer.
 */
@Serializable
data class TripDto(
    val name: String? = null,
    val description: String? = null,
    @Serializable(with = LocalDateTimeSerializer::class)
    val validFrom: LocalDateTime? = null,
    @Serializable(with = LocalDateTimeSerializer::class)
    val validTo: LocalDateTime? = null,
    val validityText: String? = null,
    val tickets: List<String> = arrayListOf()
)
