/*
 * Contract for supplying the navigation drawer. One method returns the ActionBarDrawerToggle for
 * an activity and drawer; the other builds the drawer's content view inside the given container
 * and takes an extra int transaction argument.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

public interface RenteroLibraryNavigationDrawerHandler {
    ActionBarDrawerToggle getActionBarDrawerToggle(
            Activity activity,
            DrawerLayout drawerLayout

    );

    View getNavigationDrawerLayout(
            Context context,
            ViewGroup drawerListContainer,
            DrawerLayout drawerLayout,
            int transaction

    );
}
