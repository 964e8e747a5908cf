/*
 * Serializable action entry pairing a type and title with a nullable link.
 */
package de.rendavia.mobileservice.messages.dto

import kotlinx.serialization.Serializable

@Serializable
public data class MessageActionDto (
	val type: String,
	val title: String,
	val link: String?
)
