/*
 * Supplies QuickCheckoutPaymentMethodManager instances through Dagger's Factory contract from
 * three providers: an Android Context, the shop session and the quick-checkout payment repository.
 * Construction only stores the providers. get resolves them in that order and hands them to
 * newInstance, which alone calls the manager's constructor, so the two argument orders must agree.
 * The repository provider is typed to the QuickCheckoutPaymentRepository interface, so whichever
 * implementation is bound for it is the one the manager receives.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class QuickCheckoutPaymentMethodManager_Factory implements Factory<QuickCheckoutPaymentMethodManager> {
  private final Provider<Context> contextProvider;

  private final Provider<MobileShopSession> sessionProvider;

  private final Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider;

  public QuickCheckoutPaymentMethodManager_Factory(Provider<Context> contextProvider,
      Provider<MobileShopSession> sessionProvider,
      Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.quickCheckoutPaymentRepositoryProvider = quickCheckoutPaymentRepositoryProvider;
  }

  @Override
  public QuickCheckoutPaymentMethodManager get() {
    // A new manager is built on every call. Whether the Context, session or repository is shared
    // depends on how each provider is bound.
    return newInstance(contextProvider.get(), sessionProvider.get(), quickCheckoutPaymentRepositoryProvider.get());
  }

  public static QuickCheckoutPaymentMethodManager_Factory create(
      Provider<Context> contextProvider, Provider<MobileShopSession> sessionProvider,
      Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider) {
    return new QuickCheckoutPaymentMethodManager_Factory(contextProvider, sessionProvider, quickCheckoutPaymentRepositoryProvider);
  }

  /**
   * Can be called directly with resolved dependencies, which bypasses the providers.
   */
  public static QuickCheckoutPaymentMethodManager newInstance(Context context,
      MobileShopSession session,
      QuickCheckoutPaymentRepository quickCheckoutPaymentRepository) {
    return new QuickCheckoutPaymentMethodManager(context, session, quickCheckoutPaymentRepository);
  }
}
