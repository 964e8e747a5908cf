/*
 * Menu provider that inflates one menu resource into the host menu and reports every item
 * selection as handled without acting on it.
 */
package app.buyticket.productlist;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

final class BuyTicketMenuProvider implements MenuProvider {
    @Override // androidx.core.view.MenuProvider
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        return true;
    }

    @Override // androidx.core.view.MenuProvider
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(2131755012, menu);
    }
}
