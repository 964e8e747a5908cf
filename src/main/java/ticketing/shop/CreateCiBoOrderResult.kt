/*
 * Carries the outcome of order creation, an order id and a redirect URL, both nullable but without
 * defaults. Its hand-written GeneratedSerializer treats both elements as required. storeSelf
 * always writes both, emitting null where a value is absent, and deserialization sets a bit for
 * each element seen and throws unless both appear. An explicit null therefore passes the check,
 * while a missing key does not.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = CreateCiBoOrderResultSerializer::class)
data class CreateCiBoOrderResult(val orderId : String?, val redirectUrl : String?) {

    /**
     * Receiver for the storeSelf extension.
     */
    companion object {
    }
}

private object CreateCiBoOrderResultSerializer : GeneratedSerializer<CreateCiBoOrderResult>{
    override val descriptor =
        run {
            val mainDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.CreateCiBoOrderResult", this,2)

            // false marks both elements as required even though their types are nullable; what is
            // enforced is presence, not a non-null value.
            mainDescriptor.addElement("orderId", false)
            mainDescriptor.addElement("redirectUrl", false)
            mainDescriptor
        }


    override fun serialize(encoder: Encoder, value: CreateCiBoOrderResult) {
        val compositeOutput = encoder.beginStructure(descriptor)
        CreateCiBoOrderResult.storeSelf(value, compositeOutput, this.descriptor)

        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CreateCiBoOrderResult {
        val compositeInput = decoder.beginStructure(descriptor)
        var aKey = true
        var orderId : String? = null
        var redirectUrl : String? = null
        // Bit 1 tracks orderId and bit 2 tracks redirectUrl.
        var bitField: Int = 0

        loop@ while (aKey) {
            when (val i = compositeInput.decodeElementIndex(descriptor) ) {
                CompositeDecoder.DECODE_DONE -> {
                    aKey = false
                }
                0 -> {

                    // Decoded as nullable, so a null value still reaches the next line and sets
                    // the bit.
                    orderId = compositeInput.decodeNullableSerializableElement(descriptor, 0, StringSerializer, orderId)
                    bitField = bitField or 1
                }
                1 -> {
                    redirectUrl = compositeInput.decodeNullableSerializableElement(descriptor, 1, StringSerializer, redirectUrl)
                    bitField = bitField or 2
                }
                else -> throw UnknownFieldException(i)
            }
        }

        compositeInput.endStructure(descriptor)
        // both elements must be present, even when null
        if (3 != (bitField and 3)) {
            throwMissingFieldException(bitField, 3, descriptor)
        }
        return  CreateCiBoOrderResult(orderId, redirectUrl)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf( StringSerializer.nullable, StringSerializer.nullable )
    }
}

/**
 * Writes both elements with no shouldEncodeElementDefault check, so the output always carries both
 * keys, which the deserializer requires.
 */
fun CreateCiBoOrderResult.Companion.storeSelf(self: CreateCiBoOrderResult, output: CompositeEncoder, serialDesc: SerialDescriptor){

    val isNullableOrderId = self.orderId
    output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, isNullableOrderId)

    val isNullableRedirectUrl = self.redirectUrl
    output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer, isNullableRedirectUrl)
}
