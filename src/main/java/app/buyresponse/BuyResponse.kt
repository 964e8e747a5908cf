/*
 * Converts a buy response DTO into a model holding separate validation error lists for product,
 * account, customer consent, payment and general errors. It also holds the optional order with its
 * tickets, the payment redirect data, the payment app identity, the payment and any credits. The
 * only way in is the Factory's fromDto, which maps each DTO field in turn. The has* getters then
 * let callers check each area without touching the lists or nullable fields.
 */
package app.buyresponse

import app.payment.Payment
import app.payment2.AppIdentity
import app.promotion.Promotion
import app.validation.model.ValidationError
import buy.dto.BuyResponse as BuyResponseDto
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.KoinHolder
import de.rendavia.mticket.model.product.ProductLayoutBlock
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.Ticket2
import java.time.Instant
import kotlinx.serialization.encodeToString
import payment.model.PaymentRedirectInfo

data class BuyResponse(
    val productErrors: List<ValidationError>,
    val accountErrors: List<ValidationError>,
    val accountBlocks: List<ProductLayoutBlock>,
    val customerConsentErrors: List<ValidationError>,
    val paymentErrors: List<ValidationError>,
    val errors: List<ValidationError>,
    val order: Order?,
    val browserData: PaymentRedirectInfo?,
    val paymentApp: AppIdentity?,
    val payment: Payment?,
    val credits: List<Promotion>
) {
    val hasAccountErrors: Boolean
        get() = accountErrors.isNotEmpty()

    val hasCredits: Boolean
        get() = credits.isNotEmpty()
    val hasCustomerConsentErrors: Boolean
        get() = customerConsentErrors.isNotEmpty()
    val hasErrors: Boolean
        get() = errors.isNotEmpty()
    val hasPaymentErrors: Boolean
        get() = paymentErrors.isNotEmpty()
    val hasProductErrors: Boolean
        get() = productErrors.isNotEmpty()
    val hasPaymentApp: Boolean
        get() = paymentApp != null
    /**
     * True only when redirect info exists and its redirectUrl is non-null, so redirect info
     * without a URL counts as absent.
     */
    val hasBrowserData: Boolean
        get() = browserData?.redirectUrl != null

    companion object Factory {
        /**
         * The now instant is used only to parse each ticket's meta, so every ticket in one
         * response is parsed against the same moment.
         */
        fun fromDto(dto: BuyResponseDto, now: Instant): BuyResponse {
            val productErrors = dto.productErrors.map {
                ValidationError.fromValidationErrorDto(it)
            }
            val accountErrors = dto.accountErrors.map {
                ValidationError.fromValidationErrorDto(it)
            }
            // Account fields become layout blocks rather than errors, so accountBlocks and
            // accountErrors come from different DTO lists.
            val accountBlocks = dto.accountFields.map {
                ProductLayoutBlock.fromDto(it)
            }
            val customerConsentErrors = dto.customerConsentErrors.map {
                ValidationError.fromValidationErrorDto(it)
            }
            val paymentErrors = dto.paymentErrors.map {
                ValidationError.fromValidationErrorDto(it)
            }
            val errors = dto.errors.map {
                ValidationError.fromValidationErrorDto(it)
            }
            // A missing order in the DTO gives a null order; otherwise the ticket map keeps the
            // DTO's keys and each value is a freshly built Ticket.
            val order = dto.order?.let { orderDto ->
                val tickets = orderDto.tickets.mapValues { (_, ticketDto) ->
                    val ticket = Ticket()
                    ticket.ticketId = ticketDto.ticketId
                    ticket.purchaseId = ticketDto.purchaseId
                    ticket.backendKey = ticketDto.backendKey
                    // The meta is parsed by Ticket2.create and stored on the ticket through the
                    // static Ticket.setParsedMeta rather than a property.
                    Ticket.setParsedMeta(ticket, Ticket2.create(ticketDto.meta, now))
                    ticket.template = ticketDto.template
                    ticket.aztecContent = ticketDto.aztecContent
                    ticket
                }
                Order(orderDto.number, orderDto.customerCode, tickets)
            }
            val browserData = dto.browser?.let { PaymentRedirectInfo.fromResponse(it) }
            val paymentApp = dto.app?.let {
                AppIdentity(it.id, it.packageName)
            }
            // The payment DTO is serialized with kotlinx.serialization and parsed back into the model
            val payment: Payment? = dto.payment?.let {
                val json = KoinHolder.json()
                val paymentJson = json.encodeToString(it)
                // Gson matches by JSON key names, so the Payment model's fields must use the same
                // names the DTO encodes to.
                GsonFactory.gson.fromJson(paymentJson, Payment::class.java)
            }
            val credits = Promotion.fromList(dto.credits)
            return BuyResponse(
                productErrors,
                accountErrors,
                accountBlocks,
                customerConsentErrors,
                paymentErrors,
                errors,
                order,
                browserData,
                paymentApp,
                payment,
                credits
            )
        }
    }
}
