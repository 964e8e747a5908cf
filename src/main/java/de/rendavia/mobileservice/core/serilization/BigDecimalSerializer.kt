/*
 * Carries BigDecimal values through JSON as text, so a value never passes through a floating-point
 * type on the way in or out.
 */
package de.rendavia.mobileservice.core.serilization

import java.math.BigDecimal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonPrimitive

object BigDecimalSerializer : KSerializer<BigDecimal> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("BigDecimal", PrimitiveKind.STRING)

    /**
     * Only works with a JsonDecoder, since the cast fails for other formats. Quoted and unquoted
     * values are both accepted, because content drops the quotes. Text that is not a number makes
     * the BigDecimal constructor throw NumberFormatException.
     */
    override fun deserialize(decoder: Decoder): BigDecimal {
        // Reads the JSON number's own text, so a value like 0.1 stays 0.1 and 5 stays 5.
        return BigDecimal((decoder as JsonDecoder).decodeJsonElement().jsonPrimitive.content)
    }

    override fun serialize(encoder: Encoder, value: BigDecimal) {
        // Always writes a quoted JSON string, so 5 is written as "5". toString can use exponent
        // form, giving "1E+3" for a value with scale -3.
        return encoder.encodeString(value.toString())
    }
}
