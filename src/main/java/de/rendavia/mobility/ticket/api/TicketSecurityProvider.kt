/*
 * Extends GetSecuredTicketUseCase with suspending registration, preparation for a validity end,
 * and a device id that may be null.
 */
package de.rendavia.mobility.ticket.api

import java.time.Instant

interface TicketSecurityProvider : GetSecuredTicketUseCase {
    suspend fun ensureRegistered()

    suspend fun ensurePreparedForValidityEnd(validityEnd: Instant)

    suspend fun getDeviceId(): String?
}
