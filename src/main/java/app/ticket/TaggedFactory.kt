/*
 * Supplier whose tag picks a value to produce: a fixed message about a running check-in request, a
 * logger named Ktor, Unit, or, for any other tag, a sealed-class serializer for HeaderContentDto.
 * Each call for the logger or serializer builds a new object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import de.rendavia.mobility.ticket.common.HeaderContentDto
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import logging.KLogger

class TaggedFactory(
    private val tag: Int,
) : Function0<Any?> {
    /**
     * The string and Unit branches return constants, so only tags 1 and up allocate.
     */
    override fun invoke(): Any? {
        // In the serializer, each subclass pairs with the serializer at the same index, so both
        // arrays must stay equal in length and order; for example the sixth class,
        // ImageHeaderContentDto, goes with ImageHeaderContentSerializer. Adding a subclass means
        // adding both entries at matching positions, and the serial name string identifies the
        // base type.
        when (tag) {
            0 -> return "Detected running checkIn request. Dismissing new checkIn request."
            1 -> return KLogger("Ktor")
            2 -> return Unit
            else -> return SealedClassSerializer(
                "de.rendavia.mobility.ticket.common.HeaderContentDto",
                HeaderContentDto::class,
                arrayOf<KClass<out HeaderContentDto>>(
                    HeaderContentDto.AnalogClockHeaderContentDto::class,
                    HeaderContentDto.AnimatedImageHeaderContentDto::class,
                    HeaderContentDto.ColorHeaderContentDto::class,
                    HeaderContentDto.GradientColorHeaderContentDto::class,
                    HeaderContentDto.GyroscopeImageHeaderContentDto::class,
                    HeaderContentDto.ImageHeaderContentDto::class,
                    HeaderContentDto.EmptyHeaderContentDto::class,
                    HeaderContentDto.SecurityDotsHeaderContentDto::class,
                    HeaderContentDto.TextContentDto::class,
                    HeaderContentDto.CountdownSecurityMethodDto::class,
                    HeaderContentDto.CountupSecurityMethodDto::class),
                arrayOf<KSerializer<out HeaderContentDto>>(
                    HeaderContentDto.AnalogClockHeaderContentDto.AnalogClockHeaderContentSerializer,
                    HeaderContentDto.AnimatedImageHeaderContentDto.AnimatedImageHeaderContentSerializer,
                    HeaderContentDto.ColorHeaderContentDto.ColorHeaderContentSerializer,
                    HeaderContentDto.GradientColorHeaderContentDto.GradientColorHeaderContentSerializer,
                    HeaderContentDto.GyroscopeImageHeaderContentDto.GyroscopeImageHeaderContentSerializer,
                    HeaderContentDto.ImageHeaderContentDto.ImageHeaderContentSerializer,
                    wc.s0(HeaderContentDto.EmptyHeaderContentDto, arrayOf<Annotation>()),
                    HeaderContentDto.SecurityDotsHeaderContentDto.SecurityDotsHeaderContentSerializer,
                    HeaderContentDto.TextContentDto.TextContentSerializer,
                    HeaderContentDto.CountdownSecurityMethodDto.CountdownSecurityMethodSerializer,
                    HeaderContentDto.CountupSecurityMethodDto.CountupSecurityMethodSerializer),
                arrayOf<Annotation>())
        }
    }
}
