/*
 * On click, records an analytics event and opens the product list. When the active backend
 * supports product favourites it opens ProductListHostFragment; otherwise it opens
 * ProductCategoryFragment.
 */
package app.ticket.list;

import android.os.Bundle;
import android.view.View;

import app.buyticket.productlist.ProductCategoryFragment;
import app.buyticket.productlist.ProductListHostFragment;
import de.rendavia.mticket.backend.BackendRegistry;
import tracking.Analytics;

public final class ProductListOpenClickListener implements View.OnClickListener {
    public final TicketListFragment2 fragment;

    public ProductListOpenClickListener(TicketListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        TicketListFragment2 this_ = this.fragment;
        Analytics.getInstance().track(this_.getString(2132017874));
        if (BackendRegistry.requireActiveBackend().hasProductFavourites()) {
            ProductListHostFragment fragment = new ProductListHostFragment();
            Bundle arguments = fragment.ensureArguments();
            // Both branches mark the origin as "direct".
            arguments.putString("origin", "direct");
            // Each branch shows its fragment under a different tag.
            this_.getNavigator().showFragment(fragment, null, true, "ProductListPagerFragment");
        } else {
            ProductCategoryFragment fragment = new ProductCategoryFragment();
            Bundle arguments = fragment.ensureArguments();
            arguments.putString("origin", "direct");
            this_.getNavigator().showFragment(fragment, null, true, "ProductListFragment");
        }
    }
}
