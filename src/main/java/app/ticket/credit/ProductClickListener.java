/*
 * Click listener bound to one view holder and one product. Each click forwards both to the
 * holder's static invokeOnClick, so the product reported is always the one captured at
 * construction.
 */
package app.ticket.credit;

import android.view.View;

public final class ProductClickListener implements View.OnClickListener {
    public final CreditListAdapter.CreditViewHolder presenter;
    public final CreditListElement product;

    public ProductClickListener(CreditListAdapter.CreditViewHolder presenter, CreditListElement product) {
        this.presenter = presenter;
        this.product = product;
    }

    @Override
    public final void onClick(View view) {
        CreditListAdapter.CreditViewHolder.invokeOnClick(this.presenter, this.product);
    }
}
