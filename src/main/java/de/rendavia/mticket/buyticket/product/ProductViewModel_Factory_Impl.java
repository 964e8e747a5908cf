/*
 * Adapts ProductViewModel_Factory to the ProductViewModel.Factory interface by forwarding each
 * create call to the delegate's get with the given SavedStateHandle.
 */
package de.rendavia.mticket.buyticket.product;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ProductViewModel_Factory_Impl implements ProductViewModel.Factory {
  private final ProductViewModel_Factory delegateFactory;

  ProductViewModel_Factory_Impl(ProductViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ProductViewModel create(SavedStateHandle savedStateHandle) {
    return delegateFactory.get(savedStateHandle);
  }

  public static Provider<ProductViewModel.Factory> create(ProductViewModel_Factory delegateFactory) {
    // The adapter is wrapped in a Dagger InstanceFactory, which always returns this single
    // instance, so every injection of the interface shares the same adapter.
    return InstanceFactory.create(new ProductViewModel_Factory_Impl(delegateFactory));
  }
}
