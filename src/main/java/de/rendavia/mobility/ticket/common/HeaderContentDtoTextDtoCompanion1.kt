/*
 * Supplies a polymorphic serializer for the HeaderContentDto.TextDto branch only, covering
 * TextContentDto and both ticket header counters. Each call builds a new SealedClassSerializer
 * rather than reusing one.
 */
package de.rendavia.mobility.ticket.common

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.reflect.KClass

/** Builds the sealed serializer covering every concrete [HeaderContentDto.TextDto] type. */
@OptIn(InternalSerializationApi::class)
internal operator fun HeaderContentDto.TextDto.Companion.invoke(): KSerializer<HeaderContentDto.TextDto> {
    // The three classes and three serializers are paired by index. Decoding chooses a subclass by
    // the type discriminator, so any TextDto subclass left out of both arrays cannot be read or
    // written through this serializer.
    return SealedClassSerializer("de.rendavia.mobility.ticket.common.HeaderContentDto.TextDto", HeaderContentDto.TextDto::class, arrayOf<KClass<out HeaderContentDto.TextDto>>(HeaderContentDto.TextContentDto::class, HeaderContentDto.TicketHeaderContentCountDownDto::class, HeaderContentDto.TicketHeaderContentCountUpDto::class), arrayOf<KSerializer<out HeaderContentDto.TextDto>>(HeaderContentDto.TextContentDto.serializer(), HeaderContentDto.TicketHeaderContentCountDownDto.serializer(), HeaderContentDto.TicketHeaderContentCountUpDto.serializer()))
}
