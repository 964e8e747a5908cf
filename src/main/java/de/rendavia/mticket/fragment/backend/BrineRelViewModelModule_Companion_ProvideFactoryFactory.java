/*
 * Dagger factory that produces a ViewModelProvider.Factory by passing the assisted
 * BrineRelViewModelFactory to the companion module's provideFactory method.
 */
package de.rendavia.mticket.fragment.backend;

import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BrineRelViewModelModule_Companion_ProvideFactoryFactory implements Factory<ViewModelProvider.Factory> {
  private final Provider<BrineRelViewModelModule.BrineRelViewModelFactory> assistedFactoryProvider;

  public BrineRelViewModelModule_Companion_ProvideFactoryFactory(
      Provider<BrineRelViewModelModule.BrineRelViewModelFactory> assistedFactoryProvider) {
    this.assistedFactoryProvider = assistedFactoryProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    // Each get fetches the assisted factory from its provider and builds a new
    // ViewModelProvider.Factory, so this binding does no caching of its own.
    return provideFactory(assistedFactoryProvider.get());
  }

  public static BrineRelViewModelModule_Companion_ProvideFactoryFactory create(
      Provider<BrineRelViewModelModule.BrineRelViewModelFactory> assistedFactoryProvider) {
    return new BrineRelViewModelModule_Companion_ProvideFactoryFactory(assistedFactoryProvider);
  }

  public static ViewModelProvider.Factory provideFactory(
      BrineRelViewModelModule.BrineRelViewModelFactory assistedFactory) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException at
    // once rather than letting null reach injection sites.
    return Preconditions.checkNotNullFromProvides(BrineRelViewModelModule.Companion.provideFactory(assistedFactory));
  }
}
