/*
 * Dagger members injector that fills LoginFragment's injectable fields from five providers.
 * injectMembers asks each provider for one value and assigns it in a fixed order: the view model
 * factory goes through the static helper in BaseCartFragment_MembersInjector, and the storage
 * repository, session, shared prefs wrapper and cart context storage go through the static methods
 * here. Those static methods also let component code set a single field without building an
 * injector. The constructor and create only store the providers, so no dependency is fetched until
 * injectMembers runs.
 */
package de.rendavia.mticket.fragment.login;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.peer.storage.StorageRepositoryWrapper;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider;

  private final Provider<StorageRepositoryWrapper> storageRepositoryProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  public LoginFragment_MembersInjector(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<StorageRepositoryWrapper> storageRepositoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<CartContextStorage> cartContextStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.storageRepositoryProvider = storageRepositoryProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
    this.cartContextStorageProvider = cartContextStorageProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<StorageRepositoryWrapper> storageRepositoryProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<CartContextStorage> cartContextStorageProvider) {
    return new LoginFragment_MembersInjector(viewModelFactoryProvider, storageRepositoryProvider, mobileShopSessionProvider, sharedPrefsWrapperProvider, cartContextStorageProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // The base-class value is set before this class's own fields, matching Dagger's rule of
    // injecting supertype members first; each provider's get() is called once per injectMembers
    // call.
    BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    injectStorageRepository(instance, storageRepositoryProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
    injectSharedPrefsWrapper(instance, sharedPrefsWrapperProvider.get());
    injectCartContextStorage(instance, cartContextStorageProvider.get());
  }

  // These are plain field writes from another class, so this field and the three below must stay
  // non-private in LoginFragment for this class to compile.
  public static void injectStorageRepository(LoginFragment instance,
      StorageRepositoryWrapper storageRepository) {
    instance.storageRepository = storageRepository;
  }

  public static void injectMobileShopSession(LoginFragment instance,
      MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }

  public static void injectSharedPrefsWrapper(LoginFragment instance,
      SharedPrefsWrapper sharedPrefsWrapper) {
    instance.sharedPrefsWrapper = sharedPrefsWrapper;
  }

  public static void injectCartContextStorage(LoginFragment instance,
      CartContextStorage cartContextStorage) {
    instance.cartContextStorage = cartContextStorage;
  }
}
