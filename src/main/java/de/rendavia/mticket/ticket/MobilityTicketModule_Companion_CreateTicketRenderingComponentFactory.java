/*
 * Supplies a TicketRenderingComponent by calling the module companion's
 * createTicketRenderingComponent with five values: a Context, a time provider, a ZoneId, the
 * ticket use cases and a multiplexing security-provider use case. The create method stores the
 * providers, and each get call resolves all five afresh before delegating, so the factory itself
 * keeps no component. If the module method returns null, checkNotNullFromProvides throws a
 * NullPointerException instead of passing the null on.
 */
package de.rendavia.mticket.ticket;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.ticket.api.TicketUseCases;
import de.rendavia.mobility.ticket.ui.TicketRenderingComponent;
import de.rendavia.networktime.TimeProvider;

import java.time.ZoneId;

import javax.inject.Provider;

public final class MobilityTicketModule_Companion_CreateTicketRenderingComponentFactory implements Factory<TicketRenderingComponent> {
  private final Provider<Context> contextProvider;

  private final Provider<TimeProvider> timeProvider;

  /**
   * The zone id comes from its own binding, and the ZoneId factory in this package produces one
   * from the module companion's zoneId method.
   */
  private final Provider<ZoneId> zoneIdProvider;

  private final Provider<TicketUseCases> ticketUseCasesProvider;

  /**
   * MultiplexGetTicketSecurityProviderUseCase is built in this package from a map of
   * security-provider use cases keyed by class.
   */
  private final Provider<MultiplexGetTicketSecurityProviderUseCase> multiplexProvider;

  public MobilityTicketModule_Companion_CreateTicketRenderingComponentFactory(
      Provider<Context> contextProvider, Provider<TimeProvider> timeProvider,
      Provider<ZoneId> zoneIdProvider, Provider<TicketUseCases> ticketUseCasesProvider,
      Provider<MultiplexGetTicketSecurityProviderUseCase> multiplexProvider) {
    this.contextProvider = contextProvider;
    this.timeProvider = timeProvider;
    this.zoneIdProvider = zoneIdProvider;
    this.ticketUseCasesProvider = ticketUseCasesProvider;
    this.multiplexProvider = multiplexProvider;
  }

  @Override
  public TicketRenderingComponent get() {
    return createTicketRenderingComponent(contextProvider.get(), timeProvider.get(), zoneIdProvider.get(), ticketUseCasesProvider.get(), multiplexProvider.get());
  }

  public static MobilityTicketModule_Companion_CreateTicketRenderingComponentFactory create(
      Provider<Context> contextProvider, Provider<TimeProvider> timeProvider,
      Provider<ZoneId> zoneIdProvider, Provider<TicketUseCases> ticketUseCasesProvider,
      Provider<MultiplexGetTicketSecurityProviderUseCase> multiplexProvider) {
    return new MobilityTicketModule_Companion_CreateTicketRenderingComponentFactory(contextProvider, timeProvider, zoneIdProvider, ticketUseCasesProvider, multiplexProvider);
  }

  public static TicketRenderingComponent createTicketRenderingComponent(Context context,
      TimeProvider timeProvider, ZoneId zoneId, TicketUseCases ticketUseCases,
      MultiplexGetTicketSecurityProviderUseCase multiplex) {
    return Preconditions.checkNotNullFromProvides(MobilityTicketModule.Companion.createTicketRenderingComponent(context, timeProvider, zoneId, ticketUseCases, multiplex));
  }
}
