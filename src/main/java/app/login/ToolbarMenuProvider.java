/*
 * Menu provider that removes one item, by id, from each menu it is given and reports every menu
 * selection as handled without acting on it.
 */
package app.login;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

final class ToolbarMenuProvider implements MenuProvider {
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        menu.removeItem(2131428363);
    }

    public ToolbarMenuProvider() {}
}
