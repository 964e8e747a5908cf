/*
 * Adapts ProductListViewModel_Factory to the ProductListViewModel.Factory interface by forwarding
 * each create call, along with its SavedStateHandle, to the delegate's get.
 */
package de.rendavia.mticket.buyticket.productlist;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProductListViewModel_Factory_Impl implements ProductListViewModel.Factory {
  private final ProductListViewModel_Factory delegateFactory;

  ProductListViewModel_Factory_Impl(ProductListViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ProductListViewModel create(SavedStateHandle handle) {
    return delegateFactory.get(handle);
  }

  // Wraps one adapter instance in a provider, so every get on that provider returns the same
  // object.
  public static Provider<ProductListViewModel.Factory> create(
      ProductListViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ProductListViewModel_Factory_Impl(delegateFactory));
  }
}
