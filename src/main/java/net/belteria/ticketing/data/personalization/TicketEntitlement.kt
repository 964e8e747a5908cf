/*
 * Models a user's ticket entitlement as a JSON record, mapping capitalized wire keys onto Kotlin
 * properties and giving the optional fields defaults. Dates go through an ISO 8601 serializer, and
 * the status enum is written as its ordinal. The annotation string can be parsed on demand into
 * display text.
 */
package net.belteria.ticketing.data.personalization

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.common.util.jsonNonstrict

@Serializable
public class TicketEntitlement constructor(
    @SerialName("Id") public val id: Long,
    @SerialName("UserId") public val userId: Long,
    @SerialName("Annotation") public val annotation: String?,
    @SerialName("EligibleFrom") @Serializable(with = ISO8601DateTimeSerializer::class) public val eligibleFrom: DateTime? = null,
    @SerialName("EligibleUntil") @Serializable(with = ISO8601DateTimeSerializer::class) public val eligibleUntil: DateTime? = null,
    @SerialName("Created") public val created: String? = null,
    @SerialName("Document") public val document: String? = null,
    @SerialName("Ticket") public val tickets: List<PersonalizationTicket> = listOf(),
    @SerialName("Approved") public val approved: Boolean? = null,
    @SerialName("Usage") public val usage: Int? = null,
    @SerialName("Status") public val status: Status? = null
) {

    public fun toJson(): String {
        // Uses the default Json instance, which leaves out properties still equal to their
        // declared defaults.
        return Json.encodeToString(TicketEntitlement.serializer(), this)
    }

    /**
     * Returns the annotation's ticketType when it is non-empty, otherwise its text; returns null
     * when annotation is null.
     */
    public fun getExtractedAnnotationText(): String? {
        return this.annotation?.let {
            try {
                val annotation = jsonNonstrict.decodeFromString<Annotation>(it)
                if (annotation.ticketType.isNullOrEmpty()) {
                    annotation.text
                } else annotation.ticketType
            } catch (ignored: Exception) {
                // Malformed annotation JSON yields null instead of throwing to the caller.
                null
            }
        }
    }

    @Serializable(with = Status.Companion::class)
    public enum class Status {
        /**
         * Declaration order is the wire format: Pending encodes as 1, so reordering or inserting
         * constants changes the meaning of stored values.
         */
        Unkown,
        Pending,
        Approved,
        Refused,
        Locked;

        // Encoded as the ordinal; unknown values decode to Unkown.
        companion object : KSerializer<Status> {
            override val descriptor: SerialDescriptor
                get() = PrimitiveSerialDescriptor("TicketEntitlement.Status", PrimitiveKind.INT)

            public override fun serialize(encoder: Encoder, value: Status) {
                return encoder.encodeInt(value.ordinal)
            }

            public override fun deserialize(decoder: Decoder): Status {
                val ordinal = decoder.decodeInt()
                // Scans the five constants for a matching ordinal, so 3 gives Refused.
                return Status.values().firstOrNull() { it.ordinal == ordinal } ?: Unkown
            }
        }
    }

}
