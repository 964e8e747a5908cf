package net.belteria.ticketing

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.data.shop.ShoppingCartItem
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.QuotaTicketInfo
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import kotlin.math.ceil

abstract class TicketManager {

	companion object {
		/**
		 * The cart lives in the companion object, so every TicketManager instance shares the same
		 * cart.
		 */
		private val currentShoppingCart: ShoppingCart = ShoppingCart()
	}

	private var shopBackend: ShopBackend? = null

	open fun removeItemFromShoppingCartWithCallback(item: ShoppingCartItem, callback: (BelteriaError?) -> Unit) {
		// The callback always receives null; removal reports no error through it.
		MainScope().launch {
			removeItemFromShoppingCart(item)
			withContext(Dispatchers.Main) {
				callback(null)
			}
		}
	}

	private suspend fun adjustMultiUnitShoppingCartItems(): BelteriaError? {
		var quotaTicketInfo: Pair<List<QuotaTicketInfo>?, BelteriaError?>? = null
		if (getLoginParameters() != null) {
			// Both branches only run when login parameters are present. Without them,
			// quotaTicketInfo stays null and server credit counts as zero.
			val quotaTicketInfoTmp = DefaultShopNetworkProvider(shopBackend!!)
				.requestQuotaTicketInfo(getLoginParameters()!!.accessToken).let { quotaTicketInfo = it; it.second }
			// A network error ends the adjustment before artificial items are removed, so the cart
			// keeps its previous state.
			if (quotaTicketInfoTmp != null) {
				return quotaTicketInfoTmp
			}
		}
		// Count quota tickets by basic ticket id
		val quotaTicketCount = mutableMapOf<String, Int>()
		// Count multi-unit items by product id
		val multiUnitProducts = mutableMapOf<String, Int>()

		// Update counts from server
		quotaTicketInfo?.first?.let { quotaTicketInfoList ->
			quotaTicketInfoList.forEach { ticket ->
				ticket.basicTicketId.let { id ->
					quotaTicketCount[id] = if (quotaTicketCount.containsKey(id)) {
						quotaTicketCount[id]!! + ticket.quotaCredit
					} else {
						ticket.quotaCredit
					}
				}
			}
		}

		// Earlier artificial quota items are dropped before recounting, so repeated adjustments
		// replace them instead of stacking more.
		currentShoppingCart.shoppingCartItems.filter { it.isArtificial }.forEach { shoppingCartItem ->
			currentShoppingCart.removeItem(shoppingCartItem)
		}

		// Update counts from shopping cart
		currentShoppingCart.shoppingCartItems.forEach { shoppingCartItem ->
			var totalCredit = shoppingCartItem.product.totalCredit
			// A credit of 1 or less is treated as unset, and totalUnits stands in when it is
			// present.
			if (totalCredit <= 1 && shoppingCartItem.product.mainTicketDetail?.properties?.totalUnits != null) {
				totalCredit = shoppingCartItem.product.mainTicketDetail?.properties?.totalUnits!!
			}
			if (totalCredit > 1 && "MULTIUNITS" == shoppingCartItem.product.mainTicketDetail?.timeValidity) {
				var basicTicketPids: List<String>? = null
				shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.tariffProductDefault?.let { tariffProductDefault ->
					val tPOSet = shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.tariffProductOption?.toSet() ?: setOf()
					basicTicketPids = tariffProductDefault.union(tPOSet).map { it.productId }.sorted().distinct()
				}

				// Items whose default and option product ids form the same sorted, de-duplicated
				// set share one key, so their units are pooled against the same basic tickets.
				// Example: ids B and A give the key "A#B". Without ids, efaId is the key.
				val key = basicTicketPids?.takeIf { it.isNotEmpty() }?.joinToString("#") ?: shoppingCartItem.product.efaId
				val units = shoppingCartItem.product.activeChildProduct?.ticketDetail?.properties?.numberOfUnits ?: 0
				multiUnitProducts[key] = if (multiUnitProducts.containsKey(key)) {
					units + multiUnitProducts[key]!!
				} else {
					units
				}
			}
		}

		// Offer quota ticket purchase if necessary
		multiUnitProducts.forEach { (key, multiUnitCount) ->
			val exampleProductForBasicTicket = currentShoppingCart.shoppingCartItems.map { it.product }.firstOrNull {
				// This is a substring match on the key, so a charging ticket id that is part of a
				// longer id also matches.
				key.contains(it.activeChildProduct?.quotaPurchaseInfo?.chargingTicketId.toString())
			} ?: run {
				logger.error { "No shopping cart product found for basic ticket key $key" }
				return TicketingError(TicketingErrorCodes.InternalError.code, "Missing `exampleProductForBasicTicket`")
			}

			// Calculate how many units are under the control of a basic ticket
			val totalBoundMultiUnitTicketCount = (exampleProductForBasicTicket.activeChildProduct!!.ticketDetail!!
				.properties!!.tariffProductDefault
				?.sumOf { quotaTicketCount[it.productId] ?: 0 } ?: 0) + (exampleProductForBasicTicket.activeChildProduct!!.ticketDetail!!
				.properties!!.tariffProductOption
				?.sumOf { quotaTicketCount[it.productId] ?: 0 } ?: 0)

			// Count how many more units there are
			val multiUnitCountDifference = multiUnitCount.toDouble() - totalBoundMultiUnitTicketCount

			// A zero or negative difference means the quota already held from the server covers
			// the cart units.
			if (multiUnitCountDifference <= 0) { // We found a sufficient basic ticket
				return@forEach // Nothing to buy for this basic ticket
			}

			// Calc missing quota tickets
			val quotaInfo = exampleProductForBasicTicket.activeChildProduct
				?.quotaPurchaseInfo ?: return TicketingError(
					TicketingErrorCodes.InternalError.code,
					"ActiveChildProduct or QuotaTicket information missing"
				)
			val exampleProduct = Product(
				id = exampleProductForBasicTicket.tariff,
				tariffId = exampleProductForBasicTicket.tariffDisplay,
				productId = quotaInfo.chargingTicketId,
				name = quotaInfo.chargingTicketName,
				totalCredit = exampleProductForBasicTicket.totalCredit,
				chargingTicketDetail = quotaInfo.chargingTicketDetails,
				activeChildProduct = ChildProduct(
					tariff = exampleProductForBasicTicket.efaId,
					name = exampleProductForBasicTicket.name,
					price = quotaInfo.pricePerCharge,
					chargingTicketDetail = quotaInfo.chargingTicketDetails
				)
			)
			// Rounds up so a partial shortfall still buys a whole quota ticket. Example: 7 missing
			// units with a credit of 5 per ticket gives ceil(1.4) = 2. When totalCredit is at most
			// 1, totalUnits is the divisor, and 1 is the fallback.
			val quotaTicketsMissing: Int =
				ceil(multiUnitCountDifference / (if (exampleProductForBasicTicket.totalCredit > 1) {
					exampleProductForBasicTicket.totalCredit
				} else {
					exampleProductForBasicTicket.mainTicketDetail?.properties?.totalUnits ?: 1
				})).toInt()

			// Add to shopping cart
			currentShoppingCart.addToShoppingCart(
				ShoppingCartItem(
					UUID = (DateTime().secondsSince1970 + 1).toDouble(),
					quantity = quotaTicketsMissing,
					isArtificial = true,
					product = exampleProduct
				)
			)
		}
		return null
	}

	open suspend fun adjustShoppingCartItems(): BelteriaError? {
		if (getLoginParameters() == null) {
			return null
		}

		// Multi-trip adjustment runs first, and its error stops multi-unit adjustment and the
		// price update.
		adjustMultiTripShoppingCartItems()?.let {
			return it
		}

		adjustMultiUnitShoppingCartItems()?.let {
			return it
		}

		// The total is recomputed only after both adjustments succeed, so it includes the added
		// quota items.
		currentShoppingCart.updateTotalPrice()
		return null
	}
}
