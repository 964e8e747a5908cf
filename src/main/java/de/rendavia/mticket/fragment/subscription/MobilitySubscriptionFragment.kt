/*
 * Hosts the subscription module's navigation graph, which is built in onCreate from the
 * SubscriptionUi contributor. It keeps the action bar title matched to the label of the current
 * destination.
 */
package de.rendavia.mticket.fragment.subscription

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.NavHostFragment
import de.rendavia.mobility.subscription.ui.SubscriptionUi
import de.rendavia.mticket.RenteroActivity
import de.rentero.mobile.android.R

class MobilitySubscriptionFragment : NavHostFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is registered before setGraph, so the first navigation to the start
        // destination already sets the title.
        navController.addOnDestinationChangedListener { _, navDestination, _ ->
            (activity as? AppCompatActivity)?.supportActionBar?.title = navDestination.label
        }

        val graphId = R.id.eos_mob_subscription__nav_subscription_graph
        val navGraphBuilder = NavGraphBuilder(navController.navigatorProvider, 0, graphId)
        SubscriptionUi.navGraphContributor(requireContext()).contributeTo(navGraphBuilder)
        val graph = navGraphBuilder.build()
        // The fragment's arguments are passed on as the start destination's arguments.
        navController.setGraph(graph, arguments)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // hide the navigation view
        (activity as? RenteroActivity)?.navigationController?.hide()
    }

    /**
     * The title is set again on each start because the listener fires only when the destination
     * changes.
     */
    override fun onStart() {
        super.onStart()
        (activity as? AppCompatActivity)?.supportActionBar?.title = navController.currentDestination?.label
    }
}
