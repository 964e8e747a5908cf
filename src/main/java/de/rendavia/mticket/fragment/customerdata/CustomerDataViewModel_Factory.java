/*
 * Creates CustomerDataViewModel instances from a CoDispatchers provider and a
 * CustomerDataRequestHandler provider. get resolves both providers and hands the values to
 * newInstance, which calls the view model constructor. newInstance can be used without a factory
 * when both dependencies are already available.
 */
package de.rendavia.mticket.fragment.customerdata;

import dagger.internal.Factory;

import de.rendavia.mobileservice.customer.datafields.CustomerDataRequestHandler;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CustomerDataViewModel_Factory implements Factory<CustomerDataViewModel> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<CustomerDataRequestHandler> customerDataRequestHandlerProvider;

  public CustomerDataViewModel_Factory(Provider<CoDispatchers> coDispatchersProvider,
      Provider<CustomerDataRequestHandler> customerDataRequestHandlerProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.customerDataRequestHandlerProvider = customerDataRequestHandlerProvider;
  }

  @Override
  public CustomerDataViewModel get() {
    // Both providers are resolved on every call and nothing is cached here. Each get therefore
    // returns a new view model built from whatever the providers currently yield.
    return newInstance(coDispatchersProvider.get(), customerDataRequestHandlerProvider.get());
  }

  public static CustomerDataViewModel_Factory create(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<CustomerDataRequestHandler> customerDataRequestHandlerProvider) {
    return new CustomerDataViewModel_Factory(coDispatchersProvider, customerDataRequestHandlerProvider);
  }

  // Keeps construction in one place so that get and direct callers build the view model the same
  // way.
  public static CustomerDataViewModel newInstance(CoDispatchers coDispatchers,
      CustomerDataRequestHandler customerDataRequestHandler) {
    return new CustomerDataViewModel(coDispatchers, customerDataRequestHandler);
  }
}
