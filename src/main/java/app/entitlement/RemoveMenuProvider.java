package app.entitlement;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

/**
 * Hides one menu item while the fragment's view is at least started.
 */
final class RemoveMenuProvider implements MenuProvider {
    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        // Claims no item selection, so other providers and the activity receive it.
        return false;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menu.removeItem(2131428363);
    }

    public RemoveMenuProvider() {}
}
