package app.login;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.t_2;

/**
 * A menu provider that hides one toolbar item and reports every selection as consumed.
 */
final class ToolbarMenuProvider implements t_2 {
    @Override
    public final boolean a(MenuItem item) {
        return true;
    }

    @Override
    public final void c(Menu menu, MenuInflater inflater) {
        menu.removeItem(2131428363);
    }

    public ToolbarMenuProvider() {}
}
