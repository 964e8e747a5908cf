/*
 * Each call maps a fixed integer index to a value: a message string, a newly built tagged logger
 * or sealed-class serializer, Unit, or a thrown exception.
 */
package app.ticket

import app.logging.TaggedLogger
import cartprice.dto.SerializableRoot
import cartprice.dto.InitParametersGooglePayDto
import cartprice.dto.InitParametersMobilePayDto
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer

// Lazily supplies the value selected by [index].
internal class MessageProvider(private val index: Int) : () -> Any {
    /**
     * Any index outside 0 to 9, including negative ones, falls to the else branch and yields its
     * string.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke() = when (index) {
        0 -> "pauseTracking()"
        // Builds a polymorphic serializer for the InitParametersDto hierarchy; the subclass and
        // serializer arrays are matched by position, so each subclass must sit at the same index
        // as its serializer.
        1 -> SealedClassSerializer(
            "de.rendavia.mobileservice.cartPrice.dto.InitParametersDto",
            SerializableRoot::class,
            arrayOf(InitParametersGooglePayDto::class, InitParametersMobilePayDto::class),
            arrayOf(InitParametersGooglePayDto.serializer(), InitParametersMobilePayDto.serializer()),
        )
        2 -> "Current vehicleInfo is still found. Sending nothing."
        3 -> TaggedLogger("Push")
        4 -> "buildUserCheckedInNotification()"
        5 -> "We already have an active childproduct. Update ticketdetail and price in activechildproduct..."
        6 -> throw IllegalStateException("NavController not available")
        7 -> Unit
        8 -> "UploadTicketEntitlementImageRequest failed"
        9 -> TaggedLogger("Payment")
        else -> "StopTariff Response is empty"
    }
}
