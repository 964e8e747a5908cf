/*
 * Encodes an EFACoord as a list-shaped structure of latitude, longitude and an optional Properties
 * object, and decodes the same shape back. Encoding writes the elements in index order and leaves
 * out the third one when properties is null. Decoding reads elements by index until the decoder
 * reports completion, then builds the EFACoord.
 */
package net.belteria.efa.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.belteria.common.geo.Coordinate

/**
 * Custom Serializer for 'EFACoord' the API encodes it directly as a JSON array
 */
object EFACoordSerializer : KSerializer<EFACoord> {
    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = buildSerialDescriptor("EFACoord", StructureKind.LIST) {
        element<Double>("lat")
        element<Double>("lon")
        element("properties", EFACoord.Properties.serializer().descriptor, isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: EFACoord) {
        val output = encoder.beginStructure(descriptor)
        output.encodeDoubleElement(descriptor, 0, value.lat)
        output.encodeDoubleElement(descriptor, 1, value.lon)
        if (value.properties != null)
            output.encodeSerializableElement(descriptor, 2, EFACoord.Properties.serializer(), value.properties)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): EFACoord {
        // If the input has no element at index 0 or 1, the coordinate is built with -1.0 for that
        // component.
        var lat = -1.0
        var lon = -1.0
        var properties: EFACoord.Properties? = null

        val input = decoder.beginStructure(descriptor)
        loop@ while (true) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> lat = input.decodeDoubleElement(descriptor, i)
                1 -> lon = input.decodeDoubleElement(descriptor, i)
                2 -> properties = input.decodeSerializableElement(EFACoord.Properties.serializer().descriptor, i,
                        EFACoord.Properties.serializer(), null)
            }
        }

        // The coordinate is built before endStructure, so it is complete before the structure is
        // closed.
        val coord = EFACoord(Coordinate(lat, lon), properties)

        input.endStructure(descriptor)
        return coord
    }
}
