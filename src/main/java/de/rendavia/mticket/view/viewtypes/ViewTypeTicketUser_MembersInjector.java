/*
 * Fills the two injected fields of ViewTypeTicketUser, the coroutine dispatchers and the ticket
 * user repository, from their providers. The fields are assigned directly, so they must be visible
 * from this package.
 */
package de.rendavia.mticket.view.viewtypes;

import dagger.MembersInjector;

import de.rendavia.mticket.model.ticketuser.TicketUserRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewTypeTicketUser_MembersInjector implements MembersInjector<ViewTypeTicketUser> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<TicketUserRepository> ticketUserRepositoryProvider;

  public ViewTypeTicketUser_MembersInjector(Provider<CoDispatchers> coDispatchersProvider,
      Provider<TicketUserRepository> ticketUserRepositoryProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.ticketUserRepositoryProvider = ticketUserRepositoryProvider;
  }

  public static MembersInjector<ViewTypeTicketUser> create(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<TicketUserRepository> ticketUserRepositoryProvider) {
    return new ViewTypeTicketUser_MembersInjector(coDispatchersProvider, ticketUserRepositoryProvider);
  }

  @Override
  public void injectMembers(ViewTypeTicketUser instance) {
    // Each injectMembers call asks both providers again, so whether an instance is shared depends
    // on how the providers were built.
    injectCoDispatchers(instance, coDispatchersProvider.get());
    injectTicketUserRepository(instance, ticketUserRepositoryProvider.get());
  }

  public static void injectCoDispatchers(ViewTypeTicketUser instance, CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }

  public static void injectTicketUserRepository(ViewTypeTicketUser instance,
      TicketUserRepository ticketUserRepository) {
    instance.ticketUserRepository = ticketUserRepository;
  }
}
