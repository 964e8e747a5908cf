/*
 * Produces ReceiptViewModel instances. The instance get() resolves the htaccess repository, the
 * dispatchers and the receipt request handler from their providers. The static newInstance then
 * calls the constructor with them in that order.
 */
package de.rendavia.mticket.fragment.receipt;

import dagger.internal.Factory;

import de.rendavia.mobileservice.receipt.ReceiptRequestHandler;
import de.rendavia.mticket.model.manifest.HtaccessRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Builds ReceiptViewModel from the htaccess repository, the dispatchers and the receipt request handler.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReceiptViewModel_Factory implements Factory<ReceiptViewModel> {
  private final Provider<HtaccessRepository> htaccessRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<ReceiptRequestHandler> receiptRequestHandlerProvider;

  public ReceiptViewModel_Factory(Provider<HtaccessRepository> htaccessRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<ReceiptRequestHandler> receiptRequestHandlerProvider) {
    this.htaccessRepositoryProvider = htaccessRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.receiptRequestHandlerProvider = receiptRequestHandlerProvider;
  }

  @Override
  public ReceiptViewModel get() {
    // All three providers are read on each call, so every get() returns a new ReceiptViewModel;
    // keeping one instance per screen is left to the caller.
    return newInstance(htaccessRepositoryProvider.get(), coDispatchersProvider.get(), receiptRequestHandlerProvider.get());
  }

  // Only stores the providers; none is read until get() is called, so the dependencies are
  // resolved lazily.
  public static ReceiptViewModel_Factory create(Provider<HtaccessRepository> htaccessRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<ReceiptRequestHandler> receiptRequestHandlerProvider) {
    return new ReceiptViewModel_Factory(htaccessRepositoryProvider, coDispatchersProvider, receiptRequestHandlerProvider);
  }

  // The argument order must match the ReceiptViewModel constructor, which takes the repository,
  // then the dispatchers, then the handler.
  public static ReceiptViewModel newInstance(HtaccessRepository htaccessRepository,
      CoDispatchers coDispatchers,
      ReceiptRequestHandler receiptRequestHandler) {
    return new ReceiptViewModel(htaccessRepository, coDispatchers, receiptRequestHandler);
  }
}
