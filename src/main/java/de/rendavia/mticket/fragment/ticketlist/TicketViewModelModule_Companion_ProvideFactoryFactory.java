/*
 * Supplies the ViewModelProvider.Factory for a ticket list tab by handing the assisted view model
 * factory and the tab id to the module companion's provideFactory. Both providers are queried
 * again on every get, so each call builds a factory from their current values. The static
 * provideFactory can also be called without an instance, and it throws rather than passing on a
 * null result from the module.
 */
package de.rendavia.mticket.fragment.ticketlist;

import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TicketViewModelModule_Companion_ProvideFactoryFactory implements Factory<ViewModelProvider.Factory> {
  private final Provider<TicketViewModelModule.TicketListViewModelFactory> assistedFactoryProvider;

  private final Provider<TicketListTabId> tabIdProvider;

  public TicketViewModelModule_Companion_ProvideFactoryFactory(
      Provider<TicketViewModelModule.TicketListViewModelFactory> assistedFactoryProvider,
      Provider<TicketListTabId> tabIdProvider) {
    this.assistedFactoryProvider = assistedFactoryProvider;
    this.tabIdProvider = tabIdProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    return provideFactory(assistedFactoryProvider.get(), tabIdProvider.get());
  }

  public static TicketViewModelModule_Companion_ProvideFactoryFactory create(
      Provider<TicketViewModelModule.TicketListViewModelFactory> assistedFactoryProvider,
      Provider<TicketListTabId> tabIdProvider) {
    return new TicketViewModelModule_Companion_ProvideFactoryFactory(assistedFactoryProvider, tabIdProvider);
  }

  public static ViewModelProvider.Factory provideFactory(
      TicketViewModelModule.TicketListViewModelFactory assistedFactory, TicketListTabId tabId) {
    return Preconditions.checkNotNullFromProvides(TicketViewModelModule.Companion.provideFactory(assistedFactory, tabId));
  }
}
