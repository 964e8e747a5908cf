/*
 * Injects a ReceiptFragment's view model factory, session and shared preferences wrapper by
 * assigning its fields. The component calls injectMembers, which reads each of the three providers
 * and passes the values to the static inject methods.
 */
package de.rendavia.mticket.fragment.receipt;

import dagger.MembersInjector;

import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;

import javax.inject.Provider;

/**
 * Fills the injectable fields of a ReceiptFragment that the framework created itself.
 */
public final class ReceiptFragment_MembersInjector implements MembersInjector<ReceiptFragment> {
  private final Provider<MobileShopViewModelFactory> viewModelFactoryProviderProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  public ReceiptFragment_MembersInjector(Provider<MobileShopViewModelFactory> viewModelFactoryProviderProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider) {
    this.viewModelFactoryProviderProvider = viewModelFactoryProviderProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
  }

  /**
   * Returns the injector as the MembersInjector interface; the providers are stored here and not
   * read until injectMembers runs.
   */
  public static MembersInjector<ReceiptFragment> create(Provider<MobileShopViewModelFactory> viewModelFactoryProviderProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider) {
    return new ReceiptFragment_MembersInjector(viewModelFactoryProviderProvider, mobileShopSessionProvider, sharedPrefsWrapperProvider);
  }

  @Override
  public void injectMembers(ReceiptFragment instance) {
    // Values are fetched from the providers on every call and nothing is cached here, so a
    // repeated injection reassigns all three fields.
    injectViewModelFactoryProvider(instance, viewModelFactoryProviderProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
    injectSharedPrefsWrapper(instance, sharedPrefsWrapperProvider.get());
  }

  /**
   * Writes the field directly, so the field must not be private, and any earlier value is
   * overwritten without a null check.
   */
  public static void injectViewModelFactoryProvider(ReceiptFragment instance, MobileShopViewModelFactory viewModelFactoryProvider) {
    instance.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Can be called on its own to set only the session field, independent of injectMembers.
   */
  public static void injectMobileShopSession(ReceiptFragment instance, MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }

  public static void injectSharedPrefsWrapper(ReceiptFragment instance, SharedPrefsWrapper sharedPrefsWrapper) {
    instance.sharedPrefsWrapper = sharedPrefsWrapper;
  }
}
