/*
 * Hosts the trip screens. On creation it builds the navigation graph from what NavGraphContributor
 * adds, and installs it with the fragment's arguments. After the view is created it refreshes the
 * host view of a RenteroActivity, and each start sets the action bar title again.
 */
package app.navigation

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.NavHostFragment
import de.rendavia.mticket.RenteroActivity
import navgraph.NavGraphContributor

class TripNavigationFragment : NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before setGraph, so the listener also receives the start destination that
        // setGraph selects.
        navController.addOnDestinationChangedListener(DestinationTitleListener(this))

        // graph without an id of its own, starting at the trip destination
        val builder = NavGraphBuilder(navController.navigatorProvider, 0, 2131427642)
        NavGraphContributor.from(requireContext()).contribute(builder)
        val navGraph = builder.build()
        // The fragment's arguments become the arguments of the start destination.
        navController.setGraph(navGraph, arguments)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as? RenteroActivity
        activity?.let {
            it.hostView?.refresh()
        }
    }

    override fun onStart() {
        // Needed because the listener fires only on destination changes, and coming back to this
        // fragment changes none.
        super.onStart()
        (activity as? AppCompatActivity)?.supportActionBar?.title = navController.currentDestination?.label
    }
}
