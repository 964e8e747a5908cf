/*
 * Dialog button listener that deletes the cart product of the fragment it was built with, whatever
 * button index is passed.
 */
package app.product.ui;

import android.content.DialogInterface;

public final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    public final ViewTypeCartProduct fragment;

    public ConfirmClickListener2(ViewTypeCartProduct fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ViewTypeCartProduct.deleteCartProduct(this.fragment);
    }
}
