/*
 * Factory whose get builds a new FavoriteEntity on every call from the current outputs of three
 * providers: a manifest source, product data and a Clock. ProductListViewModelFactory casts that
 * result to ResultProvider.
 */
package app.buyticket.productlist;

import app.sync2.ManifestProviderFactory;
import app.sync2.ManifestSource;
import de.rendavia.mticket.buyticket.product.ProductData;
import de.rendavia.mticket.buyticket.product.ProductDetailFactory;
import de.rendavia.mticket.common.Clock;
import app.keystore.Factory;
import provider.Provider;

public final class ViewModelFactory implements Factory {
    private final ManifestProviderFactory dataSource;
    private final ProductDetailFactory productFactory;
    private final Provider<Clock> userProvider;

    public ViewModelFactory(ManifestProviderFactory dataSource, ProductDetailFactory productFactory, Provider userProvider) {
        this.dataSource = dataSource;
        this.productFactory = productFactory;
        this.userProvider = userProvider;
    }

    @Override
    public Object get() {
        // The raw get results are cast, so each provider must return the expected type or the call
        // throws a ClassCastException.
        return new FavoriteEntity((ManifestSource) dataSource.get(), (ProductData) productFactory.get(), userProvider.get());
    }
}
