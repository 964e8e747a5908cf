package de.rendavia.mticket.fragment.ticketlist

/**
 * Single method, so a lambda can be passed where a callback is needed.
 */
fun interface TripViewHolderCallback {

    /**
     * Invoked when a trip in the list is clicked.
     *
     * @param tripDatabaseId The database ID of the clicked trip.
     */
    fun onTripClicked(tripDatabaseId: Long)

}
