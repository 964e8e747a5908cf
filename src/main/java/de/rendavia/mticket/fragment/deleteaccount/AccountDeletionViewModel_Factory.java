/*
 * Acts as the Dagger factory for AccountDeletionViewModel. It holds providers for the session and
 * the request handler. Each get() asks both for a value and passes them to newInstance, which
 * calls the constructor.
 */
package de.rendavia.mticket.fragment.deleteaccount;

import dagger.internal.Factory;

import de.rendavia.mobileservice.customer.accountdeletion.AccountDeletionRequestHandler;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class AccountDeletionViewModel_Factory implements Factory<AccountDeletionViewModel> {
  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<AccountDeletionRequestHandler> requestHandlerProvider;

  public AccountDeletionViewModel_Factory(Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<AccountDeletionRequestHandler> requestHandlerProvider) {
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.requestHandlerProvider = requestHandlerProvider;
  }

  @Override
  public AccountDeletionViewModel get() {
    // The session is fetched before the handler, in the constructor's parameter order, and a new
    // view model is built on every call.
    return newInstance(mobileShopSessionProvider.get(), requestHandlerProvider.get());
  }

  public static AccountDeletionViewModel_Factory create(
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<AccountDeletionRequestHandler> requestHandlerProvider) {
    return new AccountDeletionViewModel_Factory(mobileShopSessionProvider, requestHandlerProvider);
  }

  /**
   * Static entry point that builds the view model from ready values, with no providers involved.
   */
  public static AccountDeletionViewModel newInstance(MobileShopSession mobileShopSession,
      AccountDeletionRequestHandler requestHandler) {
    return new AccountDeletionViewModel(mobileShopSession, requestHandler);
  }
}
