package messages.dto

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import serializers.LocalDateTimeSerializer

/**
 * DTO so sprava
 */
@Serializable
data class MessageDto(
    val id: String,             // Id spravy
    val type: String,           // Typ spravy
    val interval: String,       // Interval zobrazenia spravy
    @Serializable(with = LocalDateTimeSerializer::class)
    val from: LocalDateTime? = null,      // od kedy zobrazit spravu
    @Serializable(with = LocalDateTimeSerializer::class)
    val to: LocalDateTime? = null,        // do kedy zobrazit spravu
    val title: String? = null,  // Nadpis spravy
    val content: String,        // Obsah spravy
    val actions: List<MessageActionDto>? = null,    // Akcie spravy
)
