/*
 * Implements the assisted BrineRelViewModelFactory interface by forwarding to
 * BrineRelViewModel_Factory, and exposes itself as a Provider for injection.
 */
package de.rendavia.mticket.fragment.backend;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BrineRelViewModelModule_BrineRelViewModelFactory_Impl implements BrineRelViewModelModule.BrineRelViewModelFactory {
  private final BrineRelViewModel_Factory delegateFactory;

  BrineRelViewModelModule_BrineRelViewModelFactory_Impl(
      BrineRelViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  // Every call yields a new BrineRelViewModel, because the delegate constructs one each time.
  @Override
  public BrineRelViewModel create() {
    return delegateFactory.get();
  }

  public static Provider<BrineRelViewModelModule.BrineRelViewModelFactory> create(
      BrineRelViewModel_Factory delegateFactory) {
    // InstanceFactory wraps this single Impl, so every get on the returned Provider hands back the
    // same factory object.
    return InstanceFactory.create(new BrineRelViewModelModule_BrineRelViewModelFactory_Impl(delegateFactory));
  }
}
