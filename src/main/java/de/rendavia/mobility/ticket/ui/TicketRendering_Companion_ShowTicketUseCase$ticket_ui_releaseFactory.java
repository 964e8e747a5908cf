/*
 * Exposes the component's ShowTicketUseCase as an injectable binding. get() obtains a
 * TicketRenderingComponent from its provider and passes it to the companion's
 * showTicketUseCase$ticket_ui_release function.
 */
package de.rendavia.mobility.ticket.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.ticket.api.ShowTicketUseCase;

import javax.inject.Provider;

public final class TicketRendering_Companion_ShowTicketUseCase$ticket_ui_releaseFactory implements Factory<ShowTicketUseCase> {
  private final Provider<TicketRenderingComponent> ticketRenderingComponentProvider;

  public TicketRendering_Companion_ShowTicketUseCase$ticket_ui_releaseFactory(
      Provider<TicketRenderingComponent> ticketRenderingComponentProvider) {
    this.ticketRenderingComponentProvider = ticketRenderingComponentProvider;
  }

  @Override
  public ShowTicketUseCase get() {
    // A component is requested from the provider on every get(), so whether components are shared
    // depends on that provider.
    return showTicketUseCase$ticket_ui_release(ticketRenderingComponentProvider.get());
  }

  public static TicketRendering_Companion_ShowTicketUseCase$ticket_ui_releaseFactory create(
      Provider<TicketRenderingComponent> ticketRenderingComponentProvider) {
    return new TicketRendering_Companion_ShowTicketUseCase$ticket_ui_releaseFactory(ticketRenderingComponentProvider);
  }

  public static ShowTicketUseCase showTicketUseCase$ticket_ui_release(
      TicketRenderingComponent ticketRenderingComponent) {
    // The companion's result must be non-null; a null return throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(TicketRendering.Companion.showTicketUseCase$ticket_ui_release(ticketRenderingComponent));
  }
}
