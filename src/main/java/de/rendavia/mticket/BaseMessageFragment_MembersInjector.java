/*
 * Fills the injected fields of a BaseMessageFragment. BaseCartFragment's field is set first
 * through that class's injector, using a saved-state view-model factory, and then this class's own
 * viewModelFactoryProvider is set.
 */
package de.rendavia.mticket;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

public final class BaseMessageFragment_MembersInjector implements MembersInjector<BaseMessageFragment> {
  /**
   * Supplies the factory that BaseCartFragment's field receives. That field differs from the
   * MobileShopViewModelFactory field of BaseMessageFragment.
   */
  private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider;

  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

  public BaseMessageFragment_MembersInjector(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    this.savedStateHandleFactoryProvider = savedStateHandleFactoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<BaseMessageFragment> create(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory>
          savedStateHandleFactoryProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
    return new BaseMessageFragment_MembersInjector(savedStateHandleFactoryProvider, viewModelFactoryProvider);
  }

  /**
   * Each call asks both providers for a value, and sets the superclass field before this class's
   * field.
   */
  @Override
  public void injectMembers(BaseMessageFragment instance) {
    BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  /**
   * Static, so it can set only BaseMessageFragment's field without touching the superclass field.
   */
  public static void injectViewModelFactoryProvider(BaseMessageFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
