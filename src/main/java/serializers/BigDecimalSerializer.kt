/*
 * Converts BigDecimal values to and from JSON through their string form, so no digits are lost to
 * double rounding. Both directions cast to the JSON encoder or decoder, so the serializer works
 * only with the JSON format.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import java.math.BigDecimal

internal object BigDecimalSerializer : KSerializer<BigDecimal> {

    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor(
            serialName = BigDecimal::class.java.name,
            kind = PrimitiveKind.DOUBLE
        )

    override fun serialize(encoder: Encoder, value: BigDecimal) {
        val jsonEncoder = encoder as JsonEncoder
        // JsonPrimitive of a String writes a quoted value. toString can produce exponent notation,
        // for example "1E+3", which the BigDecimal string constructor in deserialize reads back to
        // the same value.
        jsonEncoder.encodeJsonElement(JsonPrimitive(value.toString()))
    }

    override fun deserialize(decoder: Decoder): BigDecimal {
        val jsonDecoder = decoder as JsonDecoder
        // content returns the text of both quoted and bare numbers, so 12.50 and "12.50" parse
        // alike. Non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        val string = jsonDecoder.decodeJsonElement().jsonPrimitive.content
        return BigDecimal(string)
    }

}
