package ticket.security.mobileplus

/**
 * Waits once for the provider's [initialFetch]; its result and any failure are ignored.
 */
internal class ProviderInitContinuation(private val provider: MobilePlusTicketSecurityProvider) {
    suspend fun invokeSuspend() {
        try {
            // This only waits for the fetch to finish, so callers can go ahead whether it
            // succeeded or failed.
            provider.initialFetch.await()
        } catch (e: Throwable) {
            // Failures are swallowed on purpose.
        }
    }
}
