/*
 * Converts a Coordinate2d to and from a list of two doubles, with x first and y second, using one
 * list serializer for both writing and reading.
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

object Coordinate2dSerializer : KSerializer<Coordinate2d> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.belteria.common.geo.Coordinate2d") {
        element<Double>("lat")
        element<Double>("lon")
    }

    internal val doubleListSerializer = ListSerializer(Double.serializer())

    override fun serialize(encoder: Encoder, value: Coordinate2d) {
        // Reading depends on this order: x goes at index 0 and y at index 1, so Coordinate2d(1.5,
        // 2.0) is written as [1.5, 2.0].
        val listDelegate = listOf(value.x, value.y)
        doubleListSerializer.serialize(encoder, listDelegate)
    }

    override fun deserialize(decoder: Decoder): Coordinate2d {
        val listDelegate = doubleListSerializer.deserialize(decoder)
        // A decoded list with fewer than two values throws an index error, and any values after
        // the second are ignored.
        return Coordinate2d(listDelegate[0], listDelegate[1])
    }
}
