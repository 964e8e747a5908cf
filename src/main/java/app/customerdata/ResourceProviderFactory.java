/*
 * Dependency provider whose kind, fixed by the constructor used, decides what get builds. The
 * ComponentFourthProvider constructor yields CustomerDataViewModel instances with new
 * CoroutineDispatchers and the handler from that provider. The ResourcesProvider constructor
 * yields PaymentMethodAppearanceMapper instances wrapping the repository it supplies.
 */
package app.customerdata;

import app.cookie.ComponentFourthProvider;
import app.customerdata2.CustomerDataRequestHandler;
import app.subscription2.PaymentMethodAppearanceMapper;
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper;
import de.rendavia.mticket.services.resources.ResourcesProvider;
import config.ServiceConfig;
import coroutines.CoroutineDispatchers;
import di.Provider;

public final class ResourceProviderFactory implements Provider {
    public final int kind;
    private final Provider delegate;

    public ResourceProviderFactory(ResourcesProvider resourcesProvider) {
        this.kind = 1;
        this.delegate = resourcesProvider;
    }

    public ResourceProviderFactory(ServiceConfig serviceConfig, ComponentFourthProvider componentFourthProvider) {
        this.kind = 0;
        this.delegate = componentFourthProvider;
    }

    @Override
    public final Object get() {
        // Nothing is cached: each call creates a new object and asks the delegate again.
        switch (this.kind) {
            case 0:
                CoroutineDispatchers coroutineDispatchers = new CoroutineDispatchers();
                return new CustomerDataViewModel(coroutineDispatchers, (CustomerDataRequestHandler) ((ComponentFourthProvider) this.delegate).get());
            default:
                return new PaymentMethodAppearanceMapper((ResourceRepositoryWrapper) ((ResourcesProvider) this.delegate).get());
        }
    }
}
