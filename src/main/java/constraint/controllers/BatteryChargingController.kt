package constraint.controllers

import app.receiver.BatteryChargingTracker
import crypto.WorkSpec

/**
 * Controller that tracks whether or not a device is charging.
 */
class BatteryChargingController(tracker: BatteryChargingTracker) :
    ConstraintController<Boolean>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresCharging()
    }

    /**
     * Returns true, meaning not met, whenever the tracker reports false, that is, not charging.
     */
    override fun isSatisfiedBy(value: Boolean): Boolean {
        return !value
    }

    override val constraintId: Int = 5
}
