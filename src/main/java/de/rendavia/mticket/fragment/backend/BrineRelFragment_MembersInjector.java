/*
 * Dagger members injector that sets one field of a BrineRelFragment that already exists, taking
 * the value from a provider of the assisted BrineRelViewModelFactory.
 */
package de.rendavia.mticket.fragment.backend;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the view model factory into BrineRelFragment after the fragment is constructed by the
 * platform.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BrineRelFragment_MembersInjector implements MembersInjector<BrineRelFragment> {
  private final Provider<BrineRelViewModelModule.BrineRelViewModelFactory> viewModelFactoryProvider;

  public BrineRelFragment_MembersInjector(
      Provider<BrineRelViewModelModule.BrineRelViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<BrineRelFragment> create(
      Provider<BrineRelViewModelModule.BrineRelViewModelFactory> viewModelFactoryProvider) {
    return new BrineRelFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BrineRelFragment instance) {
    // The provider is asked again on each injection, so any sharing of one factory across
    // fragments depends on how that provider is bound.
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactoryProvider(BrineRelFragment instance,
      BrineRelViewModelModule.BrineRelViewModelFactory viewModelFactoryProvider) {
    // Writes the field directly, so it must stay visible to this class (not private) and keep this
    // exact name and type.
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }
}
