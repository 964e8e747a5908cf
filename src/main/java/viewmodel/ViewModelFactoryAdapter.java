/*
 * Adapts a ViewModelCreator to the BrowserViewModel.BrowserSettings interface by forwarding
 * create, and createFactory wraps such an adapter with ContextProvider.of.
 */
package viewmodel;

import android.os.Bundle;

import owner.ViewModelOwner;

import di.ContextProvider;

public final class ViewModelFactoryAdapter implements BrowserViewModel.BrowserSettings {
    private final ViewModelCreator creator;

    /**
     * Package-private, so code outside this package goes through createFactory to get a wrapped
     * adapter.
     */
    ViewModelFactoryAdapter(ViewModelCreator viewModelCreator) {
        this.creator = viewModelCreator;
    }

    public static ContextProvider createFactory(ViewModelCreator viewModelCreator) {
        return ContextProvider.of(new ViewModelFactoryAdapter(viewModelCreator));
    }

    @Override
    public final BrowserViewModel create(ViewModelOwner viewModelOwner, Bundle bundle) {
        return this.creator.create(viewModelOwner, bundle);
    }
}
