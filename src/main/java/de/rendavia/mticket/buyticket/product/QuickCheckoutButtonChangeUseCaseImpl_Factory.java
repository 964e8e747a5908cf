/*
 * Supplies QuickCheckoutButtonChangeUseCaseImpl objects from three providers: shared preferences,
 * the shop session and the quick-checkout payment method manager. It passes the values from those
 * providers to the use case constructor. create stores the providers, get resolves them on each
 * call, and newInstance performs the construction that get uses.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentMethodManager;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

import javax.inject.Provider;

public final class QuickCheckoutButtonChangeUseCaseImpl_Factory implements Factory<QuickCheckoutButtonChangeUseCaseImpl> {
  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  private final Provider<MobileShopSession> sessionProvider;

  private final Provider<QuickCheckoutPaymentMethodManager> quickCheckoutPaymentMethodManagerProvider;

  public QuickCheckoutButtonChangeUseCaseImpl_Factory(
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<MobileShopSession> sessionProvider,
      Provider<QuickCheckoutPaymentMethodManager> quickCheckoutPaymentMethodManagerProvider) {
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
    this.sessionProvider = sessionProvider;
    this.quickCheckoutPaymentMethodManagerProvider = quickCheckoutPaymentMethodManagerProvider;
  }

  @Override
  public QuickCheckoutButtonChangeUseCaseImpl get() {
    return newInstance(sharedPrefsWrapperProvider.get(), sessionProvider.get(), quickCheckoutPaymentMethodManagerProvider.get());
  }

  public static QuickCheckoutButtonChangeUseCaseImpl_Factory create(
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<MobileShopSession> sessionProvider,
      Provider<QuickCheckoutPaymentMethodManager> quickCheckoutPaymentMethodManagerProvider) {
    return new QuickCheckoutButtonChangeUseCaseImpl_Factory(sharedPrefsWrapperProvider, sessionProvider, quickCheckoutPaymentMethodManagerProvider);
  }

  /**
   * Usable without providers when the three dependencies are already at hand, and performs no
   * lookup of its own.
   */
  public static QuickCheckoutButtonChangeUseCaseImpl newInstance(
      SharedPrefsWrapper sharedPrefsWrapper, MobileShopSession session,
      QuickCheckoutPaymentMethodManager quickCheckoutPaymentMethodManager) {
    return new QuickCheckoutButtonChangeUseCaseImpl(sharedPrefsWrapper, session, quickCheckoutPaymentMethodManager);
  }
}
