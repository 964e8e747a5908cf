package net.belteria.efa.model

/**
 * Whether a trip's date and time are its departure or its arrival.
 */
enum class DepartArrival {
    Depart,
    Arrival;

    /**
     * True only for Arrival; Depart, the default in TripParameters, gives false.
     */
    val isArr: Boolean get() = this == Arrival
}
