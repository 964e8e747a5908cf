/*
 * Reprices products whose tariff equals "BritishRail", ignoring case, by replacing the active
 * child product with a copy priced in GBP that carries the main ticket detail. Any other tariff
 * goes to the superclass pricing. The constructor passes every dependency unchanged to
 * TicketManager.
 */
package ticketing

import app.backend2.EfaBackend
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend

public class BritishRailTicketManager : TicketManager {

    public constructor(
        shopBackend: ShopBackend,
        efaBackend: EfaBackend,
        personalizationBackend: PersonalizationBackend,
        featureToggles: FeatureToggles,
        tariffCapping: List<CappingDefinition>,
        deviceInfo: DeviceInfo
    ) : super(
        shopBackend,
        efaBackend,
        personalizationBackend,
        featureToggles,
        tariffCapping,
        deviceInfo
    )

    override suspend fun applyBritishRailPricing(
        currentProduct: Product,
        isCapped: Boolean,
        isCapPrice: Boolean
    ): Product? {
        return if (currentProduct.tariff.equals("BritishRail", ignoreCase = true)) {
            val activeChild = currentProduct.activeChildProduct
            if (activeChild != null) {
                val mainTicket = currentProduct.mainTicketDetail
                // The main ticket's gross price is used when a main ticket detail with that price
                // exists; otherwise the child keeps its own total, now in GBP.
                val totalPrice = currentProduct.mainTicketDetail?.priceBrutto ?: activeChild.price.total
                currentProduct.activeChildProduct = activeChild.copy(
                    price = Price(
                        "GBP",
                        totalPrice
                    ),
                    ticketDetail = mainTicket
                )
            }
            // This branch changes currentProduct in place and returns null instead of a product.
            null
        } else {
            super.applyBritishRailPricing(currentProduct, isCapped, isCapPrice)
        }
    }
}
