/*
 * Encodes Status as its ordinal through the built-in Int serializer and decodes by finding the
 * constant with that ordinal, using Undefined when none matches. Reordering the constants changes
 * every number read and written.
 */
package net.belteria.personalization.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import net.belteria.personalization.enums.Status

object StatusSerializer: KSerializer<Status> {

    /**
     * The primitive INT descriptor makes formats write a plain number here.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Status", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): Status {
        return Int.serializer().deserialize(decoder).let {
            Status.values().firstOrNull { paymentMethod -> paymentMethod.ordinal == it }

        } ?: Status.Undefined
    }

    override fun serialize(encoder: Encoder, value: Status) {
        Int.serializer().serialize(encoder, value.ordinal)
    }

}
