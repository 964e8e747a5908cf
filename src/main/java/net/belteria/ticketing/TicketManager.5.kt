package net.belteria.ticketing

import io.ktor.util.encodeBase64
import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.api.EntitlementUploadData
import net.belteria.ticketing.config.TicketManagerConfig
import net.belteria.ticketing.data.personalization.TicketEntitlement
import net.belteria.ticketing.data.personalization.TicketEntitlementFileType
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.http.model.shop.ActivateTicketRequest
import net.belteria.ticketing.provider.network.DefaultPersonalizationNetworkProvider
import net.belteria.ticketing.provider.network.DefaultShopNetworkProvider
import net.belteria.ticketing.repository.MyTicketRepository
import net.belteria.ticketing.validator.TariffValidator
import net.belteria.ticketing.validator.WTBTariffValidator

/**
 * Manager class for ticket.
 */
abstract class TicketManager internal constructor(
    settings: TicketManagerConfig,
    tariffValidators: List<TariffValidator>
) {

    /**
     * These stay null until they are configured. Each operation that needs one returns
     * BackendNotConfigured while it is null.
     */
    private var shopBackend: ShopBackend? = null
    private var personalizationBackend: PersonalizationBackend? = null

    private val ticketManagerConfig : TicketManagerConfig = settings
    private val tariffValidators : List<TariffValidator> = tariffValidators
    private lateinit var myTicketRepository : MyTicketRepository

    /**
     * Get personalized product for credit ticket
     *
     * @param creditTicket credit ticket
     * @return the product for the [CreditMyTicket] or error
     * * [ProductDataFormErrorCodes.NotValidTariff] Tariff is not valid or available
     * * [TicketingErrorCodes.NotEnoughCredit] Not enough credit for the product
     */
    suspend fun getProductFromCredit(creditTicket : CreditMyTicket) : Pair<Product?, BelteriaError?> {
        // When several validators share the tariff key, ignoring case, the last one in the list
        // wins. If none matches, the request fails with NotValidTariff before any quota check.
        val validator = tariffValidators.findLast { it.tariffKey.equals(creditTicket.tariff, ignoreCase = true) }
            ?: return Pair(null, ProductDataFormError(ProductDataFormErrorCodes.NotValidTariff.code, "Tariff is not valid or available"))
        // Credit remains only while usedQuota is strictly below allowedQuota. For example, used 3
        // of allowed 3 gives NotEnoughCredit.
        if(creditTicket.usedQuota < creditTicket.allowedQuota) {
            // WTB tariffs validate against trip-result products, and all other tariffs against the
            // general product list.
            val productList = if (validator is WTBTariffValidator) {
                this.internalGetTripResultsProductList()
            } else {
                this.internalGetProductList()
            }
            // A product-list error is not passed on. A missing list becomes an empty one, and the
            // validator's own result is returned.
            val productListFromValidator = validator.validateCreditMyTicketForProduct(creditTicket, productList.first ?: listOf())
            return productListFromValidator
        } else {
            return Pair(null, ProductDataFormError(TicketingErrorCodes.NotEnoughCredit.code, "Not enough credit"))
        }
    }
    

    /**
     * Upload a ticket entitlement for recognition.
     *
     * @param imageByteArray the byte array representation of the image (jpeg or pdf)
     * @param fileType the type of the file
     * @param annotationValue the annotation you want to add to the ticket
     *
     * @return the ids to check with the request ticket entitlement and a possible Error
     * * [TicketingErrorCodes.NotLoggedIn] if not logged in
     * * [TicketingErrorCodes.BackendNotConfigured] if the Personalization Backend section was not set in config
     */
    suspend fun uploadPermit(imageByteArray: ByteArray, fileType: TicketEntitlementFileType, annotationValue: String?): Pair<List<Long>?, BelteriaError?> {
        // Every backend call below needs the access token, so a missing login is reported first,
        // ahead of a missing backend.
        val loginParameters = getLoginParameters()
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        // The backend may be null, so it is copied to a local value to allow a smart cast. A new
        // provider is built on each call.
        val personalizationBackend = this.personalizationBackend
            ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "PersonalizationBackend not configured"))

        logger.debug("UploadPermit") { "Uploading permit image of ${imageByteArray.size} bytes" }
        val personalizationProvider = DefaultPersonalizationNetworkProvider(personalizationBackend)
        // The raw bytes are sent Base64-encoded as the only image in the upload.
        val uploadData = EntitlementUploadData(
            images = listOf(
                EntitlementUploadData.Image(imageByteArray.encodeBase64(), fileType)
            ),
            imageAnnotationsString = annotationValue
        )
        return personalizationProvider.uploadPermitImage(uploadData, loginParameters.accessToken)
    }

    /**
     * Upload a ticket entitlement for recognition with personalization data.
     *
     * @param uploadData the upload data of the ticket entitlement
     *
     * @return the ids to check with the request ticket entitlement and a possible Error
     * * [TicketingErrorCodes.NotLoggedIn] if not logged in
     * * [TicketingErrorCodes.BackendNotConfigured] if the Personalization Backend section was not set in config
     * * [TicketingErrorCodes.TicketEntitlementDifferentFileTypes] Different filetypes in one upload are not supported at the moment
     */
    suspend fun uploadTicketEntitlement(uploadData: EntitlementUploadData): Pair<List<Long>?, BelteriaError?> {
        val loginParameters = getLoginParameters()
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val personalizationBackend = this.personalizationBackend
            ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "PersonalizationBackend not configured"))

        // check for different mime type
        val uploadType = uploadData.images.map { it.mimeType }
        // Uploads that mix mime types are rejected before any network call. An empty image list
        // gives zero distinct types and is passed through.
        if (uploadType.distinct().count() > 1) return Pair(null, TicketingError(TicketingErrorCodes.TicketEntitlementDifferentFileTypes.code, "Different filetypes in one upload are not supported at the moment"))

        val personalizationProvider = DefaultPersonalizationNetworkProvider(personalizationBackend)
        return personalizationProvider.uploadPermitImage(uploadData, loginParameters.accessToken)
    }

    /**
     * Request ticket entitlement for the selected my ticket @param id
     *
     * @param enableDocument set enableDoc to true to get the ticket document back
     * @param usage the usage of the person who has requested the ticket
     * @param id the ticket order id from the IDs you get from the uploadPermit
     * @param forceReload force update the tickets if you want to make sure you have the newest data
     *
     * @return the TicketEntitlement Object and a possible Error
     * * [TicketingErrorCodes.NotLoggedIn] if not logged in
     * * [TicketingErrorCodes.BackendNotConfigured] if the Personalization Backend section was not set in config
     */
    suspend fun requestTicketEntitlement(enableDocument: Boolean, usage: Int?, id: String, forceReload: Boolean = false): Pair<List<TicketEntitlement>?, BelteriaError?> {
        val loginParameters = getLoginParameters()
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        val personalizationBackend = this.personalizationBackend
            ?: return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "PersonalizationBackend not configured"))


        val personalizationProvider = DefaultPersonalizationNetworkProvider(personalizationBackend)
        return personalizationProvider.requestTicketEntitlements(loginParameters.accessToken, enableDocument, usage, id, forceReload)
    }

    /**
     * Request ticket activation for the selected my ticket
     *
     * @param myTicket The ticket the customer would like to activate
     * @return the new activate MyTicket object or error
     * * [TicketingErrorCodes.NotLoggedIn] if not logged in
     * * [TicketingErrorCodes.BackendNotConfigured] if the shopBackend section was not set in config
     * * [TicketingErrorCodes.NotAnActivationTicket] The selected ticket is no ActivationTicket
     * * [TicketingErrorCodes.OutsideOfActivationInterval] The ticket cannot be activated anymore. e.g. expired activation time
     * * [TicketingErrorCodes.TicketAlreadyActivated] The ticket is already activated
     */
    suspend fun activateTicket(myTicket : PurchasedMyTicket) : Pair<PurchasedMyTicket?, BelteriaError?> {
        val loginParameters = getLoginParameters()
        val shopBackend = this.shopBackend

        // Login is checked before backend configuration, so NotLoggedIn takes priority when both
        // are missing.
        if (loginParameters == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotLoggedIn.code, ""))
        }
        if(shopBackend == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.BackendNotConfigured.code, "ShopBackend not configured"))
        }
        val now = DateTime()
        if (myTicket.activationFrom == null || myTicket.activationUntil == null) {
            return Pair(null, TicketingError(TicketingErrorCodes.NotAnActivationTicket.code, "The selected ticket is no ActivationTicket"))
        }
        // Both bounds are inclusive: a ticket whose window ends exactly now can still be
        // activated. The null check above must run first, because these comparisons need both
        // bounds.
        if (now < myTicket.activationFrom || now > myTicket.activationUntil) {
            return Pair(null, TicketingError(TicketingErrorCodes.OutsideOfActivationInterval.code, "The ticket cannot be activated anymore. e.g. expired activation time"))
        }

        // Validity dates are read only to tell whether the ticket is already active. A year of 1
        // or less counts as "not set", so only a ticket with both dates set and usedQuota exactly
        // 1 is rejected as activated. The !! throws if either string does not parse.
        val parsedValidFrom = ISO8601Formatter.parse(myTicket.validFrom)!!
        if (parsedValidFrom.year > 1) {
            val parsedValidTo = ISO8601Formatter.parse(myTicket.validTo)!!
            if (parsedValidTo.year > 1) {
                if (myTicket.usedQuota == 1) {
                    return Pair(null, TicketingError(TicketingErrorCodes.TicketAlreadyActivated.code, "The ticket is already activated"))
                }
            }
        }

        val shopProvider = DefaultShopNetworkProvider(shopBackend)
        // Only one ticket is sent per request, with the current time as the activation time. Both
        // ids are converted with toLong, which throws if an id is not numeric.
        val listOfRequests = listOf(ActivateTicketRequest.ActivationTicket(myTicket.orderTicketDetailId.toLong(), myTicket.orderTicketId.toLong(), ISO8601Formatter.format(DateTime())))

        val (responseTickets, responseError) = shopProvider.activateTickets(loginParameters.accessToken, listOfRequests)

        // Success needs a non-null, non-empty ticket list and no error. Any other result, an empty
        // list included, goes to the offline or error branch below.
        if(responseTickets != null && responseError == null && responseTickets.isNotEmpty()) {
            val orderTickets = myTicketRepository.convertOrderResultsToMyTickets(responseTickets)
            val activatedOrderTicket = orderTickets.find { it is PurchasedMyTicket && it.orderTicketDetailId == myTicket.orderTicketDetailId }
            // The activated tickets are saved before returning, so later reads from the repository
            // see the new state. This line reads myTicketRepository, which is lateinit and throws
            // if it was never assigned.
            myTicketRepository.saveMyTickets(orderTickets, this.internalGetProductList().first)
            // The cast throws if the response holds no PurchasedMyTicket with the requested
            // orderTicketDetailId, because find then yields null.
            return Pair(activatedOrderTicket as PurchasedMyTicket, null)
        } else {
            // Offline activation is only tried when the config allows it. Otherwise the backend
            // error is returned, which may be null if the call gave an empty list without an
            // error.
            if(ticketManagerConfig.canActivateTicketsOffline) {
                logger.debug { "Online activation failed, activating ticket offline" }
                return activateTicketOffline(myTicket)
            } else {
                logger.debug { "Ticket activation failed" }
                return Pair(null, responseError)
            }
        }
    }

}
