/*
 * Fills the injected fields of an InfoOptionFragment through Dagger. The constructor keeps three
 * providers, and injectMembers asks each one for a value at injection time. Each value goes to a
 * static setter that writes straight into a fragment field, so those fields cannot be private. The
 * first value is routed through BaseCartFragment_MembersInjector, so the base class's field is set
 * by that class's own injector.
 */
package de.rendavia.mticket.options;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

public final class InfoOptionFragment_MembersInjector implements MembersInjector<InfoOptionFragment> {
    /**
     * The value from this provider goes to the base cart fragment's injector, not to a field
     * declared on InfoOptionFragment.
     */
    private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider;

    private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider;

    private final Provider<MobileShopSession> mobileShopSessionProvider;

    public InfoOptionFragment_MembersInjector(
            Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider,
            Provider<MobileShopViewModelFactory> viewModelFactoryProvider,
            Provider<MobileShopSession> mobileShopSessionProvider) {
        this.savedStateHandleFactoryProvider = savedStateHandleFactoryProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.mobileShopSessionProvider = mobileShopSessionProvider;
    }

    /**
     * Static entry point used in place of the constructor; it caches nothing, so each call returns
     * a new injector.
     */
    public static MembersInjector<InfoOptionFragment> create(
            Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider,
            Provider<MobileShopViewModelFactory> viewModelFactoryProvider,
            Provider<MobileShopSession> mobileShopSessionProvider) {
        return new InfoOptionFragment_MembersInjector(savedStateHandleFactoryProvider, viewModelFactoryProvider, mobileShopSessionProvider);
    }

    @Override
    public void injectMembers(InfoOptionFragment instance) {
        // The base-class field is injected first, then the subclass's own two fields; each get()
        // may create or reuse a value, depending on the provider.
        BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
        injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
        injectMobileShopSession(instance, mobileShopSessionProvider.get());
    }

    /**
     * Public static setters let a caller fill one field without a full injectMembers pass.
     */
    public static void injectViewModelFactoryProvider(InfoOptionFragment instance,
            MobileShopViewModelFactory viewModelFactoryProvider) {
        instance.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static void injectMobileShopSession(InfoOptionFragment instance,
            MobileShopSession mobileShopSession) {
        instance.mobileShopSession = mobileShopSession;
    }
}
