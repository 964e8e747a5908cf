package login

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

/**
 * The [MenuProvider] to provide a toolbar menu.
 */
class ToolbarMenuProvider : MenuProvider {

    /**
     * Removes the change card item from the [menu].
     */
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        // removeItem does nothing if the item is absent, so this is safe when the menu lacks it.
        menu.removeItem(R.id.changeCardItemProvider)
    }

    /**
     * Handle a selected menu item.
     *
     * @param item The selected menu item.
     * @return The result of the selection.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // Returning true consumes every selection, so no other provider or handler sees it.
        return true
    }
}
