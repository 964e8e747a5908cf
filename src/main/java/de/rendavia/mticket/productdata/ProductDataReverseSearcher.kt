package de.rendavia.mticket.productdata

import android.content.Context

import com.google.gson.JsonSyntaxException

import de.rendavia.mticket.GetValidPurchasesWithDataCallback
import de.rendavia.mticket.GetValidPurchasesWithSimpleDataCallback
import de.rendavia.mticket.RenteRoMobileShopLocation
import de.rendavia.mticket.RenteRoMobileShopPurchaseWithProductData
import de.rendavia.mticket.RenteRoMobileShopPurchaseWithSimpleProductData
import de.rendavia.mticket.buyticket.product.ProductPresetRepositoryWrapper
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.ticket.BaseTicketMeta

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductDataReverseSearcher {
    companion object {
        /**
         * Quantity is not stored in the ticket data, so every purchase reports this fixed value.
         */
        private const val QUANTITY_DEFAULT = 1

        // Constants used in the product fields' `role` config property
        private const val ROLE_TARIFF_GROUP = "tarifgruppe"
        private const val ROLE_TARIFF_LEVEL = "tariffLevel"
        private const val ROLE_COMFORT_LEVEL = "comfortLevel"

        /**
         * Provides a collection of all valid purchases.
         * All valid purchases are enhanced by product information.
         *
         * @param context          current app context
         * @param callback         on complete callback
         * @see #getValidPurchasesWithSimpleProductDataAsync(Context, GetValidPurchasesWithSimpleDataCallback)
         */
        @JvmStatic
        fun getValidPurchasesWithProductDataAsync(
                context: Context,
                callback: GetValidPurchasesWithDataCallback<in RenteRoMobileShopPurchaseWithProductData>
        ) {
            // A new scope is created per call and never cancelled, so the load runs to completion
            // even if the caller goes away.
            val coroutineIO = CoroutineScope(Dispatchers.IO)
            coroutineIO.launch {
                val list = getValidPurchasesWithProductData(context);
                // The callback is always delivered on the main thread, after all loading has
                // finished on the IO dispatcher.
                withContext(Dispatchers.Main) {
                    callback.onValidPurchasesLoaded(list)
                }
            }
        }

        /**
         * Provides a collection of all valid purchases.
         * All valid purchases are enhanced by product information.
         *
         * Product information is only the TMS product identifier's name.
         * The TMS product identifier of a *used preset* is mapped to the purchase's model.
         * If the purchase was no *on-display-from-preset*, the TMS identifier is empty.
         * If you need all product properties, use `getValidPurchasesWithProductDataAsync()`
         *
         * @param context          current app context
         * @param callback         on complete callback
         * @see #getValidPurchasesWithProductDataAsync(Context, GetValidPurchasesWithDataCallback)
         */
        @JvmStatic
        fun getValidPurchasesWithSimpleProductDataAsync(
                context: Context,
                callback: GetValidPurchasesWithSimpleDataCallback<in RenteRoMobileShopPurchaseWithSimpleProductData>
        ) {
            // Same threading as the full variant: loading on IO, callback on the main thread.
            val coroutineIO = CoroutineScope(Dispatchers.IO)
            coroutineIO.launch {
                val list = getValidPurchasesWithSimpleProductData(context);
                withContext(Dispatchers.Main) {
                    callback.onValidPurchasesLoaded(list)
                }
            }
        }

        /**
         * Provides a collection of all valid purchases.
         * All valid purchases are enhanced by product information.
         *
         * Product information is only the TMS product identifier's name.
         * The TMS product identifier of a *used preset* is mapped to the purchase's model.
         * If the purchase was no *on-display-from-preset*, the TMS identifier is empty.
         *
         * @param context current app context
         * @see #getValidPurchasesWithSimpleProductDataAsync(Context, GetValidPurchasesWithSimpleDataCallback)
         */
        suspend internal fun getValidPurchasesWithSimpleProductData(context: Context): Collection<RenteRoMobileShopPurchaseWithSimpleProductData> {
            val allUnexpiredTickets: List<BaseTicketMeta> = getUnexpiredTickets(context)
            val purchasesWithSimpleProductData = java.util.ArrayList<RenteRoMobileShopPurchaseWithSimpleProductData>(allUnexpiredTickets.size)
            // A ticket without a rebuy cart product is left out of the result, so the list can be
            // shorter than the number of unexpired tickets.
            for (ticketMeta in allUnexpiredTickets) {
                val purchaseWithSimpleProductData = PurchaseWithSimpleProductData()
                val cartProduct = ticketMeta.rebuyNextAction.cartProduct ?: continue
                fillBaseData(purchaseWithSimpleProductData, cartProduct, ticketMeta)
                // Each ticket reads all presets again, so the cost grows with tickets times
                // presets.
                val productPresetIdentifier = getProductPresetIdentifierByCartProduct(context, cartProduct)
                // Tickets not bought from a preset get an empty identifier here, never null.
                purchaseWithSimpleProductData.tmsIdentifier = productPresetIdentifier
                fillTicketData(purchaseWithSimpleProductData, ticketMeta)
                purchasesWithSimpleProductData.add(purchaseWithSimpleProductData)
            }

            return purchasesWithSimpleProductData
        }

        /**
         * Provides a collection of all valid purchases.
         * All valid purchases are enhanced by product information.
         *
         * @param context current app context
         */
        suspend internal fun getValidPurchasesWithProductData(context: Context): Collection<RenteRoMobileShopPurchaseWithProductData> {
            val allUnexpiredTickets = MainComponentLocator.getMainComponent(context).getTicketMetaRepository().getUnexpiredTickets();
            val purchasesWithProductData = java.util.ArrayList<RenteRoMobileShopPurchaseWithProductData>(allUnexpiredTickets.size)
            val productRepository = MainComponentLocator.getMainComponent(context).getProductRepository()
            for (ticketMeta in allUnexpiredTickets) {
                val purchaseWithProductData = PurchaseWithProductData()
                val cartProduct = ticketMeta.rebuyNextAction.cartProduct ?: continue
                val productIdentifier = cartProduct.productIdentifier
                val product = productRepository.getProductByIdentifier(productIdentifier)
                // Without the product definition neither the matching name nor the sub product
                // fields can be resolved, so the purchase is dropped from the result.
                if (product == null) {
                    // skip this ticket because we can't
                    // reverse search product definition
                    continue
                }
                // The matching name is set before the base data; fillBaseData does not touch it.
                purchaseWithProductData.setTMSProductIdentifier(product.ticketMatchingName)
                fillBaseData(purchaseWithProductData, cartProduct, ticketMeta)
                fillSubProducts(purchaseWithProductData, cartProduct, productRepository, product)
                fillTicketData(purchaseWithProductData, ticketMeta)
                purchasesWithProductData.add(purchaseWithProductData)
            }
            return purchasesWithProductData
        }

        private suspend fun fillSubProducts(purchaseWithProductData: ProductData, cartProduct: CartProduct, productRepository: ProductRepository, product: BaseProduct) {
            // A cart product without sub products is treated as having none, leaving tariff and
            // comfort level unset.
            val cartProductSubProducts = if (cartProduct.subProducts != null) cartProduct.subProducts else emptyMap()
            for ((key, subCartProduct) in cartProductSubProducts) {
                val subProduct = productRepository.getProductByIdentifier(subCartProduct.productIdentifier)
                var ticketProductField: BaseLayoutField? = null
                // The loop does not break, so when several fields share the key the last one in
                // the list is used.
                for (baseLayoutField in product.subProductFields) {
                    // find TicketProductField (does not differentiate between multiple
                    // fields of the same product)
                    if (baseLayoutField.name == key) {
                        ticketProductField = baseLayoutField
                    }
                }
                // A sub product whose key names no field of the product is ignored and sets
                // neither tariff nor comfort level.
                if (ticketProductField == null) {
                    // skip because we can't assign the found
                    // sub product to a product field
                    continue
                }
                // Both tariff group and tariff level roles write the same property, so whichever
                // such sub product comes last in the map decides the value.
                if (ROLE_TARIFF_LEVEL == ticketProductField.role || ROLE_TARIFF_GROUP == ticketProductField.role) {
                    // The field is still set when the sub product cannot be found, which clears a
                    // value written by an earlier entry to null.
                    purchaseWithProductData.setTMSTariffLevelIdentifier(if (subProduct != null) subProduct.ticketMatchingName else null)
                } else if (ROLE_COMFORT_LEVEL == ticketProductField.role) {
                    purchaseWithProductData.setTMSComfortLevelIdentifier(if (subProduct != null) subProduct.ticketMatchingName else null)
                }
            }
        }

        private fun fillBaseData(baseProductData: BaseProductData, cartProduct: CartProduct, ticketMeta: BaseTicketMeta) {
            baseProductData.setTMSValidityBegin(ticketMeta.validityBegin)
            baseProductData.tmsPrice = ticketMeta.price
            baseProductData.tmsCurrency = ticketMeta.currency
            baseProductData.tmsTariffZoneIdentifiers = cartProduct.zones
            // Each purchase is reported as a single item, whatever the cart held.
            baseProductData.tmsQuantity = QUANTITY_DEFAULT
            // Locations that are absent leave the corresponding properties untouched instead of
            // setting them to null.
            if (cartProduct.startLocation != null) {
                baseProductData.tmsStartLocation = ShopLocation(cartProduct.startLocation) as RenteRoMobileShopLocation
            }
            if (cartProduct.viaLocations != null) {
                val viaLocations = java.util.ArrayList<RenteRoMobileShopLocation>()
                for (viaLocation in cartProduct.viaLocations) {
                    viaLocations.add(ShopLocation(viaLocation))
                }
                baseProductData.tmsViaLocations = viaLocations
            }
            if (cartProduct.destinationLocation != null) {
                baseProductData.tmsDestinationLocation = ShopLocation(cartProduct.destinationLocation) as RenteRoMobileShopLocation
            }
        }

        private fun fillTicketData(purchaseWithProductData: TicketDataSettable, ticketMeta: BaseTicketMeta) {
            purchaseWithProductData.setTMSTicketName(ticketMeta.title)
            purchaseWithProductData.setTMSPurchaseId(ticketMeta.purchaseId)
            // validityEnd is passed as epoch milliseconds, the unit the Date constructor expects.
            purchaseWithProductData.setTMSValidityEnd(java.util.Date(ticketMeta.validityEnd))
            purchaseWithProductData.setTMSDescription(ticketMeta.description)
        }

        private suspend fun getUnexpiredTickets(context: Context): List<BaseTicketMeta> {
            val ticketMetaRepository = MainComponentLocator.getMainComponent(context).getTicketMetaRepository()
            return ticketMetaRepository.getUnexpiredTickets()
        }

        private fun getProductPresetIdentifierByCartProduct(context: Context, cartProduct: CartProduct): String {
            val productPresetRepository = ProductPresetRepositoryWrapper(context)
            // The first preset whose product identifier and sub products both match wins; later
            // presets with the same match are never considered.
            for (productPreset in productPresetRepository.getAll()) {
                val productPresetCartProduct = productPreset.cartProduct
                if (productPresetCartProduct.productIdentifier == cartProduct.productIdentifier) {
                    val productPresetCartProductSubProducts = if (productPresetCartProduct.subProducts != null) productPresetCartProduct.subProducts else emptyMap()
                    if (isSubproductMatch(cartProduct, productPresetCartProductSubProducts)) {
                        return productPreset.identifier
                    }
                }
            }
            // No matching preset yields an empty string rather than null, so callers always get a
            // non-null identifier.
            return ""
        }

        // True only if every given sub product is present in the cart product with the same identifier;
        // an empty map never matches
        private fun isSubproductMatch(cartProduct: CartProduct, subProducts: Map<String, CartProduct>): Boolean {
            // Extra sub products on the cart product that the preset does not list do not prevent
            // a match; only the preset's entries are checked.
            val cartProductSubProducts = cartProduct.subProducts
            // Starts false so that a preset without sub products never matches, even when its
            // product identifier is equal.
            var matched = false
            for ((key, value) in subProducts) {
                if (cartProductSubProducts != null && cartProductSubProducts.containsKey(key)) {
                    try {
                        if (cartProductSubProducts[key]?.productIdentifier == value.productIdentifier) {
                            matched = true
                            continue
                        }
                    } catch (e: JsonSyntaxException) {
                    } catch (e: IllegalStateException) {
                    }
                }
                // Any preset sub product that is absent from the cart product or has a different
                // identifier rejects the whole preset.
                return false
            }
            return matched
        }
    }
}
