/*
 * Builds a new ProductDialogHelper on each call. The helper is bound to the given context and to
 * the ProductActionHandler that the favorites dialog provider returns at that moment.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;
import app.favorite.FavoritesDialogProvider;
import app.favorite.ProductActionHandler;

public final class ProductHelperFactory {
    private final FavoritesDialogProvider provider;

    public ProductHelperFactory(FavoritesDialogProvider provider) {
        this.provider = provider;
    }

    public final ProductDialogHelper create(Context context) {
        ProductActionHandler service = (ProductActionHandler) this.provider.get();
        return new ProductDialogHelper(context, service);
    }
}
