/*
 * Controls the cart entry in a BaseFragment's options menu. onPrepareMenu shows the entry only
 * when the active backend enables carts, the session reports a cart available, and the fragment's
 * cart price holds products or additional items. It then fills a badge with the product count.
 * Clicks on the entry's action view are sent back through onMenuItemSelected, so they open the
 * cart the same way a menu selection does.
 */
package app.manifest.dialog;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MenuProvider;

import app.request.RequestHeaders;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody;

final class ActionMenuProvider implements MenuProvider {

    /**
     * Supplies the cart price LiveData, its own context for plural strings, and openCart; context
     * is used only to fetch the session from the request headers.
     */
    final BaseFragment owner;
    final Context context;

    ActionMenuProvider(final BaseFragment owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onCreateMenu(final Menu menu, final MenuInflater menuInflater) {
        // No code needed
    }

    @Override
    public final boolean onMenuItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_cart_main_menu) {
            this.owner.openCart();
            return true;
        }
        // Returns false for every other item, so other menu providers can handle it.
        return false;
    }

    @Override
    public final void onPrepareMenu(final Menu menu) {

        TextView notificationTextView;

        MenuItem cartMenuItem = menu.findItem(R.id.action_cart_main_menu);
        if (cartMenuItem != null) {
            boolean isCartSupported;
            final CartPriceRequestBody cartPriceRequestBody = this.owner.getCartPrice().getValue();
            // All four checks must hold. For example, a cart with zero products but additional
            // items still shows the entry, but the badge below is not updated.
            isCartSupported = (BackendRegistry.requireActiveBackend().isCartEnabled()
                    && RequestHeaders.from(context).getSession().isCartAvailable()
                    && (cartPriceRequestBody != null)
                    && (!cartPriceRequestBody.getCart().getProducts().isEmpty() || cartPriceRequestBody.getCart().hasAdditionalItems()));

            if (isCartSupported) {

                // retrieve nested view
                final View menuItem = cartMenuItem.getActionView();
                notificationTextView = menuItem.findViewById(R.id.badge_counter);

                // Badge and content description change only for a non-empty product list; with
                // three products the badge reads "3" and the plural text is chosen for quantity 3.
                if (notificationTextView != null && !cartPriceRequestBody.getCart().getProducts().isEmpty()) {

                    final String quantity = String.valueOf(cartPriceRequestBody.getCart().getProducts().size());

                    notificationTextView.setText(quantity);

                    final int lengthProductItems = cartPriceRequestBody.getCart().getProducts().size();
                    menuItem.setContentDescription(this.owner.getContext().getResources().getQuantityString(R.plurals.ProductsfragmentdA, lengthProductItems, lengthProductItems));
                }

                // Wiring the action view's own click to the same item makes it reach the
                // cart-opening branch in onMenuItemSelected.
                menuItem.setOnClickListener(new MenuItemClickListener(this, cartMenuItem));

                cartMenuItem.setVisible(true);
            } else {
                cartMenuItem.setVisible(false);
            }
        }
    }
}
