/*
 * Adapts ProductViewModelProvider to SavedStateFactory, so each createViewModel call builds a
 * ProductViewModel around the given SavedStateHandle. create wraps one adapter instance in a
 * Dagger InstanceFactory.
 */
package de.rendavia.mticket.buyticket.product;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import viewmodel.SavedStateFactory;

public final class ProductViewModelFactoryAdapter implements SavedStateFactory {
    private final ProductViewModelProvider provider;

    ProductViewModelFactoryAdapter(ProductViewModelProvider provider) {
        this.provider = provider;
    }

    /**
     * Wraps the adapter in a javax.inject.Provider via its a method.
     */
    public static javax.inject.Provider create(ProductViewModelProvider provider) {
        return dagger.internal.InstanceFactory.create(new ProductViewModelFactoryAdapter(provider));
    }

    @Override // viewmodel.SavedStateFactory
    public final ViewModel createViewModel(SavedStateHandle savedStateHandle) {
        // The result is returned as the ViewModel supertype, and the handle is passed through
        // unchanged.
        return this.provider.createViewModel(savedStateHandle);
    }
}
