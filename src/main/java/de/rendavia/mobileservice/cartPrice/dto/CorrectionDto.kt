package de.rendavia.mobileservice.cartPrice.dto

import kotlinx.serialization.Serializable

/**
 * Data transfer object representing a correction made during cart processing.
 */
@Serializable
sealed class CorrectionDto
