/*
 * Holds a single Long order-window id and converts it to and from a serialized structure with a
 * hand-written GeneratedSerializer. Writing opens a structure, lets the companion extension
 * storeSelf emit element 0, then closes it. Reading walks the element indices the decoder reports
 * until DECODE_DONE and notes each seen element in a bit field. It refuses to build the object
 * unless "Id" appeared.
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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = CiBoOrderWindowSerializer::class)
data class CiBoOrderWindow(val id : Long){

    /**
     * Empty, but needed as the receiver for the storeSelf extension declared below.
     */
    companion object {
    }
}

private object CiBoOrderWindowSerializer : GeneratedSerializer<CiBoOrderWindow>{
    /**
     * Formats see the serial name and the element name "Id", so the encoded key is "Id" rather
     * than the property name id; false marks the element as required.
     */
    override val descriptor =
        run {
            val mainDescriptor =
                PluginGeneratedSerialDescriptor("net.belteria.ticketing.data.shop.CiBoOrderWindow", this,1)

            mainDescriptor.addElement("Id", false)
            mainDescriptor
        }


    override fun serialize(encoder: Encoder, value: CiBoOrderWindow) {
        val compositeOutput = encoder.beginStructure(descriptor)
        CiBoOrderWindow.storeSelf(value, compositeOutput, descriptor)

        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CiBoOrderWindow {
        val compositeInput = decoder.beginStructure(descriptor)
        var aKey = true
        // Placeholder only; the bit check after the loop stops a missing Id from yielding 0.
        var key: Long = 0
        var bitField: Int = 0

        loop@ while (aKey) {
            // Any index other than 0 or DECODE_DONE throws, so the structure has exactly one known
            // element; a repeated Id simply overwrites key.
            when (val i = compositeInput.decodeElementIndex(descriptor) ) {
                CompositeDecoder.DECODE_DONE -> {
                    aKey = false
                }
                0 -> {

                    key = compositeInput.decodeLongElement(descriptor, 0)
                    bitField = bitField or 1
                }
                else -> throw UnknownFieldException(i)
            }
        }

        compositeInput.endStructure(descriptor)
        // "Id" is required
        if (1 != (bitField and 1)) {
            throwMissingFieldException(bitField, 1, descriptor)
        }
        return  CiBoOrderWindow(key)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Order must match the descriptor's element indices.
        return arrayOf( LongSerializer )
    }
}

fun CiBoOrderWindow.Companion.storeSelf(self: CiBoOrderWindow, output: CompositeEncoder, serialDesc: SerialDescriptor){

    output.encodeLongElement(serialDesc, 0, self.id)
}
