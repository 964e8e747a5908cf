/*
 * Applies only to work requiring NetworkType.METERED; isSatisfiedBy returns true, which the base
 * class treats as unmet, when the network is disconnected or not metered.
 */
package constraint.controllers

import app.receiver.ConstraintTracker
import constraint.state.NetworkState
import crypto.WorkSpec
import work.core.NetworkType
import work.core.WorkLog

class NetworkMeteredController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType === NetworkType.METERED
    }

    override fun isSatisfiedBy(value: NetworkState): Boolean {
        return !value.isConnected() || !value.isMetered()
    }

    /**
     * Shares id 7 with the other network controllers.
     */
    override val constraintId: Int = 7

    companion object {

        val TAG = WorkLog.tagWithPrefix("NetworkMeteredCtrlr")
    }
}
