/*
 * Builds a log text only when invoked, choosing a template by the numeric id and casting the held
 * object to the type that template expects.
 */
package app.profile

import ticketing.Product
import ticketing.data.ProductDataForm
import ticketing.shop.ShoppingCartItem

class LazyLogMessage(private val id: Int, private val obj: Any?) : () -> String {
    /**
     * Ids 0 to 3 have their own templates; any other id falls into the last branch. If obj has the
     * wrong type for its id, the cast throws at invoke time.
     */
    override fun invoke() = when (id) {
        0 -> {
            "Loaded serialized LoginParameter: ${obj as String}"
        }

        1 -> {
            "Product Before Validation: ${obj as Product}\n\n"
        }

        // The !! throws if the product has no main ticket detail.
        2 -> {
            "removed item has validfrom=${(obj as ShoppingCartItem).product.mainTicketDetail!!.validFrom}"
        }

        3 -> {
            "numberOfUnits or units_per_trip is NaN ${obj as NumberFormatException}"
        }

        else -> {
            "Expected ticket with priceLevel ${(obj as ProductDataForm).priceLevel} but none found in RelationsForOrigDest request"
        }
    }
}
