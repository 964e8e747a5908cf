/*
 * Supplies MobileShopSession objects for Dagger from nine providers. Most are resolved eagerly in
 * get(). The login request handler, logout helper and login helper are wrapped with
 * DoubleCheck.lazy, so each is created only when the session first asks for it and is then reused
 * by that session. The parameter named logoutHandler carries a LoginRequestHandler. create(), the
 * constructor and newInstance() all list the parameters in the same order as the MobileShopSession
 * constructor.
 */
package de.rendavia.mticket.session;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import de.rendavia.mobileservice.login.LoginRequestHandler;
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentRepository;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.utils.CoDispatchers;
import de.rendavia.networktime.TimeProvider;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("java:S107")
public final class MobileShopSession_Factory implements Factory<MobileShopSession> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsWrapper> sharedPreferencesProvider;

  private final Provider<LoginRequestHandler> logoutHandlerProvider;

  private final Provider<LogoutHelper> logoutHelperProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  /**
   * The coroutine scope is resolved once per get() and passed to the session unchanged. Its
   * lifetime is set by the binding, not by this factory.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider;

  /**
   * Only stores providers and resolves nothing, so building the factory does not construct any
   * dependency.
   */
  public MobileShopSession_Factory(Provider<Context> contextProvider,
      Provider<SharedPrefsWrapper> sharedPreferencesProvider,
      Provider<LoginRequestHandler> logoutHandlerProvider,
      Provider<LogoutHelper> logoutHelperProvider, Provider<LoginHelper> loginHelperProvider,
      Provider<TimeProvider> timeProvider, Provider<CoDispatchers> coDispatchersProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.logoutHandlerProvider = logoutHandlerProvider;
    this.logoutHelperProvider = logoutHelperProvider;
    this.loginHelperProvider = loginHelperProvider;
    this.timeProvider = timeProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.scopeProvider = scopeProvider;
    this.quickCheckoutPaymentRepositoryProvider = quickCheckoutPaymentRepositoryProvider;
  }

  /**
   * Each call builds a new session and three new Lazy wrappers. The wrapped providers are not
   * touched until the session calls get() on a wrapper, which resolves once, thread-safely, and
   * caches the value for that wrapper.
   */
  @Override
  public MobileShopSession get() {
    return newInstance(contextProvider.get(), sharedPreferencesProvider.get(), DoubleCheck.lazy(logoutHandlerProvider), DoubleCheck.lazy(logoutHelperProvider), DoubleCheck.lazy(loginHelperProvider), timeProvider.get(), coDispatchersProvider.get(), scopeProvider.get(), quickCheckoutPaymentRepositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor that passes the nine providers through unchanged.
   */
  public static MobileShopSession_Factory create(Provider<Context> contextProvider,
      Provider<SharedPrefsWrapper> sharedPreferencesProvider,
      Provider<LoginRequestHandler> logoutHandlerProvider,
      Provider<LogoutHelper> logoutHelperProvider, Provider<LoginHelper> loginHelperProvider,
      Provider<TimeProvider> timeProvider, Provider<CoDispatchers> coDispatchersProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<QuickCheckoutPaymentRepository> quickCheckoutPaymentRepositoryProvider) {
    return new MobileShopSession_Factory(contextProvider, sharedPreferencesProvider, logoutHandlerProvider, logoutHelperProvider, loginHelperProvider, timeProvider, coDispatchersProvider, scopeProvider, quickCheckoutPaymentRepositoryProvider);
  }

  /**
   * Takes the three Lazy wrappers instead of plain values, so a caller that uses this method
   * directly decides when those dependencies are created.
   */
  public static MobileShopSession newInstance(Context context, SharedPrefsWrapper sharedPreferences,
      Lazy<LoginRequestHandler> logoutHandler, Lazy<LogoutHelper> logoutHelper,
      Lazy<LoginHelper> loginHelper, TimeProvider timeProvider, CoDispatchers coDispatchers,
      CoroutineScope scope, QuickCheckoutPaymentRepository quickCheckoutPaymentRepository) {
    return new MobileShopSession(context, sharedPreferences, logoutHandler, logoutHelper, loginHelper, timeProvider, coDispatchers, scope, quickCheckoutPaymentRepository);
  }
}
