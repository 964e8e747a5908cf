/*
 * Applies to work requiring UNMETERED, and on Android R and later also TEMPORARILY_UNMETERED;
 * isSatisfiedBy returns true, the unmet case, when the network is disconnected or metered.
 */
package constraint.controllers

import android.os.Build
import app.receiver.ConstraintTracker
import constraint.state.NetworkState
import crypto.WorkSpec
import work.core.NetworkType

class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        val requirement = workSpec.constraints.requiredNetworkType
        // Below R, TEMPORARILY_UNMETERED work gets false here, so this controller never holds it
        // back.
        return requirement === NetworkType.UNMETERED ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                requirement === NetworkType.TEMPORARILY_UNMETERED
    }

    override fun isSatisfiedBy(value: NetworkState): Boolean {
        return !value.isConnected() || value.isMetered()
    }

    override val constraintId: Int = 7
}
