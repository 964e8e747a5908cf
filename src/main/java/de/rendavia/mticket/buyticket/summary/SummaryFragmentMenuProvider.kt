/*
 * Inflates the cart menu resource into the host's menu, and reports every selected item as handled
 * without acting on it.
 */
package de.rendavia.mticket.buyticket.summary

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.core.view.MenuProvider

import de.rentero.mobile.android.R

internal class SummaryFragmentMenuProvider : MenuProvider {
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.eos_ms_product_cart, menu)
    }

    /**
     * Returning true marks the item as consumed, so no other menu provider or the host gets the
     * selection.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return true
    }
}
