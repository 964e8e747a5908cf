/*
 * Adds the Rentero drawer interface to the shared side bar handler. The adapter factory, colour,
 * title and footer icon name pass straight through, and the class also supplies the drawer toggle.
 */
package net.belteria.eos_mvv_plugin

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import de.rendavia.mticket.RenteroLibraryNavigationDrawerHandler
import net.belteria.eos_common_plugin.EosSideBarAdapter
import net.belteria.eos_common_plugin.EosSideBarHandler
import net.belteria.eos_common_plugin.data.EosHomeItemTextData

class EOSRenteroNavigationDrawerHandler(
    adapter: (context: Context, drawerLayout: DrawerLayout?) -> EosSideBarAdapter,
    backgroundColor: Int?,
    title: EosHomeItemTextData?,
    footerIconName: String?
) : EosSideBarHandler(adapter, backgroundColor, title, footerIconName),
    RenteroLibraryNavigationDrawerHandler {
    /**
     * Uses the same string resource for both the open and the close description, and replaces the
     * home indicator with the app icon.
     */
    override fun getActionBarDrawerToggle(activity: Activity?, drawerLayout: DrawerLayout?): ActionBarDrawerToggle {
        return ActionBarDrawerToggle(
            activity, drawerLayout,
            R.string.eos_ms_rentero_app_name,
            R.string.eos_ms_rentero_app_name
        ).apply {
            setHomeAsUpIndicator(R.drawable.app_icon)
        }
    }
}
