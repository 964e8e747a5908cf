package payment.data

import net.belteria.personalization.enums.PaymentMethod
import net.belteria.personalization.enums.Status

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Paymethod.
 *
 * @param paymethodId           The technical id of the payment method.
 * @param isSettlement          Reflects the settlement state of the payment method
 * @param isFavorite            Reflects if this payment method is marked as a favorite.
 * @param paymethodLabel        The label assigned to the payment method
 * @param cardType              The card type of the payment method.
 * @param status                The current status of the payment method
 * @param paymentMethod         The payment method family.
 */
@Serializable
@SerialName("net.belteria.payment.data.PayMethod")
data class PayMethod(
    val paymethodId: String?,
    val isSettlement: Boolean?,
    val isFavorite: Boolean?,
    val paymethodLabel: String?,
    val cardType: String?,
    val status: Status?,
    val paymentMethod: PaymentMethod?
)
