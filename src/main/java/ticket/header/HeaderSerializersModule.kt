package ticket.header

import auth.ConfigLambda
import kotlinx.serialization.modules.SerializersModule

public object HeaderSerializersModule {

    public val serializersModule: SerializersModule = SerializersModule {
        // Registers contextual serializers so @Contextual fields of these types resolve through
        // this module.
        contextual(TimedHeaderDto::class, MessageCodec())
        contextual(HeaderContentDto::class, ConfigLambda(1))
    }
}
