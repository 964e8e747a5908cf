/*
 * Holds a payment app's optional id and package name, and builds one from a PaymentAppDto.
 */
package de.rendavia.mticket.model.payment.app

import de.rendavia.mobileservice.buy.dto.PaymentAppDto

open class PaymentApp(val id: kotlin.String? = null, val packageName: kotlin.String? = null) {
    companion object {
        const val ID: kotlin.String = "id"
        const val ID_GOOGLE_PAY: kotlin.String = "google_pay"
        const val ID_MOBILE_PAY: kotlin.String = "mobile_pay"

        /**
         * Passes both dto fields through unchanged, so a null id or package name in the dto stays
         * null here.
         */
        fun fromDto(dto: PaymentAppDto): PaymentApp {
            return PaymentApp(
                id = dto.id,
                packageName = dto.packageName
            )
        }
    }
}
