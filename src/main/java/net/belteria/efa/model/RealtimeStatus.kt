/*
 * Maps realtime status strings to enum constants through the companion serializer, which writes
 * each constant's efaValue and reads it back, falling back to Undefined.
 */
package net.belteria.efa.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = RealtimeStatus.Companion::class)
enum class RealtimeStatus(val efaValue: String) {
    TripCancelled("TRIP_CANCELLED"),
    ExtraTrip("EXTRA_TRIP"),
    ExtraStops("EXTRA_STOPS"),
    Deviation("DEVIATION"),
    Monitored("MONITORED"),
    PrognosisImpossible("PROGNOSIS_IMPOSSIBLE"),
    OutsideRealtimeWindow("OUTSIDE_REALTIME_WINDOW"),
    RealtimeOnlyInformative("REALTIME_ONLY_INFORMATIVE"),
    Undefined("UNDEFINED"),
    ;

    companion object : KSerializer<RealtimeStatus> {
        override val descriptor: SerialDescriptor
            get() = buildClassSerialDescriptor("RealtimeStatus")

        override fun serialize(encoder: Encoder, value: RealtimeStatus) {
            // Writes efaValue rather than the Kotlin constant name, so TripCancelled encodes as
            // TRIP_CANCELLED.
            encoder.encodeString(value.efaValue)
        }

        override fun deserialize(decoder: Decoder): RealtimeStatus {
            val string = decoder.decodeString()
            // Matching is exact and case-sensitive, so an unknown or lowercase value such as
            // "monitored" yields Undefined instead of throwing.
            return RealtimeStatus.entries.firstOrNull { it.efaValue == string } ?: Undefined
        }
    }
}
