/*
 * Applies to work that requires battery not low; isSatisfiedBy returns true, which the base class
 * reads as unmet, when the tracked Boolean is false.
 */
package constraint.controllers

import app.receiver.ConstraintTracker
import crypto.WorkSpec

class BatteryNotLowController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresBatteryNotLow()
    }

    override fun isSatisfiedBy(value: Boolean): Boolean {
        return !value
    }

    override val constraintId: Int = 6
}
