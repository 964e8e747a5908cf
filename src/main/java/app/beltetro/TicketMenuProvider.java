/*
 * Adds the web view's extra menu without its tab-bar item, and sends the logout item to the host
 * fragment's clearSession.
 */
package app.beltetro;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

final class TicketMenuProvider implements MenuProvider
{
    final WebPageFragment host;

    TicketMenuProvider(WebPageFragment host)
    {
        this.host = host;
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem)
    {
        // Returns true for every item, so each selection counts as consumed, even when it is not
        // logout.
        if (menuItem.getItemId() == R.id.menu_logout) {
            host.clearSession();
        }

        return true;
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.webview_additional_menu, menu);
        menu.removeItem(R.id.menu_tabbar);
    }
}
