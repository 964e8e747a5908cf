/*
 * Turns a buy response DTO into a domain object that keeps validation errors apart by area
 * (product, account, customer consent, payment, general). It also holds the optional order,
 * browser redirect data, payment app, payment and the credit list. Callers read the has/requires
 * checks to choose what to show or do next. The `now` instant is passed only to the order
 * conversion, where it is used to parse each ticket's meta.
 */
package de.rendavia.mticket.model.buy

import de.rendavia.mobileservice.buy.dto.BuyResponseDto
import de.rendavia.mticket.model.BrowserData
import de.rendavia.mticket.model.credit.CreditInfo
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.model.payment.app.PaymentApp
import de.rendavia.mticket.model.price.ValidationError
import de.rendavia.mticket.model.product.BaseLayoutBlock
import java.time.Instant

data class BuyResponse(
    val productErrors: List<ValidationError>,
    val accountErrors: List<ValidationError>,
    val accountBlocks: List<BaseLayoutBlock>,
    val customerConsentErrors: List<ValidationError>,
    val paymentErrors: List<ValidationError>,
    val errors: List<ValidationError>,
    val order: Order?,
    val browserData: BrowserData?,
    val paymentApp: PaymentApp?,
    val payment: Payment?,
    val credits: List<CreditInfo>,
) {
    /**
     * A present browserData whose redirectUrl is null does not count as a browser request. The
     * null check on browserData lets its redirectUrl be read without a safe call.
     */
    fun requiresBrowserRequest(): Boolean = browserData != null && browserData.redirectUrl != null

    fun hasGeneralErrors(): Boolean = errors.isNotEmpty()

    fun hasPaymentErrors(): Boolean = paymentErrors.isNotEmpty()

    fun hasCustomerConsentErrors(): Boolean = customerConsentErrors.isNotEmpty()

    fun hasProductErrors(): Boolean = productErrors.isNotEmpty()

    fun hasAccountErrors(): Boolean = accountErrors.isNotEmpty()

    fun hasCredits(): Boolean = credits.isNotEmpty()

    /**
     * This is true whenever app data came back, whatever the error lists hold. The caller decides
     * which check takes priority.
     */
    fun requiresAppCall(): Boolean = paymentApp != null

    companion object {
        /**
         * Each error list is mapped item by item, keeping its order, and an empty DTO list gives
         * an empty list. The DTO's accountFields become accountBlocks. The order, browser, app and
         * payment stay null when the DTO has none. Turning the credits into CreditInfo is left to
         * fromCreditDtoList.
         */
        fun fromDto(dto: BuyResponseDto, now: Instant): BuyResponse {
            return BuyResponse(
                productErrors = dto.productErrors.map { validationErrorDto -> ValidationError.fromDto(validationErrorDto) },
                accountErrors = dto.accountErrors.map { validationErrorDto -> ValidationError.fromDto(validationErrorDto) },
                accountBlocks = dto.accountFields.map { block -> BaseLayoutBlock.fromDto(block) },
                customerConsentErrors = dto.customerConsentErrors.map { validationErrorDto -> ValidationError.fromDto(validationErrorDto) },
                paymentErrors = dto.paymentErrors.map { validationErrorDto -> ValidationError.fromDto(validationErrorDto) },
                errors = dto.errors.map { validationErrorDto -> ValidationError.fromDto(validationErrorDto) },
                order = dto.order?.let { Order.fromDto(it, now) },
                browserData = dto.browser?.let {
                    BrowserData.fromDto(it)
                },
                paymentApp = dto.app?.let {
                    PaymentApp.fromDto(it)
                },
                payment = dto.payment?.let {
                    Payment.fromDto(it)
                },
                credits = CreditInfo.fromCreditDtoList(dto.credits),
            )
        }
    }
}
