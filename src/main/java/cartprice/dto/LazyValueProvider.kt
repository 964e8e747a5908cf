/*
 * Returns a value chosen by an integer index on each call: a sealed serializer for corrections, a
 * fixed string, Unit, or a tagged logger.
 */
package cartprice.dto

import app.logging.TaggedLogger
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import ticketing.BackendService

/**
 * Implements () -> Any?, so callers must cast the result to the type that matches the index they
 * passed.
 */
@OptIn(InternalSerializationApi::class)
class LazyValueProvider(val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            // Builds a new serializer on every call. The subclass array and the serializer array
            // must keep the same order when a correction type is added.
            0 -> SealedClassSerializer(
                "de.rendavia.mobileservice.cartPrice.dto.CorrectionDto",
                SerializableBase::class,
                arrayOf(
                    DateCorrectionDto::class,
                    SubProductCorrectionDto::class
                ),
                arrayOf<KSerializer<out SerializableBase>>(
                    DateCorrectionDto.serializer(),
                    SubProductCorrectionDto.serializer()
                )
            )

            1 -> "failed"
            2 -> Unit
            3 -> {
                // The value is read but not used.
                BackendService.DEFAULT_LIMIT
                "Ticketdetails has a response. Setting mainticketdetail..."
            }

            4 -> Unit
            // Creates a new logger per call, and any index outside 0 to 5 falls through to the
            // else string.
            5 -> TaggedLogger("TicketStorage")
            else -> "StopTariff Response is null"
        }
    }
}
