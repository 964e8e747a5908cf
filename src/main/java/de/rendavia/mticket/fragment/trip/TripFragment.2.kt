package de.rendavia.mticket.fragment.trip

const val TRIP_FRAGMENT_TAG: String = "TRIP_FRAGMENT_TAG"

/**
 * Argument key under which the trip's database id is passed; the view model defaults to -1 when
 * none is supplied.
 */
const val TRIP_DATABASE_ID_KEY = "TRIP_DATABASE_ID_KEY"
