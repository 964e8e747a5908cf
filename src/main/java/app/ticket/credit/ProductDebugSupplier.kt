/*
 * Returns a value chosen by id from base. Id 0 gives the fragment's viewModelFactoryProvider, id 1
 * a labelled product string, and any other id the list size. Base must have the type that id
 * expects.
 */
package app.ticket.credit

import ticketing.Product

class ProductDebugSupplier(
    private val id: Int, private val base: Any
) : Function0<Any> {
    override operator fun invoke(): Any {
        when (id) {
            0 -> {
                return (base as CreditListFragment).viewModelFactoryProvider
            }

            1 -> {
                return "Product Before Validation: " + (base as Product) + "\n\n"
            }

            else -> {
                return "list to use for product search count=" + (base as List<*>).size
            }
        }
    }
}
