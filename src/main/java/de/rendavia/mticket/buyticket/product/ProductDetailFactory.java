/*
 * Dagger factory that creates a new ProductRepositoryImpl on each get call from the provided
 * product store and common service.
 */
package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.common.CommonService;
import de.rendavia.mticket.model.product.ProductStore;

public final class ProductDetailFactory implements dagger.internal.Factory {

    private final ProductStoreProvider productProvider;
    private final javax.inject.Provider<CommonService> commonProvider;

    public ProductDetailFactory(ProductStoreProvider productProvider, javax.inject.Provider commonProvider) {
        this.productProvider = productProvider;
        this.commonProvider = commonProvider;
    }

    @Override
    public Object get() {
        // Only the store needs a cast, because the common-service provider is typed.
        return new ProductRepositoryImpl((ProductStore) productProvider.get(), commonProvider.get());
    }
}
