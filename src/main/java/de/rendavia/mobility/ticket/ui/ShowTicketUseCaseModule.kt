/*
 * Binds ShowTicketUseCaseImpl as the ShowTicketUseCase implementation for Dagger injection.
 */
package de.rendavia.mobility.ticket.ui

import dagger.Binds
import dagger.Module

import de.rendavia.mobility.ticket.api.ShowTicketUseCase

@Module
abstract class ShowTicketUseCaseModule {
    @Binds
    internal abstract fun showTicketUseCase(useCase: ShowTicketUseCaseImpl): ShowTicketUseCase
}
