/*
 * Builds the sealed-class serializer for SecurityMethodDto by hand, as a zero-argument function
 * that constructs a new serializer on each call.
 */
package ticket.header

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.jvm.functions.Function0

public class TicketHeaderCounterDtoSerializerFactory: Function0<KSerializer<HeaderContentDto.SecurityMethodDto>> {

    @OptIn(InternalSerializationApi::class)
    override fun invoke(): KSerializer<HeaderContentDto.SecurityMethodDto> {
        val baseClass = HeaderContentDto.SecurityMethodDto::class
        // The two arrays are matched by index, so each subclass must sit at the same position as
        // its serializer; the discriminator written for each subtype is that serializer's serial
        // name.
        val subClassArray = arrayOf(HeaderContentDto.CountdownSecurityMethodDto::class, HeaderContentDto.CountupSecurityMethodDto::class)
        val subSerializerArray = arrayOf(HeaderContentDto.CountdownSecurityMethodDto.serializer(), HeaderContentDto.CountupSecurityMethodDto.serializer())

        return SealedClassSerializer(
            serialName = "de.rendavia.mobility.ticket.common.HeaderContentDto.SecurityMethodDto",
            baseClass = baseClass,
            subclasses = subClassArray,
            subclassSerializers = subSerializerArray,
        )
    }
}
