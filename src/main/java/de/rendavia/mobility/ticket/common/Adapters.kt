package de.rendavia.mobility.ticket.common

import kotlinx.serialization.modules.SerializersModule

/**
 * Serializers module providing default deserializers for the polymorphic header DTOs.
 */
public val ticketSerializersModule: SerializersModule = SerializersModule {
    // Payloads whose type discriminator is absent or unknown decode as HeaderOneDto instead of
    // failing.
    polymorphicDefaultDeserializer(HeaderDto::class) { HeaderOneDto.serializer() }
    // Unrecognised header content falls back to Inherit.
    polymorphicDefaultDeserializer(HeaderContentDto::class) { HeaderContentDto.Inherit.serializer() }
}
