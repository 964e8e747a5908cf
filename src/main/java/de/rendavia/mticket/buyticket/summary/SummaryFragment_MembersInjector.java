/*
 * Injects the fields of a SummaryFragment for Dagger. injectMembers first fills the fields the
 * fragment inherits from BaseCartFragment and BaseMessageFragment, using those classes' injectors.
 * It then sets the fragment's own session, shared-preferences wrapper, view-model factory and
 * cart-context storage. The static inject methods assign SummaryFragment's fields directly, so
 * those fields must stay visible from this package. Each provider is asked for a value once per
 * injectMembers call.
 */
package de.rendavia.mticket.buyticket.summary;

import dagger.MembersInjector;

import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.BaseMessageFragment_MembersInjector;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SummaryFragment_MembersInjector implements MembersInjector<SummaryFragment> {
  // Supplies the saved-state factory for the field that BaseCartFragment declares.
  private final Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider;

  // Supplies the factory for BaseMessageFragment's field. It is a separate provider from
  // viewModelFactoryProvider3, although both yield the same type.
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider2;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  // Supplies the factory for the viewModelFactoryProvider field that SummaryFragment declares
  // itself.
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProvider3;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  public SummaryFragment_MembersInjector(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider2,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider3,
      Provider<CartContextStorage> cartContextStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.viewModelFactoryProvider2 = viewModelFactoryProvider2;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
    this.viewModelFactoryProvider3 = viewModelFactoryProvider3;
    this.cartContextStorageProvider = cartContextStorageProvider;
  }

  // Static entry point that wraps the six providers. Argument order matters, because the two
  // MobileShopViewModelFactory providers share a type and go to different fields.
  public static MembersInjector<SummaryFragment> create(
      Provider<MobileShopViewModelSavedStateHandleFactory.Factory> viewModelFactoryProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider2,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<MobileShopViewModelFactory> viewModelFactoryProvider3,
      Provider<CartContextStorage> cartContextStorageProvider) {
    return new SummaryFragment_MembersInjector(viewModelFactoryProvider, viewModelFactoryProvider2, mobileShopSessionProvider, sharedPrefsWrapperProvider, viewModelFactoryProvider3, cartContextStorageProvider);
  }

  @Override
  public void injectMembers(SummaryFragment instance) {
    // Inherited fields are filled before the fragment's own fields, in the order the class
    // hierarchy declares them.
    BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, viewModelFactoryProvider.get());
    BaseMessageFragment_MembersInjector.injectViewModelFactoryProvider(instance, viewModelFactoryProvider2.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
    injectSharedPrefsWrapper(instance, sharedPrefsWrapperProvider.get());
    injectViewModelFactoryProvider(instance, viewModelFactoryProvider3.get());
    injectCartContextStorage(instance, cartContextStorageProvider.get());
  }

  public static void injectMobileShopSession(SummaryFragment instance,
      MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }

  public static void injectSharedPrefsWrapper(SummaryFragment instance,
      SharedPrefsWrapper sharedPrefsWrapper) {
    instance.sharedPrefsWrapper = sharedPrefsWrapper;
  }

  // Writes the subclass field directly. This is separate from the same-named field injected
  // through BaseCartFragment_MembersInjector above.
  public static void injectViewModelFactoryProvider(SummaryFragment instance,
      MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static void injectCartContextStorage(SummaryFragment instance,
      CartContextStorage cartContextStorage) {
    instance.cartContextStorage = cartContextStorage;
  }
}
