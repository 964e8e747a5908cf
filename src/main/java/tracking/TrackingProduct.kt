/*
 * Turns a cart product into a flat analytics product record. getTrackingProduct copies origin,
 * name, categories and currency, formats the price and renders the start location as "name
 * (code)". The identifier is built by looking up each subproduct in the product data. toString is
 * the form handed on for tracking, and it leaves out the start location when it is empty.
 */
package tracking

import app.profile.CurrencyFormatter
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.model.cartprice.CartProduct

class TrackingProduct(
    private val identifier: String,
    private val origin: String,
    private val name: String,
    private val categories: List<String>,
    private val price: String?,
    private val currency: String?,
    private val startLocation: String,
) {
    /**
     * Fixed for every product; it is not taken from the cart product.
     */
    private val deliveryMethod: String = "mobile"

    override fun toString(): String {
        // The empty string stands for "no location", which getTrackingProduct produces when
        // product.location is null.
        val startLocationString = if ("" != startLocation) ", startLocation=' $startLocation'" else ""
        return ("TrackingProduct{" +
            "identifier='" + identifier + '\'' +
            ", orgin='" + origin + '\'' +
            ", name='" + name + '\'' +
            ", categories='" + categories + '\'' +
            ", delivery_method='" + deliveryMethod + '\'' +
            ", price=" + price +
            ", currency='" + currency + '\'' +
            startLocationString +
            '}')
    }

    companion object {
        internal suspend fun getTrackingProduct(product: CartProduct, productData: ProductData): TrackingProduct {
            val identifier = buildTrackingProductIdentifier(product, productData)
            val price = product.price?.let { CurrencyFormatter.formatDecimal(it) }
            // For example, a location named Central with code 42 becomes "Central (42)".
            val startLocation = product.location?.let {
                "${it.name} (${it.code})"
            } ?: ""
            val origin = product.origin
            val ticketName = product.ticketName
            val categories = product.categories
            val currency = product.currency

            return TrackingProduct(
                identifier = identifier,
                origin = origin,
                name = ticketName,
                categories = categories,
                price = price,
                currency = currency,
                startLocation = startLocation,
            )
        }

        /**
         * Starts with ticketMatchingName. Then, for each non-null subproduct entry in map order,
         * it appends "_" plus the looked-up product's identifier, or "unknown_subproduct" when the
         * lookup returns null. For example, "Day" with one found subproduct A and one not found
         * gives "Day_A_unknown_subproduct".
         */
        private suspend fun buildTrackingProductIdentifier(cartProduct: CartProduct, productData: ProductData): String {
            val identifier = StringBuilder()
            identifier.append(cartProduct.ticketMatchingName)
            // With no subproduct map, the identifier is just the matching name.
            val subproducts = cartProduct.subproducts ?: return identifier.toString()
            for (entry in subproducts.entries) {
                val value: CartProduct? = entry.value
                // Null entries are skipped entirely, so no separator is added for them.
                if (value != null) {
                    val productIdentifier = value.productIdentifier
                    val subproduct = productData.getProductByIdentifier(productIdentifier)
                    identifier.append("_")
                    if (subproduct != null) {
                        identifier.append(subproduct.productIdentifier)
                    } else {
                        identifier.append("unknown_subproduct")
                    }
                }
            }
            return identifier.toString()
        }
    }
}
