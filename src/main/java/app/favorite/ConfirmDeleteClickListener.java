/*
 * Dialog button handler that passes the fragment and favorite captured at construction to
 * ProductOptionsFragment.deleteProduct; the dialog and button index are ignored.
 */
package app.favorite;

import android.content.DialogInterface;
import de.rendavia.mticket.model.product.BaseFavorite;

public final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    public final ProductOptionsFragment fragment;
    public final BaseFavorite product;

    public ConfirmDeleteClickListener(ProductOptionsFragment fragment, BaseFavorite product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProductOptionsFragment.deleteProduct(this.fragment, this.product);
    }
}
