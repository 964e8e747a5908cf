/*
 * Serializable holder of three required, non-null strings: service, ref and path.
 */
package de.rendavia.mobileservice.product.dto

import kotlinx.serialization.Serializable

@Serializable
data class NextActionParamsDto(
    val service: String,
    val ref: String,
    val path: String
)
