/*
 * Serializable error detail whose three fields, lacking defaults, must all appear when decoded.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.Error")
data class Error (
    val subject: String,
    val message: String,
    val messageId: Long,
)
