/*
 * Supplies a polymorphic serializer for the HeaderContentDto.TicketHeaderCounterDto branch, which
 * here means the count-down and count-up headers. Each call builds a new SealedClassSerializer.
 */
package de.rendavia.mobility.ticket.common

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.reflect.KClass

/** Builds the sealed serializer covering every concrete [HeaderContentDto.TicketHeaderCounterDto] type. */
@OptIn(InternalSerializationApi::class)
internal operator fun HeaderContentDto.TicketHeaderCounterDto.Companion.invoke(): KSerializer<HeaderContentDto.TicketHeaderCounterDto> {
    // The two classes and two serializers must stay equal in length and matching in order. A
    // mismatch either stops construction or pairs a counter class with the other counter's
    // serializer.
    return SealedClassSerializer("de.rendavia.mobility.ticket.common.HeaderContentDto.TicketHeaderCounterDto", HeaderContentDto.TicketHeaderCounterDto::class, arrayOf<KClass<out HeaderContentDto.TicketHeaderCounterDto>>(HeaderContentDto.TicketHeaderContentCountDownDto::class, HeaderContentDto.TicketHeaderContentCountUpDto::class), arrayOf<KSerializer<out HeaderContentDto.TicketHeaderCounterDto>>(HeaderContentDto.TicketHeaderContentCountDownDto.serializer(), HeaderContentDto.TicketHeaderContentCountUpDto.serializer()))
}
