/*
 * Click handler that ignores the clicked view and passes its stored fragment to the static
 * ProductCategoryFragment.openVoucherFragment on every click.
 */
package app.buyticket.productlist;

import android.view.View;

public final class BuyTicketClickListener implements View.OnClickListener {
    public final ProductCategoryFragment fragment;

    public BuyTicketClickListener(ProductCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductCategoryFragment.openVoucherFragment(this.fragment);
    }
}
