package de.rendavia.mticket;

import android.content.Context;
import android.view.View;

/**
 * Supplies the tab bar view that the library's activity adds to its tab bar container.
 */
public interface RenteroLibraryTabBarHandler {
    /**
     * Returns the view to place inside tabBarContainer, built with the given context.
     */
    View getTabBarLayout(Context context, View tabBarContainer);
}
