/*
 * Maps PaymentMethod to and from a bare integer, the constant's ordinal, so the encoded values
 * follow the order in which the constants are declared.
 */
package net.belteria.personalization.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import net.belteria.personalization.enums.PaymentMethod

object PaymentMethodSerializer: KSerializer<PaymentMethod> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PaymentMethod", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): PaymentMethod {
        return Int.serializer().deserialize(decoder).let {
            // Any integer that matches no ordinal, such as -1 or one equal to the number of
            // constants, ends in Unspecified and does not fail.
            PaymentMethod.values().firstOrNull { paymentMethod -> paymentMethod.ordinal == it }
        } ?: PaymentMethod.Unspecified
    }

    override fun serialize(encoder: Encoder, value: PaymentMethod) {
        Int.serializer().serialize(encoder, value.ordinal)
    }
}
