package security

/**
 * One device check; [status] tells whether it found the device tampered with.
 */
internal interface StatusChecker {
    /**
     * Typed as TicketWallet, whose tampered flag carries the answer.
     */
    val status: TicketWallet
}
