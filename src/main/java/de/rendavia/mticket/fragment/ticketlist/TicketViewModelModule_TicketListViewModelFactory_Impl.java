/*
 * Implements the assisted view model factory by passing the tab id to
 * TicketListViewModel_Factory.get, which builds the view model. The static create wraps one
 * instance in an InstanceFactory, so that provider hands out the same object each time.
 */
package de.rendavia.mticket.fragment.ticketlist;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class TicketViewModelModule_TicketListViewModelFactory_Impl implements TicketViewModelModule.TicketListViewModelFactory {
  private final TicketListViewModel_Factory delegateFactory;

  TicketViewModelModule_TicketListViewModelFactory_Impl(TicketListViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public TicketListViewModel create(TicketListTabId tabId) {
    return delegateFactory.get(tabId);
  }

  public static Provider<TicketViewModelModule.TicketListViewModelFactory> create(
      TicketListViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new TicketViewModelModule_TicketListViewModelFactory_Impl(delegateFactory));
  }
}
