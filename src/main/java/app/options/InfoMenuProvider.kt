/*
 * Hides the settings entry from the host menu and reports every selected menu item as handled.
 */
package app.options

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

class InfoMenuProvider : MenuProvider {
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        menu.removeItem(R.id.settings)
    }

    override fun onMenuItemSelected(menuItem: MenuItem) = true
}
