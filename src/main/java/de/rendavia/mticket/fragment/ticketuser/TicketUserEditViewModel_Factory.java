/*
 * Builds TicketUserEditViewModel instances from a ticket user repository and a set of coroutine
 * dispatchers. get resolves both providers anew on every call and passes the results to
 * newInstance, the static constructor call that can also be used directly with ready objects;
 * create only wraps the two providers in a factory.
 */
package de.rendavia.mticket.fragment.ticketuser;

import dagger.internal.Factory;

import de.rendavia.mticket.model.ticketuser.TicketUserRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class TicketUserEditViewModel_Factory implements Factory<TicketUserEditViewModel> {
  private final Provider<TicketUserRepository> ticketUserRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public TicketUserEditViewModel_Factory(
      Provider<TicketUserRepository> ticketUserRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.ticketUserRepositoryProvider = ticketUserRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  @Override
  public TicketUserEditViewModel get() {
    // The repository is resolved before the dispatchers, in the order of the constructor
    // parameters.
    return newInstance(ticketUserRepositoryProvider.get(), coDispatchersProvider.get());
  }

  public static TicketUserEditViewModel_Factory create(
      Provider<TicketUserRepository> ticketUserRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new TicketUserEditViewModel_Factory(ticketUserRepositoryProvider, coDispatchersProvider);
  }

  public static TicketUserEditViewModel newInstance(TicketUserRepository ticketUserRepository,
      CoDispatchers coDispatchers) {
    return new TicketUserEditViewModel(ticketUserRepository, coDispatchers);
  }
}
