/*
 * Fills InvocationListFragment's view model factory field from a provider. injectMembers resolves
 * the provider and delegates to the static setter, which can also be called directly.
 */
package de.rendavia.mticket.fragment.debug.invocation;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InvocationListFragment_MembersInjector implements MembersInjector<InvocationListFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  public InvocationListFragment_MembersInjector(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<InvocationListFragment> create(
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    return new InvocationListFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(InvocationListFragment instance) {
    // Resolved on each injection. Whether fragments share one factory depends on how the provider
    // is bound.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(InvocationListFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
