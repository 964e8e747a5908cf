/*
 * Positive-button handler of the rename dialog. It passes the fragment, the EditText itself and
 * the favorite to ProductOptionsFragment.renameProduct, so the field reaches it in the state it is
 * in when the button is pressed.
 */
package app.favorite;

import android.content.DialogInterface;
import android.widget.EditText;
import de.rendavia.mticket.model.product.BaseFavorite;

public final class RenameClickListener implements DialogInterface.OnClickListener {
    public final ProductOptionsFragment fragment;
    public final EditText input;
    public final BaseFavorite product;

    public RenameClickListener(ProductOptionsFragment fragment, EditText input, BaseFavorite product) {
        this.fragment = fragment;
        this.input = input;
        this.product = product;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProductOptionsFragment.renameProduct(this.fragment, this.input, this.product);
    }
}
