/*
 * Supplies the ticket list's options menu. c inflates the menu resource; d runs when the menu is
 * prepared and decides whether the shopping-cart item is visible and fills in its badge; a handles
 * selection of that item. d reads the cart price from the cart store, the active backend's
 * multi-product flag and the fragment's session login state.
 */
package app.ticket.list;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.t_2;

import app.headers.RequestHeaders;
import app.summary.SummaryFragment;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody;

final class TicketListMenuProvider implements t_2 {
    final TicketListFragment2 fragment;

    TicketListMenuProvider(TicketListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean a(MenuItem menuItem) {
        // Only the shopping-cart item is handled here.
        if (menuItem.getItemId() == 2131427389) {
            TicketListFragment2 fragment = this.fragment;
            // If the fragment was opened with a SummaryFragment as its target, it navigates back
            // to it instead of stacking a second summary.
            if (fragment.getTargetFragment() instanceof SummaryFragment) {
                fragment.getNavigator().navigateBack();
            } else {
                fragment.openFragment(new SummaryFragment(), "SummaryFragment");
            }
            return true;
        }
        // Returns false for items it does not handle.
        return false;
    }

    @Override
    public final void c(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131755012, menu);
    }

    @Override
    public final void d(Menu menu) {
        MenuItem itemShoppingCart = menu.findItem(2131427389);
        if (itemShoppingCart != null) {
            TicketListFragment2 this_ = this.fragment;
            Context context = this_.requireContext();
            CartPriceRequestBody price = RequestHeaders.getInstance(context).getCartStore().getCartPrice().getValue();

            // The cart item shows only if the backend allows multiple cart products and the user
            // is logged in; in every other case it is hidden.
            if (BackendRegistry.requireActiveBackend().hasMultipleCartProducts() && this_.session
                    .isLoggedIn()) {
                // exists is true when a price is present and the cart has products or other items.
                // For example, zero products plus other items gives true.
                boolean exists = (price != null && (price.getCart().getProducts()
                        .size() != 0 || price.getCart().hasOtherItems()));
                itemShoppingCart.setVisible(exists);

                if (exists) {
                    View shoppingCartView = itemShoppingCart.getActionView();
                    // The badge text view is looked up inside the action view and is skipped when
                    // the layout lacks it.
                    TextView shoppingCartValueTextView = shoppingCartView.findViewById(2131428367);
                    if (shoppingCartValueTextView != null) {
                        // The count is written only when there are products, so a cart holding
                        // only other items leaves the badge text and content description
                        // unchanged.
                        if (price.getCart().getProducts().size() > 0) {
                            shoppingCartValueTextView.setText(String.valueOf(price.getCart().getProducts().size()));
                            shoppingCartView.setContentDescription(this_.getResources().getQuantityString(2131886081, price.getCart().getProducts().size(), price.getCart().getProducts().size()));
                        }
                    }
                    // The action view gets its own listener that routes clicks back into a with
                    // this same item.
                    shoppingCartView.setOnClickListener(new MenuItemClickListener(this, itemShoppingCart));
                }
            } else {
                itemShoppingCart.setVisible(false);
            }
        }
    }
}
