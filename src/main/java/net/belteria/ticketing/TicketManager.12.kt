package net.belteria.ticketing

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.blueprint.ProductListGenerator
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.TicketDetail
import net.belteria.ticketing.data.shop.DeleteDependencies
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.homezones.Homezone
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.provider.offline.TokenOfflineProvider
import net.belteria.ticketing.repository.MyTicketRepository
import net.belteria.ticketing.validator.TariffValidator

/**
 * Base class of the ticketing module, holding the backends, the shopping cart and the
 * ticket detail and homezone requests.
 */
abstract class TicketManager(
        internal val tariffValidators: List<TariffValidator>
) {

    /**
     * URL of the direct product list.
     */
    var productDirectListUrl: String? = null

    /**
     * URL of the NA product list.
     */
    var productNaListUrl: String? = null

    /**
     * Backend used for shop requests.
     */
    var shopBackend: ShopBackend? = null

    /**
     * Optional EFA backend.
     */
    var efaBackend: EfaBackend? = null

    /**
     * Optional personalization backend.
     */
    var personalizationBackend: PersonalizationBackend? = null

    /**
     * An offline provider implementation to persist login token and/or user data.
     */
    internal var tokenOfflineProvider: TokenOfflineProvider

    /**
     * Repository for the user's tickets.
     */
    internal var myTicketRepository: MyTicketRepository

    /**
     * ProductListGenerator used by this TicketManager.
     */
    internal var productListGenerator: ProductListGenerator

    /**
     * Contains the shopping cart currently used by the user.
     * It's not possible to set the values of the shopping cart from outside.
     */
    val shoppingCart: ShoppingCart
        get() = currentShoppingCart

    /**
     * Takes the time of day from the validity start of the ticket details. The date is taken
     * from the validity start for fixed date-time options, otherwise from the current value of
     * the option. The earliest date-time is moved back if the new value lies before it.
     */
    protected fun refreshDateTimeFromTicketDetails(
            requestedDateTime: DateTimeProductOption,
            ticketDetail: TicketDetail
    ) {
        if (ticketDetail.validFrom.isNullOrEmpty().not()) {
            // The non-null assertion assumes every non-empty validFrom is valid ISO 8601; an
            // unparsable value throws here instead of leaving the option unchanged.
            val ref = ISO8601Formatter.parse(ticketDetail.validFrom)!!
            // Only fixed options take the date from the ticket. Other types keep their current
            // date and take just hour and minute, so a ticket valid from 2024-03-05T08:30 on an
            // option set to 2024-03-07 gives 2024-03-07 08:30. Seconds are dropped in both cases.
            val validFrom = if (requestedDateTime.type == DateTimeProductOption.Type.FIXED_DATE_TIME) {
                DateTime(ref.year, ref.month, ref.day, ref.hour, ref.minute)
            } else {
                // Requires the option to already hold a value; getActualData() returning null
                // throws here.
                DateTime(requestedDateTime.getActualData()!!.year, requestedDateTime.getActualData()!!.month,
                        requestedDateTime.getActualData()!!.day, ref.hour, ref.minute)
            }
            requestedDateTime.setActualData(validFrom)

            // A fixed option stores its date and time separately as well, so both are kept in step
            // with the actual value.
            if (requestedDateTime.type == DateTimeProductOption.Type.FIXED_DATE_TIME) {
                requestedDateTime.setFixedTime(validFrom)
                requestedDateTime.setFixedDate(validFrom)
            }

            // The earliest bound is only ever moved back, never forward, and only when one is set,
            // so the new value is never rejected as too early.
            if (requestedDateTime.getEarliestDate() != null
                    && validFrom < requestedDateTime.getEarliestDate()!!) {
                requestedDateTime.setEarliestDateTime(validFrom)
            }
        }
    }

    /**
     * Sets the validity end of the ticket details, or null if there is none.
     */
    protected fun refreshValidUntilFromTicketDetails(
            validUntilProductOption: ValidUntilProductOption,
            ticketDetail: TicketDetail
    ) {
        // Both null and an empty string clear the end of validity rather than failing to parse.
        validUntilProductOption.setActualData(
                if (ticketDetail.validTo.isNullOrEmpty()) null
                else ISO8601Formatter.parse(ticketDetail.validTo!!)
        )
    }

    /**
     * Returns the original [Product] from the last tariff validator matching the tariff of
     * [productDataForm], or null if none matches.
     */
    protected fun getOriginalProduct(
            productDataForm: ProductDataForm,
            productList: List<Product>,
            isDirectPurchase: Boolean
    ): Product? =
            tariffValidators.findLast { it.tariffKey.equals(productDataForm.tariff, ignoreCase = true) }
                    ?.run { getOriginalProduct(productDataForm, productList, isDirectPurchase) }

    /**
     * Compares calendar fields only; time of day is ignored, so 00:01 and 23:59 on the same date
     * match.
     */
    protected fun isSameDay(d1: DateTime, d2: DateTime) =
            d1.year == d2.year && d1.month == d2.month && d1.day == d2.day

    suspend fun checkDeleteDependencies(): Pair<DeleteDependencies?, BelteriaError?> {
        // The property is copied once so the null check and the network call use the same backend
        // even if the field is reassigned meanwhile.
        val shopBackend = shopBackend
                ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code,
                        "ShopBackend not configured"))

        // Unlike the homezone calls, a missing login is not turned into NotLoggedIn; the access
        // token is asserted and throws if loginParameters is null.
        val (result, error) = DefaultShopNetworkProvider(shopBackend)
                .requestCheckDeleteDependecies(loginParameters!!.accessToken)
        return Pair(result, error)
    }

    /**
     * Returns all possible homezones for the current logged in user
     */
    suspend fun getHomezoneList(): Pair<List<Homezone>?, BelteriaError?> {
        // Read once so the null checks below and the request see the same login state.
        val loginParameters = loginParameters
        val accessToken = loginParameters?.accessToken

        return when {
            // Login is checked before the backend, so a user who is logged out and has no backend
            // gets NotLoggedIn.
            loginParameters == null || accessToken == null ->
                Pair(null, TicketingError.fromErrorCode(TicketingErrorCodes.NotLoggedIn))

            shopBackend == null ->
                Pair(null, TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured))

            else -> DefaultShopNetworkProvider(shopBackend!!).getHomezoneList(accessToken)
        }
    }

    /**
     * Returns all [Homezone] entries of the current logged in user
     */
    suspend fun getMyHomezones(): Pair<List<Homezone>?, BelteriaError?> {
        val loginParameters = loginParameters
        val accessToken = loginParameters?.accessToken

        return when {
            // Same order as getHomezoneList: a missing login is reported before a missing backend.
            loginParameters == null || accessToken == null ->
                Pair(null, TicketingError.fromErrorCode(TicketingErrorCodes.NotLoggedIn))

            shopBackend == null ->
                Pair(null, TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured))

            else -> DefaultShopNetworkProvider(shopBackend!!).getMyHomezones(accessToken)
        }
    }

    /**
     * Add homezone identified by [identifier] to the zone list of the current logged in user
     * @return
     *         [TicketingErrorCodes.NotLoggedIn] if not logged in<br></br>
     *         [TicketingErrorCodes.BackendNotConfigured] if [shopBackend] not set<br></br>
     *         Otherwise the (nullable) [BelteriaError] of the shop network provider
     */
    suspend fun addHomezone(identifier: String): BelteriaError? {
        val accessToken = loginParameters?.accessToken

        return when {
            // A null token covers both a missing login and a login without a token.
            accessToken == null ->
                TicketingError.fromErrorCode(TicketingErrorCodes.NotLoggedIn)

            shopBackend == null ->
                TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured)

            else -> DefaultShopNetworkProvider(shopBackend!!).addHomezone(accessToken, identifier)
        }
    }

    /**
     * Disables homezone identified by [identifier] for the current logged in user
     * @return
     *         [TicketingErrorCodes.NotLoggedIn] if not logged in<br></br>
     *         [TicketingErrorCodes.BackendNotConfigured] if [shopBackend] not set<br></br>
     *         Otherwise the (nullable) [BelteriaError] of the shop network provider
     */
    suspend fun disableHomezone(identifier: String): BelteriaError? {
        val accessToken = loginParameters?.accessToken

        return when {
            // Same checks and order as addHomezone; the provider's error, or null on success, is
            // passed through unchanged.
            accessToken == null ->
                TicketingError.fromErrorCode(TicketingErrorCodes.NotLoggedIn)

            shopBackend == null ->
                TicketingError.fromErrorCode(TicketingErrorCodes.BackendNotConfigured)

            else -> DefaultShopNetworkProvider(shopBackend!!).disableHomezone(accessToken, identifier)
        }
    }

    companion object {
        /**
         * One cart for the whole runtime: it lives in the companion object, so every TicketManager
         * instance and subclass shares it, and shoppingCart only exposes this instance.
         */
        val currentShoppingCart = ShoppingCart()

        var selectedLanguage: String
            get() = selLanguage
            set(value) {
                // Stored in the companion object, so the value applies to every TicketManager and
                // is read by parseTranslatedText.
                selLanguage = /* selectedLanguage for whole runtime */ value
                logger.debug { "selectedLanguage: $value" }
            }

        var fallbackLanguage: String
            get() = fallLanguage
            set(value) {
                fallLanguage = /* fallbackLanguage for whole runtime */ value
                logger.debug { "fallbackLanguage: $value" }
            }

        /**
         * Returns the text stored under the default key, else under the selected language,
         * else under the fallback language, or an empty string.
         */
        fun parseTranslatedText(translation: Map<String, String>?): String {
            var result = ""

            translation?.run {
                // The default key wins over any language, so a map holding it returns that text
                // whatever selectedLanguage is. A null map or one with none of the three keys
                // yields "".
                if (containsKey("DEFAULT_KEY")) {
                    result = get("DEFAULT_KEY")!!
                } else if (containsKey(selectedLanguage)) {
                    result = get(selectedLanguage)!!
                } else if (containsKey(fallbackLanguage)) {
                    result = get(fallbackLanguage)!!
                }
            }

            return result
        }
    }

}
