/*
 * Sets the viewModelFactoryProvider field of a BaseCartFragment to a resolved
 * MobileShopViewModelSavedStateHandleFactory.Factory. Despite the field's name, the value stored
 * is the factory itself, not a Provider. create wraps a provider. injectMembers resolves it on
 * each call and passes the result to the static injector, which assigns the field.
 */
package de.rendavia.mticket;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseCartFragment_MembersInjector implements MembersInjector<BaseCartFragment> {
  private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider;

  public BaseCartFragment_MembersInjector(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<BaseCartFragment> create(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider) {
    return new BaseCartFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseCartFragment instance) {
    // Calls get() on each injection, so whether fragments share one factory depends on the
    // binding's scope.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(BaseCartFragment instance,
      MobileShopViewModelSavedStateHandleFactory.Factory viewModelFactoryProvider) {
    // Direct field write, so the fragment's field must be visible to this package.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
