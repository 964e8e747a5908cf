package app.payment.api

/** What the payment backends log. */
sealed class PaymentEvent {
    /** A call was refused because it came in a state it can't be served in (no token). */
    data class UnexpectedState(val method: String) : PaymentEvent() {
        /**
         * For example, method "pay" gives "Unexpected state: pay called without a token".
         */
        override fun toString(): String = "Unexpected state: $method called without a token"
    }
}
