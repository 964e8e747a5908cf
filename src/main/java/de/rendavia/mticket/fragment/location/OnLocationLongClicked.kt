/*
 * Declares one long-click callback for a location, returning a Boolean result.
 */
package de.rendavia.mticket.fragment.location

import de.rendavia.mticket.model.location.BaseLocation

interface OnLocationLongClicked {
    fun onLongClick(location: BaseLocation): Boolean
}
