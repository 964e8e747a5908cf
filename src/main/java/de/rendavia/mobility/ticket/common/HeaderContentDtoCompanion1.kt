/*
 * Supplies one polymorphic serializer for the whole HeaderContentDto hierarchy, so that a value
 * typed as the base class is encoded and decoded as its concrete subclass. Each call builds a new
 * SealedClassSerializer from two parallel arrays, and nothing is cached.
 */
package de.rendavia.mobility.ticket.common

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.reflect.KClass

/** Builds the sealed serializer covering every concrete [HeaderContentDto] type. */
@OptIn(InternalSerializationApi::class)
internal operator fun HeaderContentDto.Companion.invoke(): KSerializer<HeaderContentDto> {
    // The eleven classes and eleven serializers are paired by index. Arrays of different lengths
    // make construction fail, and a shifted order pairs a class with another type's serializer. A
    // new subclass needs an entry in both arrays at the same position.
    return SealedClassSerializer("de.rendavia.mobility.ticket.common.HeaderContentDto", HeaderContentDto::class, arrayOf<KClass<out HeaderContentDto>>(HeaderContentDto.AnalogClockHeaderContentDto::class, HeaderContentDto.AnimatedImageHeaderContentDto::class, HeaderContentDto.ColorHeaderContentDto::class, HeaderContentDto.GradientColorHeaderContentDto::class, HeaderContentDto.GyroscopeImageHeaderContentDto::class, HeaderContentDto.ImageHeaderContentDto::class, HeaderContentDto.Inherit::class, HeaderContentDto.SecurityDotsHeaderContentDto::class, HeaderContentDto.TextContentDto::class, HeaderContentDto.TicketHeaderContentCountDownDto::class, HeaderContentDto.TicketHeaderContentCountUpDto::class), arrayOf<KSerializer<out HeaderContentDto>>(HeaderContentDto.AnalogClockHeaderContentDto.serializer(), HeaderContentDto.AnimatedImageHeaderContentDto.serializer(), HeaderContentDto.ColorHeaderContentDto.serializer(), HeaderContentDto.GradientColorHeaderContentDto.serializer(), HeaderContentDto.GyroscopeImageHeaderContentDto.serializer(), HeaderContentDto.ImageHeaderContentDto.serializer(), HeaderContentDto.Inherit.serializer(), HeaderContentDto.SecurityDotsHeaderContentDto.serializer(), HeaderContentDto.TextContentDto.serializer(), HeaderContentDto.TicketHeaderContentCountDownDto.serializer(), HeaderContentDto.TicketHeaderContentCountUpDto.serializer()))
}
