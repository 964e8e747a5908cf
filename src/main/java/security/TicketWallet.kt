package security

/**
 * Result of a [StatusChecker]: whether the device was tampered with, and why.
 */
internal data class TicketWallet(
    val tampered: Boolean,
    val reason: Reason?,
) {
    enum class Reason {
        DateTimeTamper,
    }

    companion object {
        /**
         * The untampered result: tampered false, reason null.
         */
        fun notTampered(): TicketWallet = TicketWallet(tampered = false, reason = null)
    }
}
