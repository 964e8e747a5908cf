/*
 * Base for drawer handlers that leaves the toggle abstract and routes the four-argument layout
 * call to a three-argument form that drops transaction.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

public abstract class RenteroLibraryBaseNavigationDrawerHandler implements RenteroLibraryNavigationDrawerHandler {
    @Override
    public abstract ActionBarDrawerToggle getActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout);

    @Override
    public View getNavigationDrawerLayout(Context context, ViewGroup drawerListContainer, DrawerLayout drawerLayout, int transaction) {
        // Discards transaction, so a subclass that has no use for it overrides only the
        // three-argument form.
        return getNavigationDrawerLayout(context, drawerListContainer, drawerLayout);
    }

    protected View getNavigationDrawerLayout(
            Context context,
            ViewGroup drawerListContainer,
            DrawerLayout drawerLayout
    ) {
        // Reached only when a subclass overrides neither layout method.
        throw new UnsupportedOperationException("Make sure to override one of the getNavigationDrawerLayout methods.");
    }

}
