/*
 * Decodes an InitParametersDto by first reading the whole JSON element as a tree and then choosing
 * a concrete subtype from its string "type" field. The subtype's own serializer then decodes that
 * same tree. Null, arrays and objects without a string type all decode to null instead of failing.
 * Only "MobilePay" and "GooglePay" are recognised, and any other type string throws. Encoding goes
 * the other way: it looks at the runtime subtype and hands the value to that subtype's serializer.
 */
package de.rendavia.mobileservice.core.serilization

import de.rendavia.mobileservice.cartPrice.dto.InitParametersDto
import de.rendavia.mobileservice.cartPrice.dto.InitParametersGooglePayDto
import de.rendavia.mobileservice.cartPrice.dto.InitParametersMobilePayDto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object InitParametersSerializer : KSerializer<InitParametersDto?> {
    private const val TYPE = "type"
    private const val TYPE_MOBILE_PAY = "MobilePay"
    private const val TYPE_GOOGLE_PAY = "GooglePay"

    /**
     * The descriptor lists only the type element. The remaining fields come from whichever subtype
     * serializer is picked.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("de.rendavia.mobileservice.cartPrice.dto.InitParametersDto") {
        element(TYPE, String.serializer().descriptor)
    }

    override fun deserialize(decoder: Decoder): InitParametersDto? {
        val input = decoder as JsonDecoder
        val jsonType = input.decodeJsonElement()
        if (jsonType is JsonNull) {
            return null
        } else if (jsonType is JsonArray) {
            return null
        }
        // A bare primitive, such as a number or a string, reaches this line, and jsonObject then
        // throws IllegalArgumentException.
        val jsonObject = jsonType.jsonObject
        // {"type": 5} has a type that is not a string, so it yields null. {"type": "Card"} passes
        // this check and then throws in the else branch below.
        return if (jsonObject.containsKey(TYPE) && jsonObject[TYPE]?.jsonPrimitive?.isString == true) {
            val type = jsonObject[TYPE]!!.jsonPrimitive.content
            when (type) {
                // Uses the decoder's own Json configuration for the subtype.
                TYPE_MOBILE_PAY -> input.json.decodeFromJsonElement(InitParametersMobilePayDto.serializer(), jsonType)
                TYPE_GOOGLE_PAY -> input.json.decodeFromJsonElement(InitParametersGooglePayDto.serializer(), jsonType)
                else -> throw SerializationException("Initparameters: type not valid")
            }
        } else {
            null
        }
    }

    override fun serialize(encoder: Encoder, value: InitParametersDto?) {
        // Null, and any subtype other than the two named here, are written as JSON null.
        when (value) {
            is InitParametersMobilePayDto -> encoder.encodeSerializableValue(InitParametersMobilePayDto.serializer(), value)
            is InitParametersGooglePayDto -> encoder.encodeSerializableValue(InitParametersGooglePayDto.serializer(), value)
            else -> encoder.encodeNull()
        }
    }
}
