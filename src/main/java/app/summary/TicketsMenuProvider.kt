/*
 * Inflates the ticketing menu into the host menu and reports each selected item as handled,
 * without acting on it.
 */
package app.summary

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

class TicketsMenuProvider : MenuProvider {
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) = inflater.inflate(R.menu.menu_ticketing, menu)
    override fun onMenuItemSelected(item: MenuItem) = true
}
