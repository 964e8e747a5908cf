/*
 * Plugs ProductListViewModelFactory into the SavedStateFactory interface: create passes the
 * SavedStateHandle straight to the factory, and provideFactory wraps a new module in a
 * ContextProvider.
 */
package app.buyticket.productlist;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import di.ContextProvider;

import viewmodel.SavedStateFactory;

public final class ProductListModule implements SavedStateFactory {
    private final ProductListViewModelFactory factory;

    ProductListModule(ProductListViewModelFactory factory) {
        this.factory = factory;
    }

    public static ContextProvider provideFactory(ProductListViewModelFactory factoryProvider) {
        return ContextProvider.create(new ProductListModule(factoryProvider));
    }

    @Override
    public ViewModel create(SavedStateHandle handle) {
        return factory.create(handle);
    }
}
