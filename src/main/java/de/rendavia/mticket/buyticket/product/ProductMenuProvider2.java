/*
 * Inflates the product menu resource into the host's menu. It reports every selected item as
 * handled by returning true, and performs no action of its own.
 */
package de.rendavia.mticket.buyticket.product;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import androidx.core.view.MenuProvider;
import de.rendavia.mticket.R;

final class ProductMenuProvider2 implements MenuProvider {
    @Override // androidx.core.view.MenuProvider
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        return true;
    }

    @Override // androidx.core.view.MenuProvider
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.product_menu, menu);
    }

    public ProductMenuProvider2() {
    }
}
