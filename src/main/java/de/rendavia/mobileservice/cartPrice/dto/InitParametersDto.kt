/*
 * Serializable sealed base for init parameter DTOs; each subclass must supply its own type value.
 */
package de.rendavia.mobileservice.cartPrice.dto

import kotlinx.serialization.Serializable

@Serializable
sealed class InitParametersDto {
    abstract val type: String
}
