/*
 * Builds MultiplexGetTicketSecurityProviderUseCase from a map that links a class to a provider of
 * a GetTicketSecurityProviderUseCase.
 */
package de.rendavia.mticket.ticket;

import dagger.internal.Factory;

import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase;

import java.util.Map;

import javax.inject.Provider;

public final class MultiplexGetTicketSecurityProviderUseCase_Factory implements Factory<MultiplexGetTicketSecurityProviderUseCase> {
  /**
   * The map holds providers rather than use cases, so passing the map along builds no entry, and
   * each use case comes into being only when something calls its provider.
   */
  private final Provider<Map<Class<?>, Provider<GetTicketSecurityProviderUseCase>>> useCasesProvider;

  public MultiplexGetTicketSecurityProviderUseCase_Factory(
      Provider<Map<Class<?>, Provider<GetTicketSecurityProviderUseCase>>> useCasesProvider) {
    this.useCasesProvider = useCasesProvider;
  }

  @Override
  public MultiplexGetTicketSecurityProviderUseCase get() {
    return newInstance(useCasesProvider.get());
  }

  public static MultiplexGetTicketSecurityProviderUseCase_Factory create(
      Provider<Map<Class<?>, Provider<GetTicketSecurityProviderUseCase>>> useCasesProvider) {
    return new MultiplexGetTicketSecurityProviderUseCase_Factory(useCasesProvider);
  }

  public static MultiplexGetTicketSecurityProviderUseCase newInstance(
      Map<Class<?>, Provider<GetTicketSecurityProviderUseCase>> useCases) {
    return new MultiplexGetTicketSecurityProviderUseCase(useCases);
  }
}
