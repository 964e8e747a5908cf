/*
 * Dagger members injector for ProductListFragment that holds three providers. Each injectMembers
 * call takes one fresh value from each provider, sets the two base-class fields through the base
 * classes' injectors, and then sets this fragment's own vmFactoryFactory.
 */
package de.rendavia.mticket.buyticket.productlist;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.BaseMessageFragment_MembersInjector;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

public final class ProductListFragment_MembersInjector implements
        MembersInjector<ProductListFragment> {
    /**
     * Has the same type as vmFactoryFactoryProvider but goes to the BaseCartFragment field.
     */
    private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider;
    private final Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider;
    private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> vmFactoryFactoryProvider;

    public ProductListFragment_MembersInjector(
            Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
            Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider,
            Provider<MobileShopViewModelSavedStateHandleFactory.Factory> vmFactoryFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.mobileShopViewModelFactoryProvider = mobileShopViewModelFactoryProvider;
        this.vmFactoryFactoryProvider = vmFactoryFactoryProvider;
    }

    public static MembersInjector<ProductListFragment> create(
            Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
            Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider,
            Provider<MobileShopViewModelSavedStateHandleFactory.Factory> vmFactoryFactoryProvider) {
        return new ProductListFragment_MembersInjector(viewModelFactoryProvider, mobileShopViewModelFactoryProvider, vmFactoryFactoryProvider);
    }

    @Override
    public void injectMembers(ProductListFragment instance) {
        // Base-class fields are set before the subclass field, and every call fetches new values
        // from the providers.
        BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
        BaseMessageFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
        injectVmFactoryFactory(instance, vmFactoryFactoryProvider.get());
    }

    /**
     * Writes the field directly, so vmFactoryFactory must stay accessible from this package.
     */
    public static void injectVmFactoryFactory(ProductListFragment instance,
                                              MobileShopViewModelSavedStateHandleFactory.Factory vmFactoryFactory) {
        instance.vmFactoryFactory = vmFactoryFactory;
    }
}
