/*
 * Sets the viewModelFactory field of a NativeTicketActivityCompose from a Dagger provider. create
 * wraps a provider in a new injector. injectMembers resolves that provider when it is called and
 * passes the result to the static injectViewModelFactory, which only writes the field.
 */
package de.rendavia.mobility.ticket.ui.nativeticket;

import dagger.MembersInjector;

import de.rendavia.mobility.core.ui.ViewModelFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NativeTicketActivityCompose_MembersInjector implements MembersInjector<NativeTicketActivityCompose> {
  private final Provider<ViewModelFactory.Factory> viewModelFactoryProvider;

  public NativeTicketActivityCompose_MembersInjector(
      Provider<ViewModelFactory.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<NativeTicketActivityCompose> create(
      Provider<ViewModelFactory.Factory> viewModelFactoryProvider) {
    return new NativeTicketActivityCompose_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(NativeTicketActivityCompose instance) {
    // The provider is asked again on every injectMembers call. Whether two activities end up
    // sharing one factory depends on how the provider's binding is scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(NativeTicketActivityCompose instance,
      ViewModelFactory.Factory viewModelFactory) {
    // This is a direct field write, so the field must be visible from this package.
    instance.viewModelFactory = viewModelFactory;
  }
}
