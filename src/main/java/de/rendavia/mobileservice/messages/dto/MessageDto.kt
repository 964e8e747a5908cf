/*
 * Serializable message that nests MessageActionDto entries in its actions list, where id, type,
 * interval and content are always required.
 */
package de.rendavia.mobileservice.messages.dto

import de.rendavia.mobileservice.core.serilization.LocalDateTimeSerializer
import java.time.LocalDateTime
import kotlinx.serialization.Serializable

@Serializable
public data class MessageDto(
    val id: String,
	val type: String,
	val interval: String,
	@Serializable(with = LocalDateTimeSerializer::class)
	val from: LocalDateTime? = null,
	@Serializable(with = LocalDateTimeSerializer::class)
	val to: LocalDateTime? = null,
	val title: String? = null,
	val content: String,
	val actions: List<MessageActionDto>? = null
)
