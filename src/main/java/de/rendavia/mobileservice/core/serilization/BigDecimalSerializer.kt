package de.rendavia.mobileservice.core.serilization

import java.math.BigDecimal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BigDecimalSerializer : KSerializer<BigDecimal> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("BigDecimal", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): BigDecimal {
        // Reads a JSON number as a double, so a value like 0.1 keeps the binary error of the
        // double instead of its decimal text.
        return BigDecimal(decoder.decodeDouble())
    }

    /**
     * Writes the decimal text, so the output is a string while the input is read as a number.
     */
    override fun serialize(encoder: Encoder, value: BigDecimal) {
        return encoder.encodeString(value.toString())
    }
}
