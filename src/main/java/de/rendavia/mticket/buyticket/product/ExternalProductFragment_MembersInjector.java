/*
 * Fills the injectable fields of an ExternalProductFragment from three providers. injectMembers
 * first sets the base-class field through BaseCartFragment_MembersInjector, then the fragment's
 * own view-model factory and favorite-manager factory. The static inject methods each assign one
 * field directly and need no injector instance, so they can be reused by other injectors.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

public final class ExternalProductFragment_MembersInjector implements MembersInjector<ExternalProductFragment> {
    private final Provider<FavoriteManager.Factory> favoriteManagerFactoryProvider;
    private final Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider;
    private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider;

    /**
     * The three providers are stored, not resolved, so each injectMembers call takes fresh values
     * from them.
     */
    public ExternalProductFragment_MembersInjector(Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider, Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider, Provider<FavoriteManager.Factory> favoriteManagerFactoryProvider) {
        this.savedStateHandleFactoryProvider = savedStateHandleFactoryProvider;
        this.mobileShopViewModelFactoryProvider = mobileShopViewModelFactoryProvider;
        this.favoriteManagerFactoryProvider = favoriteManagerFactoryProvider;
    }

    public static MembersInjector<ExternalProductFragment> create(Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider, Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider, Provider<FavoriteManager.Factory> favoriteManagerFactoryProvider) {
        return new ExternalProductFragment_MembersInjector(savedStateHandleFactoryProvider, mobileShopViewModelFactoryProvider, favoriteManagerFactoryProvider);
    }

    @Override // dagger.MembersInjector
    public void injectMembers(ExternalProductFragment instance) {
        // The base-class injector runs first and receives the saved-state factory. The next line
        // then assigns the plain view-model factory through ExternalProductFragment, so the two
        // calls hand over different objects under the same field name.
        BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, this.savedStateHandleFactoryProvider.get());
        injectViewModelFactoryProvider(instance, this.mobileShopViewModelFactoryProvider.get());
        injectFavoriteManagerFactory(instance, this.favoriteManagerFactoryProvider.get());
    }

    public static void injectViewModelFactoryProvider(ExternalProductFragment instance, MobileShopViewModelFactory viewModelFactoryProvider) {
        // Assigns directly without a setter, so the target field must be visible from this
        // package.
        instance.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static void injectFavoriteManagerFactory(ExternalProductFragment instance, FavoriteManager.Factory favoriteManagerFactory) {
        instance.favoriteManagerFactory = favoriteManagerFactory;
    }
}
