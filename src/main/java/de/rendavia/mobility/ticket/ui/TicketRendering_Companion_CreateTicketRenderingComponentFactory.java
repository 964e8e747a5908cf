/*
 * Turns the companion's component-creation function into an injectable factory. It holds one
 * provider per input, and get() pulls all five and passes them to
 * TicketRendering.Companion.createTicketRenderingComponent. No result is cached here, so each
 * get() calls the companion function and reads every provider again.
 */
package de.rendavia.mobility.ticket.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase;
import de.rendavia.mobility.ticket.api.TicketUseCases;
import de.rendavia.networktime.TimeProvider;

import java.time.ZoneId;

import javax.inject.Provider;

/**
 * Parameter order throughout is context, time provider, zone, use cases, secured use case, the
 * same order that TicketRenderingComponent.Factory.create takes.
 */
public final class TicketRendering_Companion_CreateTicketRenderingComponentFactory implements Factory<TicketRenderingComponent> {
  private final Provider<Context> contextProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<ZoneId> zoneIdProvider;

  private final Provider<TicketUseCases> ticketUseCasesProvider;

  private final Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider;

  public TicketRendering_Companion_CreateTicketRenderingComponentFactory(
      Provider<Context> contextProvider, Provider<TimeProvider> timeProvider,
      Provider<ZoneId> zoneIdProvider, Provider<TicketUseCases> ticketUseCasesProvider,
      Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.timeProvider = timeProvider;
    this.zoneIdProvider = zoneIdProvider;
    this.ticketUseCasesProvider = ticketUseCasesProvider;
    this.getSecuredTicketUseCaseProvider = getSecuredTicketUseCaseProvider;
  }

  @Override
  public TicketRenderingComponent get() {
    // Providers are read in argument order on each call. Any provider that builds a new object
    // will yield a new one for every component requested.
    return createTicketRenderingComponent(contextProvider.get(), timeProvider.get(), zoneIdProvider.get(), ticketUseCasesProvider.get(), getSecuredTicketUseCaseProvider.get());
  }

  public static TicketRendering_Companion_CreateTicketRenderingComponentFactory create(
      Provider<Context> contextProvider, Provider<TimeProvider> timeProvider,
      Provider<ZoneId> zoneIdProvider, Provider<TicketUseCases> ticketUseCasesProvider,
      Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider) {
    return new TicketRendering_Companion_CreateTicketRenderingComponentFactory(contextProvider, timeProvider, zoneIdProvider, ticketUseCasesProvider, getSecuredTicketUseCaseProvider);
  }

  /**
   * Static entry point that skips the providers and uses values the caller already holds.
   */
  public static TicketRenderingComponent createTicketRenderingComponent(Context context,
      TimeProvider timeProvider, ZoneId zoneId, TicketUseCases ticketUseCases,
      GetSecuredTicketUseCase getSecuredTicketUseCase) {
    // checkNotNullFromProvides throws NullPointerException if the companion function returns null,
    // so callers never receive a null component.
    return Preconditions.checkNotNullFromProvides(TicketRendering.Companion.createTicketRenderingComponent(context, timeProvider, zoneId, ticketUseCases, getSecuredTicketUseCase));
  }
}
