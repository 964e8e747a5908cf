/*
 * Tells Dagger to supply TicketDownloadStateReceiverImpl wherever a TicketDownloadStateReceiver is
 * injected.
 */
package de.rendavia.mticket.services.sync.tickets

import dagger.Binds
import dagger.Module

@Module
interface TicketDownloadModule {
    @Binds
    fun creditRepository(impl: TicketDownloadStateReceiverImpl): TicketDownloadStateReceiver
}
