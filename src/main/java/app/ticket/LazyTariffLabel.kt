/*
 * Lazily gives either a text message or a logger whose tag comes from a validator.
 */
package app.ticket

import app.logging.TaggedLogger
import app.rental.SequenceUtils
import ticketing.validator.ProductProcessor

class LazyTariffLabel(private val type: Int, private val payload: Any) : () -> Any {
    override fun invoke(): Any {
        return when (type) {
            0 -> "Exception while informing delegate " + (payload as CheckInController.Listener)
            else -> {
                val validator = payload as ProductProcessor
                // The class simple name is the tag; when it is null, the product code joined with
                // TariffValidator is used instead.
                TaggedLogger(validator::class.simpleName ?: SequenceUtils.concat(validator.productCode, "TariffValidator"))
            }
        }
    }
}
