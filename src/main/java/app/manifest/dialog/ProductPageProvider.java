/*
 * Factory that creates a new ProductPresetMatcher per get call. It passes the product data, a
 * product lookup, a clock and a security policy, all resolved from providers at call time. Nothing
 * is cached between calls.
 */
package app.manifest.dialog;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.callbacks.BackendProviderFactory;
import app.callbacks.SecurityPolicy;
import de.rendavia.mticket.buyticket.product.ProductData;
import de.rendavia.mticket.buyticket.product.ProductDetailFactory;
import de.rendavia.mticket.buyticket.product.ProductLookup;
import de.rendavia.mticket.buyticket.product.ProductLookupProvider;
import de.rendavia.mticket.common.Clock;

public final class ProductPageProvider implements Factory {
    private final ProductDetailFactory productProvider;
    private final ProductLookupProvider optionsProvider;
    /**
     * Holds the Clock provider passed in as provider.
     */
    private final Provider<Clock> userProvider;
    private final BackendProviderFactory configProvider;

    public ProductPageProvider(final ProductDetailFactory productProvider,
                               final ProductLookupProvider optionsProvider,
                               final Provider<Clock> provider,
                               final BackendProviderFactory configProvider) {
        this.productProvider = productProvider;
        this.optionsProvider = optionsProvider;
        this.userProvider = provider;
        this.configProvider = configProvider;
    }

    /**
     * Arguments follow ProductPresetMatcher's constructor order: product data, lookup, clock,
     * policy. The two casts on the outer providers throw ClassCastException at call time if those
     * providers return other types.
     */
    @Override
    public final Object get() {
        return new ProductPresetMatcher((ProductData) productProvider.get(),
                (ProductLookup) optionsProvider.get(),
                userProvider.get(),
                (SecurityPolicy) configProvider.get());
    }
}
