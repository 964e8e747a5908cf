package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import jwt.JWT
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.data.shop.Voucher
import net.belteria.ticketing.data.shop.calculateValidToFromValidityModel
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.ListOrdersV2Request
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.provider.offline.TokenOfflineProvider
import net.belteria.ticketing.repository.MyTicketRepository
import net.belteria.ticketing.util.Cache
import net.belteria.ticketing.util.ticketstorage.TicketStorage

abstract class TicketManager(private val ticketManagerConfig: TicketManagerConfig) {
	private var shopBackend: ShopBackend? = null
	private lateinit var tokenOfflineProvider: TokenOfflineProvider
	private lateinit var myTicketRepository: MyTicketRepository

	companion object {
		/**
		 * Held in the companion, so every TicketManager instance shares one cart.
		 */
		private val currentShoppingCart = ShoppingCart()
	}

	/**
	 * Activates the given ticket without a network call: the matching order is looked up in the ticket storage,
	 * updated with the requested validity times and stored as activation pending.
	 */
	private suspend fun activateTicketOffline(myTicket: PurchasedMyTicket): Pair<PurchasedMyTicket?, BelteriaError?> {

		// We expect to find the ticket in the ticket store, lets request events and try to find the ticket from there.
		// Since we are offline, we do not request a specific order, instead we load a batch/page of possible events.
		val tickets = TicketStorage.getTickets(
			ListOrdersV2Request.Payload(
				start = 5,
				limit = 15,
				visibilityId = 15
			), shopBackend!!, getLoginParameters()!!.accessToken
		)

		// An order matches when any ticket in it has a detail with the MyTicket's detail id; the
		// first such order in the page wins.
		tickets.orEmpty().firstOrNull {
			it.tickets.any {
				it.details?.any { it.id == myTicket.orderTicketDetailId.toLong() } ?: false
			}
		}?.also { order ->
			// since the order may contain multiple tickets, we are looking for the ticket with the matching id
			val ticket = order.tickets.first { it.id == myTicket.orderTicketId.toLong() }
			val now = DateTime()
			// Requested start, activation time and the returned activation date all come from this
			// one timestamp, so they always agree.
			val requestedValidFrom = ISO8601Formatter.format(now)
			val requestedValidTo = calculateValidToFromValidityModel(ticket, now, ticketManagerConfig.timeZone)

			// Without a computable end time the ticket is not stored as pending and no activation
			// is reported.
			if (requestedValidTo == null) {
				return Pair(null, TicketingError(TicketingErrorCodes.OfflineActivationNotPossible.code, "Could not calculate validity times in offline mode."))
			}
			logger.debug { "Offline activation requested from $requestedValidFrom to $requestedValidTo" }

			// finally, lets activate the ticket itself and update the model with the dates and the new state.
			val detail = ticket.details!!.first { it.id == myTicket.orderTicketDetailId.toLong() }
			val updatedDetail = detail.copy(
				timeValidityRequestedFrom = requestedValidFrom,
				timeValidityRequestedTo = requestedValidTo,
				didTicketRequestValidity = 1,
				timeActivated = requestedValidFrom
			)

			// The stored order keeps only the activated ticket and this single detail; other
			// tickets and details of the order are dropped from the pending copy.
			val updatedTicket = ticket.copy(details = listOf(updatedDetail))

			val updatedOrderResult = order.copy(tickets = listOf(updatedTicket))
			TicketStorage.addActivationPendingTicket(updatedOrderResult)

			return Pair(
				myTicket.copy(
					isActivationPending = 1,
					activationDate = ISO8601Formatter.parse(requestedValidFrom),
					timeValidityRequestedFrom = requestedValidFrom,
					timeValidityRequestedTo = requestedValidTo
				), null
			)
		}
		// Reached when storage returns nothing or no order in the loaded page holds the detail,
		// since the block above returns in every other case.
		return Pair(null, TicketingError(TicketingErrorCodes.InternalError.code, "Couldn't find the matching order for this MyTicket in ticket storage"))
	}

	fun getAccessToken(): String? {
		val loginParameters = tokenOfflineProvider.readLoginParameters()
		return loginParameters?.accessToken
	}

	/**
	 * Registers tokens for ticketing
	 *
	 * @param token: the JSON Web Token
	 * @param expiresIn: the expiry of the token
	 */
	fun login(token: String, expiresIn: Long) {
		// An empty token acts as a reset: cached data is wiped and the stored login parameters are
		// left untouched.
		if (token.isEmpty()) {
			Cache.clear() // clear the cache
			TicketStorage.clear() // And the whole storage
			return // skip further action, if there is no token provided, we have nothing to do
		}

		val loginParameters = tokenOfflineProvider.readLoginParameters()
		val accessToken = loginParameters?.accessToken

		try {
			// check if there is a token available
			accessToken?.let {
				// parse this token and compare with the given new token, if we have access to a new user, we should clear storage and cache
				if (JWT.parse(it).payload.sub != JWT.parse(token).payload.sub) {
					throw Exception("Different user has logged in.")
				}
			}
		} catch (e: Throwable) {
			logger.error(e) { "Could not verify the logged in user" }
			Cache.clear()
			TicketStorage.clear()
		}

		// Important: DO THIS LAST, after the user check above.
		val loginParameterInstance = LoginParameters(
			accessToken = token,
			expiresIn = expiresIn
		)
		// Saved only after the user check, because the check reads the previous token from the
		// offline provider; saving first would compare the new token with itself.
		tokenOfflineProvider.saveLoginParameters(loginParameterInstance)
	}

	/**
	 * Removes currently stored tokens and clears the storage, the cache and the ticket repository.
	 */
	fun logout() {
		TicketStorage.clear()
		Cache.clear()
		tokenOfflineProvider.deleteToken()
		myTicketRepository.clearRepository()
	}

	fun isLoggedIn(): Boolean {
		return tokenOfflineProvider.hasLoginParameters()
	}

	suspend fun applyVoucher(voucherCode: String): Pair<Voucher?, BelteriaError?> {
		val loginParameters = getLoginParameters()
		val shopBackend = shopBackend

		if (loginParameters == null) {
			return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
		} else if (shopBackend == null) {
			return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
		}

		val provider = DefaultShopNetworkProvider(shopBackend)

		val (response, error) = provider.checkVoucherStatus(voucherCode.trim(), loginParameters.accessToken)
		return when {
			error != null -> {
				Pair(null, error)
			}
			response != null -> {
				// A voucher counts only if it is unredeemed and has a number; otherwise any
				// voucher already in the shared cart is removed.
				val validVoucher = !response.redeemed && response.voucherNumber != null
				if (validVoucher) {
					currentShoppingCart.applyVoucher(response)
				} else {
					currentShoppingCart.applyVoucher(null)
				}
				Pair(response, null)
			}
			else -> {
				// Neither a response nor an error: the cart is left as it was.
				return Pair(null, null)
			}
		}
	}
}
