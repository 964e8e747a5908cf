/*
 * Holds one serializable string key-value pair; decoding needs both fields.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

@Serializable
data class CommonOption(
    val key:String,
    val value:String
)
