/*
 * Models one key/value pair of strings and serializes it through a hand-written
 * GeneratedSerializer whose descriptor names the elements "Key" and "Value". Encoding hands both
 * writes to the companion extension storeSelf, between beginStructure and endStructure. Decoding
 * collects the two strings in any order, setting bit 1 for Key and bit 2 for Value. It only
 * constructs the object once both bits are set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.shop

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = CommonOptionSerializer::class)
data class CommonOption(val key: String, val value: String) {

    /**
     * Present so storeSelf can be attached as a companion extension.
     */
    companion object {
    }
}

private object CommonOptionSerializer : GeneratedSerializer<CommonOption>{
    override val descriptor =
        run {
            val mainDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.CommonOption", this,2)

            mainDescriptor.addElement("Key", false)
            mainDescriptor.addElement("Value", false)
            mainDescriptor
        }


    override fun serialize(encoder: Encoder, value: CommonOption) {
        val compositeOutput = encoder.beginStructure(descriptor)
        CommonOption.storeSelf(value, compositeOutput, descriptor)

        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CommonOption {
        val compositeInput = decoder.beginStructure(descriptor)
        var aKey = true
        var key: String? = null
        var value: String? = null
        // Bit 1 tracks Key and bit 2 tracks Value; together they form the mask 3 tested after the
        // loop.
        var bitField: Int = 0

        loop@ while (aKey) {
            when (val i = compositeInput.decodeElementIndex(descriptor) ) {
                CompositeDecoder.DECODE_DONE -> {
                    aKey = false
                }
                0 -> {

                    key = compositeInput.decodeStringElement(descriptor, 0)
                    bitField = bitField or 1
                }
                1 -> {
                    value = compositeInput.decodeStringElement(descriptor, 1)
                    bitField = bitField or 2
                }
                else -> throw UnknownFieldException(i)
            }
        }

        compositeInput.endStructure(descriptor)
        // both "Key" and "Value" are required
        if (3 != (bitField and 3)) {
            throwMissingFieldException(bitField, 3, descriptor)
        }
        // Both bits set means both variables were assigned strings from decodeStringElement, which
        // is what lets the !! assertions hold.
        return  CommonOption(key!!, value!!)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf( StringSerializer, StringSerializer )
    }
}

fun CommonOption.Companion.storeSelf(self: CommonOption, output: CompositeEncoder, serialDesc: SerialDescriptor){

    // Both elements are written every time, matching the deserializer's requirement that both be
    // present.
    output.encodeStringElement(serialDesc, 0, self.key)
    output.encodeStringElement(serialDesc, 1, self.value)
}
