package app.customerdata

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

/**
 * Removes an action from the menu.
 */
internal class OptionsMenuProvider : MenuProvider {

    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is not inflated here; only the mark-all-read action is taken out of what is
        // already there.
        menu.removeItem(R.id.action_mark_all_read)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // No item is handled here, so other providers and the host see the selection.
        return false
    }
}
