/*
 * Returns a value chosen by kind from payload, casting payload to the type each branch expects, so
 * a payload of the wrong type makes invoke throw.
 */
package account.deletion2

import app.identity.ErrorResponses
import app.rental.SequenceUtils
import ticketing.ChildProduct
import ticketing.ProductOption
import ticketing.shop.OrderResultTicket

// Shared provider lambda; `kind` selects which value is produced from `payload`.
class ProviderFunction(
    val kind: Int,
    val payload: Any?,

    ) : Function0<Any?> {
    override fun invoke(): Any? =
        when (kind) {
            0 -> (payload as AccountDeletionFragment).viewModelFactoryProvider
            1 -> SequenceUtils.append((payload as ProductOption).optionKey, " - not valid")
            2 -> payload as io.ktor.utils.io.f_2
            3 -> ErrorResponses.buildMessage(
                "Unknown value ",
                (payload as OrderResultTicket).validityModel.period.name,
                " for ValidityModelPeriod. Cannot calculate validTo"
            )
            // Casts to a nullable type, so a null payload yields text ending in false instead of
            // throwing.
            4 -> "tempactivechild !=null ->" + ((payload as ChildProduct?) != null)
            else -> "Could not match any the following beacons: " + (payload as List<*>)
        }
}
