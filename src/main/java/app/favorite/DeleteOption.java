/*
 * Entry in the favorite options choice dialog that asks the fragment to show a delete confirmation
 * for the captured favorite when picked, rather than deleting at once.
 */
package app.favorite;

import android.content.DialogInterface;
import de.rendavia.mticket.common.DialogUtils;
import de.rendavia.mticket.model.product.BaseFavorite;

final class DeleteOption extends DialogUtils.ChoiceItem {
    final ProductOptionsFragment fragment;
    final BaseFavorite product;

    DeleteOption(ProductOptionsFragment fragment, CharSequence title, BaseFavorite product, int hint) {
        super(title);
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProductOptionsFragment.showDeleteConfirmation(this.fragment, this.product);
    }
}
