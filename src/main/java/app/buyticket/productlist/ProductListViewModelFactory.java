/*
 * Builds a ProductListViewModel for a given SavedStateHandle, taking a fresh result provider and
 * security policy from its two injected factories on each call.
 */
package app.buyticket.productlist;

import androidx.lifecycle.SavedStateHandle;

import app.callbacks.BackendProviderFactory;
import app.callbacks.SecurityPolicy;

public final class ProductListViewModelFactory {
    private final BackendProviderFactory stateProvider;
    private final ViewModelFactory repository;

    public ProductListViewModelFactory(ViewModelFactory repository, BackendProviderFactory stateProvider) {
        this.repository = repository;
        this.stateProvider = stateProvider;
    }

    public ProductListViewModel create(SavedStateHandle handle) {
        // Both get results are cast, so the factories must return a ResultProvider and a
        // SecurityPolicy or a ClassCastException is thrown.
        ResultProvider resultProvider = (ResultProvider) repository.get();
        SecurityPolicy securityPolicy = (SecurityPolicy) stateProvider.get();
        return new ProductListViewModel(resultProvider, handle, securityPolicy);
    }
}
