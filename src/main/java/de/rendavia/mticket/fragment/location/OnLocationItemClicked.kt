package de.rendavia.mticket.fragment.location

import de.rendavia.mticket.model.location.BaseLocation

/**
 * A fun interface, so it can be written as a lambda.
 */
fun interface OnLocationItemClicked {
    /**
     * Behavior for item clicks
     * @param location the corresponding [BaseLocation]
     * @param position position in [LocationAdapter.currentList]
     */
    fun onClick(location: BaseLocation, position: Int)
}
