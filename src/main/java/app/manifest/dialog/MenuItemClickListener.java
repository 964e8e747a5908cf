/*
 * Forwards clicks on a menu item's action view to ActionMenuProvider.onMenuItemSelected with the
 * stored item, so the view acts like selecting that item; the boolean result is dropped.
 */
package app.manifest.dialog;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemClickListener implements View.OnClickListener {

    public final ActionMenuProvider owner;

    public final MenuItem menuItem;

    public MenuItemClickListener(final ActionMenuProvider owner, final MenuItem menuItem) {
        this.owner = owner;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(final View view) {
        owner.onMenuItemSelected(menuItem);
    }
}
