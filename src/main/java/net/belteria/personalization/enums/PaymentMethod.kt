/*
 * Enumerates the payment methods that personalization data can carry, with serialization done by
 * PaymentMethodSerializer instead of the default enum-name mapping.
 */
package net.belteria.personalization.enums

import kotlinx.serialization.Serializable
import net.belteria.personalization.serializers.PaymentMethodSerializer

@Serializable(with = PaymentMethodSerializer::class)
enum class PaymentMethod {
    Unspecified,
    PostPay,
    PrePay,
    CreditCard,
    PassThroughCreditcard,
    Paydirekt,
    EpsBankTransfer,
    Giropay,
    Sofortueberweisung,
    PayPal,
    MobileNetworkOperatorInvoice,
    ApplePay,
    GooglePay,
    AmazonPay,
    Logpay;
}
