/*
 * Serializable error record pairing a subject and message with a numeric id.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

@Serializable
data class Error(val subject: String, val message: String, val messageId: Long)
