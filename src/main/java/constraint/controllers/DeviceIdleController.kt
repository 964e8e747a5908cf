package constraint.controllers

import app.receiver.ConstraintTracker
import crypto.WorkSpec

/**
 * Controller that tracks whether or not a device is idle.
 */
class DeviceIdleController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresDeviceIdle()
    }

    /**
     * Returns true, meaning not met, whenever the tracker reports that the device is not idle.
     */
    override fun isSatisfiedBy(value: Boolean): Boolean {
        return !value
    }

    override val constraintId: Int = 9

}
