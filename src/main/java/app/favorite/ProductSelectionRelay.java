/*
 * Passes a selected favorite, together with the fragment held here, to
 * ProductOptionsFragment.openProductOptions.
 */
package app.favorite;

import de.rendavia.mticket.model.product.BaseFavorite;

public final class ProductSelectionRelay implements ProductSelectionListener {

    public final ProductOptionsFragment fragment;

    public ProductSelectionRelay(ProductOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProductSelected(BaseFavorite product) {
        ProductOptionsFragment.openProductOptions(this.fragment, product);
    }

}
