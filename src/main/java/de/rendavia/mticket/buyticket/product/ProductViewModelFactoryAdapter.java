package de.rendavia.mticket.buyticket.product;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import viewmodel.SavedStateFactory;

/**
 * Adapts ProductViewModelProvider to the saved-state view model factory interface.
 */
public final class ProductViewModelFactoryAdapter implements SavedStateFactory {
    private final ProductViewModelProvider provider;

    ProductViewModelFactoryAdapter(ProductViewModelProvider provider) {
        this.provider = provider;
    }

    /**
     * Wraps the adapter in a w5.e_2 via its a method.
     */
    public static w5.e_2 create(ProductViewModelProvider provider) {
        return w5.e_2.a(new ProductViewModelFactoryAdapter(provider));
    }

    @Override // viewmodel.SavedStateFactory
    public final ViewModel createViewModel(SavedStateHandle savedStateHandle) {
        return this.provider.createViewModel(savedStateHandle);
    }
}
