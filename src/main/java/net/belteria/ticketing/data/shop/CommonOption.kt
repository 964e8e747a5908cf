/*
 * A string key paired with a string value, both required when decoding.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Serializable

@Serializable
data class CommonOption(
    val key: String,
    val value: String,
)
