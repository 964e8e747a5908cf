/*
 * Sets the viewModelFactory field of a WebTicketActivityCompose from a Dagger provider. create
 * builds the injector around a provider. injectMembers resolves the provider on each call and
 * hands the value to the static injectViewModelFactory, which performs the plain field assignment.
 */
package de.rendavia.mobility.ticket.ui.webticket;

import dagger.MembersInjector;

import de.rendavia.mobility.core.ui.ViewModelFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WebTicketActivityCompose_MembersInjector implements MembersInjector<WebTicketActivityCompose> {
  private final Provider<ViewModelFactory.Factory> viewModelFactoryProvider;

  public WebTicketActivityCompose_MembersInjector(
      Provider<ViewModelFactory.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WebTicketActivityCompose> create(
      Provider<ViewModelFactory.Factory> viewModelFactoryProvider) {
    return new WebTicketActivityCompose_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WebTicketActivityCompose instance) {
    // The provider is resolved anew on each injection. Sharing a factory between activities
    // therefore depends on the scope of its binding.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WebTicketActivityCompose instance,
      ViewModelFactory.Factory viewModelFactory) {
    // This writes the field directly, so it must be non-private and reachable from this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
