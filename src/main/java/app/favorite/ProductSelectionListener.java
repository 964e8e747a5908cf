package app.favorite;

import de.rendavia.mticket.model.product.BaseFavorite;

/**
 * Listener notified when a favorite has been selected.
 */
public interface ProductSelectionListener {

    /**
     * Called with the selected favorite.
     *
     * @param product the selected favorite
     */
    void onProductSelected(BaseFavorite product);

}
