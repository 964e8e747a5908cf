/*
 * Maps a homezone record, with its name, identifier, type code and validity period, to and from
 * JSON through kotlinx.serialization; dates go through the ISO 8601 serializer and the type goes
 * through an integer code.
 */
package net.belteria.ticketing.http.model.shop.homezones

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonNames
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

@Serializable
data class Homezone(
    @JsonNames("Name")
    val name: String,
    @JsonNames("Identifier")
    val identifier: String,
    @JsonNames("HomezoneType")
    val type: Type,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    @JsonNames("ValidFrom")
    val validFrom: DateTime,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    @JsonNames("ValidUntil")
    val validTo: DateTime?
) {

    @Serializable(with = Type.Companion::class)
    enum class Type {
        /*
        0 - Unknown
        1 - Homezone
        2 - HomezonePlus
         */
        Unknown, Homezone, HomezonePlus;

        /**
         * Maps each Type to its ordinal as an integer, so reordering the constants changes the
         * codes on the wire.
         */
        companion object : KSerializer<Type> {
            override val descriptor: SerialDescriptor
                get() = PrimitiveSerialDescriptor("Homezone.Type", PrimitiveKind.INT)

            override fun deserialize(decoder: Decoder): Type {
                val code = decoder.decodeInt()
                // An unknown code, such as 3 or -1, matches no constant, so first throws
                // NoSuchElementException.
                return values().first { it.ordinal == code }
            }

            override fun serialize(encoder: Encoder, value: Type) {
                // For example, HomezonePlus is written as 2.
                encoder.encodeInt(value.ordinal)
            }
        }
    }
}
