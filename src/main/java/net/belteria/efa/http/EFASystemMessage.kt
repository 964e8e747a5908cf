/*
 * Serializable system message whose fields all have defaults, so missing keys still decode; code
 * falls back to -1.
 */
package net.belteria.efa.http

import kotlinx.serialization.Serializable

@Serializable
data class EFASystemMessage(
    val code: Int = -1,
    val module: String = "",
    val type: String = "",
    val subType: String = "",
    val error: String = "",
    val text: String = ""
)
