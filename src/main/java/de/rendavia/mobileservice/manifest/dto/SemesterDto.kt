package de.rendavia.mobileservice.manifest.dto

import de.rendavia.mobileservice.core.serilization.LocalDateSerializer
import java.time.LocalDate
import kotlinx.serialization.Serializable

/**
 * Both dates are nullable and use LocalDateSerializer, so a semester may lack a begin or end date.
 */
@Serializable
data class SemesterDto(
    val id: Int,
    val name: String,
    val begin: @Serializable(with = LocalDateSerializer::class) LocalDate?,
    val end: @Serializable(with = LocalDateSerializer::class) LocalDate?
)
