/*
 * Converts a Coordinate to and from a list of two doubles, with latitude first and longitude
 * second, reusing one list serializer for encoding and decoding.
 */
package net.belteria.common.geo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CoordinateSerializer : KSerializer<Coordinate> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.belteria.common.geo.Coordinate") {
        element<Double>("lat")
        element<Double>("lon")
    }

    internal val doubleListSerializer = ListSerializer(Double.serializer())

    override fun serialize(encoder: Encoder, value: Coordinate) {
        // Reading depends on this order: lat goes at index 0 and lon at index 1, so
        // Coordinate(48.1, 11.6) becomes [48.1, 11.6].
        val listDelegate = listOf(value.lat, value.lon)
        doubleListSerializer.serialize(encoder, listDelegate)
    }

    override fun deserialize(decoder: Decoder): Coordinate {
        val listDelegate = doubleListSerializer.deserialize(decoder)
        // A list shorter than two throws an index error, and any extra entries are dropped.
        return Coordinate(listDelegate[0], listDelegate[1])
    }
}
