/*
 * Builds a new product matcher on each get call from the product data and the security policy
 * resolved from its two providers at that moment. Nothing is cached between calls.
 */
package app.manifest.dialog;

import app.callbacks.BackendProviderFactory;
import app.callbacks.SecurityPolicy;
import de.rendavia.mticket.buyticket.product.ProductData;
import de.rendavia.mticket.buyticket.product.ProductDetailFactory;

/**
 * Provides a RenteroLibraryProductMatcher instance.
 */
public final class ProductDetailProvider implements w5.d_2 {

    private final ProductDetailFactory productProvider;

    private final BackendProviderFactory configProvider;

    public ProductDetailProvider(final ProductDetailFactory productProvider,
                                 final BackendProviderFactory configProvider
    ) {
        this.productProvider = productProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        // Both casts assume these exact result types; a mismatch throws ClassCastException when
        // get runs.
        final ProductData product = (ProductData) productProvider.get();
        final SecurityPolicy config = (SecurityPolicy) configProvider.get();
        return new RenteroLibraryProductMatcher(product,
                config);
    }
}
