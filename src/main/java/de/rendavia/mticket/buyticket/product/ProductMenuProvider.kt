/*
 * Inflates the buy-ticket menu into the host's menu.
 */
package de.rendavia.mticket.buyticket.product

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

class ProductMenuProvider : MenuProvider {
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.buy_ticket_pos, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Every item is reported as handled, so selections are consumed here and no action
        // follows.
        return true
    }
}
