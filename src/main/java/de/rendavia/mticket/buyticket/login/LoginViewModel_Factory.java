/*
 * Supplies LoginViewModel instances through Dagger's Factory contract, using one Provider for each
 * of the view model's six dependencies. The constructor and create only store the providers, and
 * nothing is resolved at that point. Each get call asks every provider for a value in a fixed
 * order and passes the results to newInstance. newInstance is the one place that calls the
 * LoginViewModel constructor, so its argument order must match that constructor. It can also be
 * called directly with dependencies that are already built.
 */
package de.rendavia.mticket.buyticket.login;

import dagger.internal.Factory;

import de.rendavia.mobileservice.customer.passwordreset.ForgotPasswordRequestHandler;
import de.rendavia.mobileservice.login.LoginRequestHandler;
import de.rendavia.mticket.fragment.login.connect.TConnectRepository;
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<TConnectRepository> tConnectRepositoryProvider;

  private final Provider<ResourceRepositoryWrapper> resourceRepositoryProvider;

  private final Provider<LoginRequestHandler> loginHandlerProvider;

  /**
   * Its value is passed to LoginViewModel as the customerHandler argument, even though its type is
   * ForgotPasswordRequestHandler.
   */
  private final Provider<ForgotPasswordRequestHandler> customerHandlerProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public LoginViewModel_Factory(Provider<TConnectRepository> tConnectRepositoryProvider,
      Provider<ResourceRepositoryWrapper> resourceRepositoryProvider,
      Provider<LoginRequestHandler> loginHandlerProvider,
      Provider<ForgotPasswordRequestHandler> customerHandlerProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.tConnectRepositoryProvider = tConnectRepositoryProvider;
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.loginHandlerProvider = loginHandlerProvider;
    this.customerHandlerProvider = customerHandlerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  @Override
  public LoginViewModel get() {
    // The providers are asked again on every call. Whether two view models share a dependency
    // therefore depends on how each Provider is bound, not on this factory.
    return newInstance(tConnectRepositoryProvider.get(), resourceRepositoryProvider.get(), loginHandlerProvider.get(), customerHandlerProvider.get(), sharedPrefsProvider.get(), coDispatchersProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor. It is convenient where only
   * providers are at hand.
   */
  public static LoginViewModel_Factory create(
      Provider<TConnectRepository> tConnectRepositoryProvider,
      Provider<ResourceRepositoryWrapper> resourceRepositoryProvider,
      Provider<LoginRequestHandler> loginHandlerProvider,
      Provider<ForgotPasswordRequestHandler> customerHandlerProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new LoginViewModel_Factory(tConnectRepositoryProvider, resourceRepositoryProvider, loginHandlerProvider, customerHandlerProvider, sharedPrefsProvider, coDispatchersProvider);
  }

  /**
   * Builds a LoginViewModel from dependencies that are already resolved, and does not use any
   * Provider.
   */
  public static LoginViewModel newInstance(TConnectRepository tConnectRepository,
      ResourceRepositoryWrapper resourceRepository, LoginRequestHandler loginHandler,
      ForgotPasswordRequestHandler customerHandler, SharedPrefsWrapper sharedPrefs,
      CoDispatchers coDispatchers) {
    return new LoginViewModel(tConnectRepository, resourceRepository, loginHandler, customerHandler, sharedPrefs, coDispatchers);
  }
}
