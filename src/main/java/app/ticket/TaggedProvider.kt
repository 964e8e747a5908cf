/*
 * Supplier whose tag picks a fixed message, a UiTokens built with 0, or, for any other tag, a
 * sealed-class serializer for HeaderContentDto.TextDto covering its three subclasses.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import de.rendavia.mobility.ticket.common.HeaderContentDto
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import ui.UiTokens

class TaggedProvider(
    private val tag: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // In the serializer, classes and serializers pair by index, so both arrays must change
        // together; these three also appear in the HeaderContentDto serializer of TaggedFactory,
        // which must be kept in step when a TextDto subclass is added.
        when (tag) {
            0 -> return "current ticket not found"
            1 -> return UiTokens(0)
            else -> return SealedClassSerializer(
                "de.rendavia.mobility.ticket.common.HeaderContentDto.TextDto",
                HeaderContentDto.TextDto::class,
                arrayOf<KClass<out HeaderContentDto.TextDto>>(
                    HeaderContentDto.TextContentDto::class,
                    HeaderContentDto.CountdownSecurityMethodDto::class,
                    HeaderContentDto.CountupSecurityMethodDto::class),
                arrayOf<KSerializer<out HeaderContentDto.TextDto>>(
                    HeaderContentDto.TextContentDto.TextContentSerializer,
                    HeaderContentDto.CountdownSecurityMethodDto.CountdownSecurityMethodSerializer,
                    HeaderContentDto.CountupSecurityMethodDto.CountupSecurityMethodSerializer),
                arrayOf<Annotation>())
        }
    }
}
