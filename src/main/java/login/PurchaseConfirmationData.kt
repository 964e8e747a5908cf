package login

import android.os.Parcelable
import app.payment.Payment
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import kotlinx.parcelize.Parcelize

/**
 * Contains the price of a selected fare and the selected payment method.
 *
 * @property cartPriceResponse The price of the selected fare.
 * @property payment The selected payment method.
 * @property hasOnlyCredits Whether the tickets of this purchase only contain credits
 *                          or it contains at least one non-credit ticket.
 * @constructor Creates a new [PurchaseConfirmationData].
 */
@Parcelize
data class PurchaseConfirmationData(
    val cartPriceResponse: CartPriceResponse,
    val payment: Payment,
    val hasOnlyCredits: Boolean
) : Parcelable
