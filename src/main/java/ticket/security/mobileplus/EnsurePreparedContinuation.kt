/*
 * Passes a validity end to the provider's ensurePreparedForValidityEnd and returns whatever that
 * suspending call returns.
 */
package ticket.security.mobileplus

import java.time.Instant

internal class EnsurePreparedContinuation(private val outerProvider: MobilePlusTicketSecurityProvider) {
    suspend fun invokeSuspend(validityEnd: Instant) =
        outerProvider.ensurePreparedForValidityEnd(validityEnd)
}
