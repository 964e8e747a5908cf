/*
 * Returns the system clock's current Instant each time it is invoked.
 */
package de.rendavia.mobility.ticket.ui.nativeticket

import java.time.Instant

internal object DummyNativeTicketNow1 : () -> Instant {

    override fun invoke(): Instant = Instant.now()
}
