package ticket.header

import kotlinx.serialization.modules.SerializersModule

public object HeaderSerializersModule {

    public val serializersModule: SerializersModule = SerializersModule {
        // Default deserializers for the polymorphic header DTOs: a header whose type discriminator
        // is absent or unknown decodes as HeaderOneDto, unknown header content as empty content.
        polymorphicDefaultDeserializer(TimedHeaderDto::class) { HeaderOneDto.serializer() }
        polymorphicDefaultDeserializer(HeaderContentDto::class) { HeaderContentDto.EmptyHeaderContentDto.serializer() }
    }
}
