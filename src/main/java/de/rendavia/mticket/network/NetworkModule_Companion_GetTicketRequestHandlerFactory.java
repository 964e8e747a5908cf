/*
 * Provides a TicketRequestHandler for Dagger, derived on each get() from whatever NetworkComponent
 * the stored provider returns. This factory caches no handler, and the static
 * getTicketRequestHandler can also be called directly with a component.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.ticket.TicketRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_GetTicketRequestHandlerFactory implements Factory<TicketRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_GetTicketRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public TicketRequestHandler get() {
    return getTicketRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_GetTicketRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_GetTicketRequestHandlerFactory(componentProvider);
  }

  public static TicketRequestHandler getTicketRequestHandler(NetworkComponent component) {
    // Fails with NullPointerException if NetworkModule.Companion returns no handler, keeping null
    // out of the object graph.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.getTicketRequestHandler(component));
  }
}
