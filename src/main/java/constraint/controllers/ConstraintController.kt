package constraint.controllers

import app.receiver.ConstraintTracker
import constraint.state.ConstraintChangeListener
import constraint.state.ConstraintsState
import crypto.WorkSpec
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * A generic class to handle work constraints.
 */
abstract class ConstraintController<T>(private val tracker: ConstraintTracker<T>) {

    abstract fun hasConstraint(workSpec: WorkSpec): Boolean

    abstract val constraintId: Int

    /**
     * Checks whether the WorkSpec has this constraint and the tracker's current value does not meet it.
     * @param workSpec The WorkSpec to test for constraints against.
     * @return {@code true} if the spec has this constraint and it is not met.  {@code false} otherwise.
     */
    fun isWorkConstrained(workSpec: WorkSpec): Boolean {
        // True only when the spec carries this constraint and the tracker's latest value leaves it
        // unmet. A spec without the constraint is never constrained here.
        return hasConstraint(workSpec) && isSatisfiedBy(tracker.getLastValue())
    }


    /**
     * Checks whether the input |value| keeps this Constraint from being met.
     * @param value The value to test against
     * @return {@code true} if the constraint is not met, {@code false} otherwise.
     */
    abstract fun isSatisfiedBy(value: T): Boolean

    /**
     * Returns the change in the constraint as a flow of [ConstraintsState].
     *
     * @return A flow that emits the state of the constraints.
     */
    fun track(): Flow<ConstraintsState> = callbackFlow {
        // Each collector of the flow registers its own listener, so several collectors put several
        // listeners on the tracker.
        val listener = object : ConstraintChangeListener<T> {
            override fun onConstraintChanged(value: T) {
                val state = if (isSatisfiedBy(value)) {
                    ConstraintsState.ConstraintsNotMet(constraintId)
                } else {
                    ConstraintsState.ConstraintsMet
                }

                // The callback cannot suspend, so trySend is used. If the channel buffer is full,
                // this state is not delivered.
                channel.trySend(state)
            }
        }
        // Registration happens inside the flow builder, so nothing listens until the flow is
        // collected.
        tracker.addListener(listener)
        // The listener is removed once the flow is closed.
        awaitClose { tracker.removeListener(listener) }
    }
}
