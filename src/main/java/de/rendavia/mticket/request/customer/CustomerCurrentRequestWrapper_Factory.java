/*
 * Builds CustomerCurrentRequestWrapper objects for dependency injection with Dagger. get() asks
 * both providers for a current instance and passes them to the wrapper's constructor, so each call
 * creates a new wrapper. create wraps the providers in a factory, and newInstance builds a wrapper
 * directly from ready-made dependencies.
 */
package de.rendavia.mticket.request.customer;

import dagger.internal.Factory;

import de.rendavia.mobileservice.customer.current.CustomerCurrentRequestHandler;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class CustomerCurrentRequestWrapper_Factory implements Factory<CustomerCurrentRequestWrapper> {
    private final Provider<CustomerCurrentRequestHandler> customerDataRequestHandlerProvider;

    private final Provider<CoDispatchers> coDispatchersProvider;

    public CustomerCurrentRequestWrapper_Factory(
            Provider<CustomerCurrentRequestHandler> customerDataRequestHandlerProvider,
            Provider<CoDispatchers> coDispatchersProvider) {
        this.customerDataRequestHandlerProvider = customerDataRequestHandlerProvider;
        this.coDispatchersProvider = coDispatchersProvider;
    }

    @Override
    public CustomerCurrentRequestWrapper get() {
        // The providers are asked each time get() runs, so whether dependencies are shared depends
        // on how those providers are scoped.
        return newInstance(customerDataRequestHandlerProvider.get(), coDispatchersProvider.get());
    }

    public static CustomerCurrentRequestWrapper_Factory create(
            Provider<CustomerCurrentRequestHandler> customerDataRequestHandlerProvider,
            Provider<CoDispatchers> coDispatchersProvider) {
        return new CustomerCurrentRequestWrapper_Factory(customerDataRequestHandlerProvider, coDispatchersProvider);
    }

    public static CustomerCurrentRequestWrapper newInstance(
            CustomerCurrentRequestHandler customerDataRequestHandler, CoDispatchers coDispatchers) {
        return new CustomerCurrentRequestWrapper(customerDataRequestHandler, coDispatchers);
    }
}
