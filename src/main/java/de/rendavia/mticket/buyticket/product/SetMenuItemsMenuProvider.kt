/*
 * Inflates the eos_ms_product_cart menu into the host menu and returns true for every item
 * selection, which marks each selection as handled.
 */
package de.rendavia.mticket.buyticket.product

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import de.rentero.mobile.android.R

private class SetMenuItemsMenuProvider : MenuProvider {
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.eos_ms_product_cart, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return true
    }
}
