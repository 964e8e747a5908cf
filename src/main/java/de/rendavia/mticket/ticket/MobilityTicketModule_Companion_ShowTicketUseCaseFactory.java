/*
 * Provides a ShowTicketUseCase by passing the rendering component from its provider to the module
 * companion's showTicketUseCase. A null result is rejected with a NullPointerException.
 */
package de.rendavia.mticket.ticket;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.ticket.api.ShowTicketUseCase;
import de.rendavia.mobility.ticket.ui.TicketRenderingComponent;

import javax.inject.Provider;

public final class MobilityTicketModule_Companion_ShowTicketUseCaseFactory implements Factory<ShowTicketUseCase> {
  private final Provider<TicketRenderingComponent> ticketRenderingComponentProvider;

  public MobilityTicketModule_Companion_ShowTicketUseCaseFactory(
      Provider<TicketRenderingComponent> ticketRenderingComponentProvider) {
    this.ticketRenderingComponentProvider = ticketRenderingComponentProvider;
  }

  @Override
  public ShowTicketUseCase get() {
    // The module is asked for a new ShowTicketUseCase on each call, built from whatever component
    // the provider returns at that moment.
    return showTicketUseCase(ticketRenderingComponentProvider.get());
  }

  public static MobilityTicketModule_Companion_ShowTicketUseCaseFactory create(
      Provider<TicketRenderingComponent> ticketRenderingComponentProvider) {
    return new MobilityTicketModule_Companion_ShowTicketUseCaseFactory(ticketRenderingComponentProvider);
  }

  public static ShowTicketUseCase showTicketUseCase(
      TicketRenderingComponent ticketRenderingComponent) {
    return Preconditions.checkNotNullFromProvides(MobilityTicketModule.Companion.showTicketUseCase(ticketRenderingComponent));
  }
}
