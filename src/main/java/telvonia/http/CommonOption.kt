/*
 * Serializable string key/value pair; lists of these travel in the rental order payload.
 */
package telvonia.http

import kotlinx.serialization.Serializable

@Serializable
data class CommonOption(
    val key: String,
    val value: String
)
