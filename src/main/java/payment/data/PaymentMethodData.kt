package payment.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

/**
 * The details of the payment method that an update-provider request carries. They pass from the
 * host's request to the backend payload unchanged, so they are kept as the JSON object received.
 */
@Serializable(with = PaymentMethodData.Serializer::class)
class PaymentMethodData(val fields: JsonObject) {

    /**
     * Equality and hash follow the JSON object's content, so two instances decoded from the same
     * JSON are equal.
     */
    override fun equals(other: Any?): Boolean = other is PaymentMethodData && other.fields == fields

    override fun hashCode(): Int = fields.hashCode()

    override fun toString(): String = "PaymentMethodData($fields)"

    object Serializer : KSerializer<PaymentMethodData> {
        /**
         * Reuses JsonObject's descriptor, so this only works with a Json encoder and decoder, as
         * JsonObject's serializer requires.
         */
        override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

        override fun deserialize(decoder: Decoder): PaymentMethodData =
            PaymentMethodData(decoder.decodeSerializableValue(JsonObject.serializer()))

        override fun serialize(encoder: Encoder, value: PaymentMethodData) {
            encoder.encodeSerializableValue(JsonObject.serializer(), value.fields)
        }
    }
}
