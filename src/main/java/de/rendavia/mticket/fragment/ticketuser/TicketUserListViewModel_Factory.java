/*
 * Builds TicketUserListViewModel objects for injection. get asks the repository provider for a
 * repository and passes it to newInstance, which calls the constructor. create wraps a provider in
 * a new factory, and newInstance can also build a view model from a repository the caller already
 * holds.
 */
package de.rendavia.mticket.fragment.ticketuser;

import dagger.internal.Factory;

import de.rendavia.mticket.model.ticketuser.TicketUserRepository;

import javax.inject.Provider;

public final class TicketUserListViewModel_Factory implements Factory<TicketUserListViewModel> {
  private final Provider<TicketUserRepository> ticketUserRepositoryProvider;

  public TicketUserListViewModel_Factory(Provider<TicketUserRepository> ticketUserRepositoryProvider) {
    this.ticketUserRepositoryProvider = ticketUserRepositoryProvider;
  }

  @Override
  public TicketUserListViewModel get() {
    // A new view model is built on every get call, while the repository may be shared, depending
    // on its provider's binding.
    return newInstance(ticketUserRepositoryProvider.get());
  }

  public static TicketUserListViewModel_Factory create(
      Provider<TicketUserRepository> ticketUserRepositoryProvider) {
    return new TicketUserListViewModel_Factory(ticketUserRepositoryProvider);
  }

  public static TicketUserListViewModel newInstance(TicketUserRepository ticketUserRepository) {
    return new TicketUserListViewModel(ticketUserRepository);
  }
}
