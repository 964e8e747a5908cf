/*
 * Reads and writes a nullable SerializableRoot as one of two concrete DTOs. On decode, the string
 * in the "type" field picks the DTO; on encode, the runtime class does. Decoding maps JSON null,
 * arrays, objects without "type" and a non-string "type" to null, and throws only for an
 * unrecognized type string. Encoding writes null for anything other than the two known classes.
 */
package serializers

import cartprice.dto.InitParametersGooglePayDto
import cartprice.dto.InitParametersMobilePayDto
import cartprice.dto.SerializableRoot
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object InitParametersSerializer : KSerializer<SerializableRoot?> {

    /**
     * Declares a single "type" string element; the fields actually written come from whichever
     * concrete serializer is chosen.
     */
    private val DESCRIPTOR: SerialDescriptor =
        buildClassSerialDescriptor("de.rendavia.mobileservice.cartPrice.dto.InitParametersDto") {
            element("type", String.serializer().descriptor)
        }

    override val descriptor: SerialDescriptor
        get() = DESCRIPTOR

    override fun serialize(encoder: Encoder, value: SerializableRoot?) {
        // Dispatch is by runtime class. Null and any other SerializableRoot subtype are written as
        // JSON null, so such values come back as null.
        when (value) {
            is InitParametersMobilePayDto -> encoder.encodeSerializableValue(
                InitParametersMobilePayDto.serializer(),
                value
            )

            is InitParametersGooglePayDto -> encoder.encodeSerializableValue(
                InitParametersGooglePayDto.serializer(),
                value
            )

            else -> encoder.encodeNull()
        }
    }

    override fun deserialize(decoder: Decoder): SerializableRoot? {
        val jsonDecoder = decoder as JsonDecoder
        // JSON null and arrays decode to null rather than failing. A bare string or number falls
        // to the else branch, where jsonObject throws IllegalArgumentException.
        return when (val json = jsonDecoder.decodeJsonElement()) {
            is JsonNull, is JsonArray -> null
            else -> {
                json.jsonObject.let {
                    when (it.containsKey("type")) {
                        true -> {
                            // The isString check separates "type": "GooglePay" from "type": 5,
                            // true or null, all of which give null. A "type" holding an object or
                            // array makes jsonPrimitive throw instead. The whole object, including
                            // "type", is passed on to the chosen serializer.
                            when (it["type"]?.jsonPrimitive?.run { if (isString) content else null }) {
                                null -> null

                                "MobilePay" -> jsonDecoder.json.decodeFromJsonElement(
                                    InitParametersMobilePayDto.serializer(),
                                    json
                                )

                                "GooglePay" -> jsonDecoder.json.decodeFromJsonElement(
                                    InitParametersGooglePayDto.serializer(),
                                    json
                                )

                                else -> throw SerializationException("Initparameters: type not valid")
                            }
                        }

                        // An object with no "type" key at all also decodes to null.
                        false -> null
                    }
                }
            }
        }
    }

}
