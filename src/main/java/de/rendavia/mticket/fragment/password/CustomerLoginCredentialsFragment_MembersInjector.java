/*
 * Dagger members injector for CustomerLoginCredentialsFragment, holding providers for the request
 * handler and the session. injectMembers takes one value from each provider and assigns the public
 * fields through the static methods, request handler first; those methods also let component code
 * set one field alone.
 */
package de.rendavia.mticket.fragment.password;

import dagger.MembersInjector;

import de.rendavia.mobileservice.customer.login.CustomerLoginRequestHandler;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CustomerLoginCredentialsFragment_MembersInjector implements MembersInjector<CustomerLoginCredentialsFragment> {
  private final Provider<CustomerLoginRequestHandler> requestHandlerProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  public CustomerLoginCredentialsFragment_MembersInjector(
      Provider<CustomerLoginRequestHandler> requestHandlerProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    this.requestHandlerProvider = requestHandlerProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
  }

  public static MembersInjector<CustomerLoginCredentialsFragment> create(
      Provider<CustomerLoginRequestHandler> requestHandlerProvider,
      Provider<MobileShopSession> mobileShopSessionProvider) {
    return new CustomerLoginCredentialsFragment_MembersInjector(requestHandlerProvider, mobileShopSessionProvider);
  }

  @Override
  public void injectMembers(CustomerLoginCredentialsFragment instance) {
    injectRequestHandler(instance, requestHandlerProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
  }

  public static void injectRequestHandler(CustomerLoginCredentialsFragment instance,
      CustomerLoginRequestHandler requestHandler) {
    // Plain field writes, so both fields must stay non-private for this class to compile; calling
    // injectMembers again replaces them with new provider results.
    instance.requestHandler = requestHandler;
  }

  public static void injectMobileShopSession(CustomerLoginCredentialsFragment instance,
      MobileShopSession mobileShopSession) {
    instance.mobileShopSession = mobileShopSession;
  }
}
