/*
 * Gives a TConnectBrowserFragment its MobileShopViewModelFactory through Dagger's MembersInjector
 * contract. The provider is held from construction, and each injectMembers call takes a factory
 * from it and writes it straight into the fragment's viewModelFactoryProvider field.
 */
package de.rendavia.mticket.fragment.web.tconnect;

import dagger.MembersInjector;

import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

public final class TConnectBrowserFragment_MembersInjector
        implements MembersInjector<TConnectBrowserFragment> {
    private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

    public TConnectBrowserFragment_MembersInjector(
            Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<TConnectBrowserFragment> create(
            Provider<MobileShopViewModelFactory> viewModelFactoryProvider) {
        return new TConnectBrowserFragment_MembersInjector(viewModelFactoryProvider);
    }

    @Override
    public void injectMembers(TConnectBrowserFragment instance) {
        // get() runs again on every injection, so whether fragments share one factory depends on
        // how the provider is scoped.
        injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    }

    public static void injectViewModelFactoryProvider(TConnectBrowserFragment instance,
            MobileShopViewModelFactory viewModelFactoryProvider) {
        instance.viewModelFactoryProvider = viewModelFactoryProvider;
    }
}
