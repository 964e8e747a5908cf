/*
 * Keeps the hosting activity's action bar title in step with navigation by copying each new
 * destination's label into it.
 */
package app.navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination

/**
 * Sets the title when the destination is changed
 */
class DestinationTitleListener(private val fragment: TripNavigationFragment) : OnDestinationChangedListener {

    /**
     * The safe casts make this do nothing when the fragment is detached, its activity is not an
     * AppCompatActivity, or there is no action bar; a null label clears the title.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        (fragment.activity as? AppCompatActivity)?.supportActionBar?.title = destination.label
    }
}
