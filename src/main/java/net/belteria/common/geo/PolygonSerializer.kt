/*
 * Writes a Polygon as a plain list of its points, each encoded by the Coordinate2d serializer, and
 * reads it back by building a Polygon from that list.
 */
package net.belteria.common.geo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PolygonSerializer : KSerializer<Polygon> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.belteria.common.geo.Polygon") {
        element<Double>("coords")
    }

    internal val coordinateSerializer = ListSerializer(Coordinate2d.serializer())

    override fun serialize(encoder: Encoder, value: Polygon) {
        coordinateSerializer.serialize(encoder, value.coords)
    }

    override fun deserialize(decoder: Decoder): Polygon {
        val listDelegate = coordinateSerializer.deserialize(decoder)
        // The decoded list is passed to the constructor as it is, even when empty, and no count of
        // points is checked here.
        return Polygon(coords = listDelegate)
    }
}
