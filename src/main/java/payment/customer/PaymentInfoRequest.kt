/*
 * A serializable request with an optional reload flag, carrying a token that lives outside its
 * serialized form.
 */
package payment.customer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("net.belteria.payment.api.API.Customer.PaymentInfo.Request")
data class PaymentInfoRequest(val forceReload: Boolean = false) {
    // Not part of the serialized form; only set through copy(token).
    @Transient
    var token: String = ""
        private set

    /**
     * The data-class copy() makes a fresh instance whose token starts empty, and apply then sets
     * it. The receiver's token stays unchanged, and decoded instances keep the empty default.
     */
    fun copy(token: String): PaymentInfoRequest = copy().apply { this.token = token }

    /**
     * Leaves token out of the text and prints the short prefix Request.
     */
    override fun toString(): String = "Request(forceReload=$forceReload)"

    companion object
}
