package de.rendavia.mobility.ticket.common

import kotlinx.serialization.KSerializer

/** Object serializer for [HeaderContentDto.Inherit], serialized under the name "inherit". */
internal operator fun HeaderContentDto.Inherit.invoke(): KSerializer<HeaderContentDto.Inherit> {
    // Returns the serializer generated for the Inherit object, which the header fields use as
    // their default.
    return HeaderContentDto.Inherit.serializer()
}
