/*
 * Inflates the voucher fragment's menu and reports every item selection as handled without doing
 * anything else.
 */
package brilavo

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

class BrilaVoMenuProvider : MenuProvider {
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_voucher, menu)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        return true
    }
}
